/*
 * Declares the view fields and bindable variables for the product confirmation layout, leaving the
 * setters to the concrete binding. inflate builds the view without attaching it, adds it to the
 * parent if asked, and wraps it in DesignConfirmProductBindingImpl, whose constructor fills these
 * final view fields from the mapped views. Callers then hand values to the abstract setters, and
 * the implementation pushes them into the views.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ConfirmProductDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.textfield.TextInputEditText;

public abstract class DesignConfirmProductBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ActivityBarLayout activityBarLayout;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnVerify;

  @NonNull
  public final TextInputEditText inputCoupon;

  @NonNull
  public final TextInputEditText inputDiscount;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvDiscountPrice;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTotalDays;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvType;

  // variables
  @Nullable
  public String mName;

  @Nullable
  public ConfirmProductDesign mSelf;

  @Nullable
  public String mType;

  /**
   * Coupon and discount are also written from their text fields by the inverse listeners in the
   * implementation, not only by callers.
   */
  @Nullable
  public String mCoupon;

  @Nullable
  public String mDiscount;

  public static final int clinitFlag = 0;
  public DesignConfirmProductBinding(@Nullable Object bindingComponent, @NonNull View root,
      @NonNull ActivityBarLayout activityBarLayout, @NonNull Button btnConfirm,
      @NonNull Button btnVerify, @NonNull TextInputEditText inputCoupon,
      @NonNull TextInputEditText inputDiscount, @NonNull ProgressBar loading,
      @NonNull TextView tvDiscountPrice, @NonNull TextView tvName, @NonNull TextView tvTotalDays,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvType) {
    // The 1 is the count of observed local fields; the implementation uses slot 0 for
    // self.surface.
    super(bindingComponent, root, 1);
    this.activityBarLayout = activityBarLayout;
    this.btnConfirm = btnConfirm;
    this.btnVerify = btnVerify;
    this.inputCoupon = inputCoupon;
    this.inputDiscount = inputDiscount;
    this.loading = loading;
    this.tvDiscountPrice = tvDiscountPrice;
    this.tvName = tvName;
    this.tvTotalDays = tvTotalDays;
    this.tvTotalPrice = tvTotalPrice;
    this.tvType = tvType;
  }

  @NonNull
  public static DesignConfirmProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflating with attachToRoot false returns the inflated view itself, which the binding needs
    // as its root; attaching is done separately on the next line.
    View view = inflater.inflate(R.layout.design_confirm_product, root, false);
    if (attachToRoot) root.addView(view);
    return new DesignConfirmProductBindingImpl(null, view);
  }

  @Nullable
  public String getName() {
    return mName;
  }

  @Nullable
  public String getType() {
    return mType;
  }

  @Nullable
  public String getCoupon() {
    return mCoupon;
  }

  /**
   * Implementations must store the value where executeBindings reads it and schedule a rebind.
   */
  public abstract void setName(@Nullable String Name);

  public abstract void setSelf(@Nullable com.github.kr328.clash.design.ConfirmProductDesign Self);

  public abstract void setType(@Nullable String Type);

  public abstract void setCoupon(@Nullable String Coupon);

  public abstract void setDiscount(@Nullable String Discount);
}
