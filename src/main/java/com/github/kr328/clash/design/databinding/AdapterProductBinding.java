/*
 * Abstract data binding for a product card layout: it holds four nullable values (description,
 * name, price, total days) and references to the card and three text views it fills. `inflate`
 * builds the layout and returns the concrete `AdapterProductBindingImpl`, which implements the
 * four setters and writes the values into the views.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;

public abstract class AdapterProductBinding extends ViewDataBinding {

  public AdapterProductBinding(Object _bindingComponent, View _root,
      CardView cardSelect, TextView tvDesc, TextView tvName, TextView tvPrice) {
    // The zero passed up is the count of observable local fields, so no observable objects are
    // tracked by this binding.
    super(_bindingComponent, _root, 0);
    this.cardSelect = cardSelect;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @NonNull
  public static AdapterProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The view is inflated unattached, with `root` used only for layout parameters, and is then
    // added to `root` by hand when `attachToRoot` is true.
    View view = inflater.inflate(R.layout.adapter_product, root, false);
    if (attachToRoot) root.addView(view);
    return new AdapterProductBindingImpl(null, view);
  }

  public abstract void setDescription(@Nullable String description);

  public abstract void setName(@Nullable String name);

  public abstract void setPrice(@Nullable Double price);

  public abstract void setTotalDays(@Nullable Integer totalDays);

  @Nullable
  public String mDescription;

  @Nullable
  public String mName;

  @Nullable
  public Double mPrice;

  @Nullable
  public Integer mTotalDays;

  @NonNull
  public final CardView cardSelect;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;
}
