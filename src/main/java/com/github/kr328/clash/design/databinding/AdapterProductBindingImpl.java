/*
 * Fills the product card's text views from four values. Each setter stores its value, sets its bit
 * in `mDirtyFlags` under the object lock, notifies listeners and requests a rebind.
 * `executeBindings` later takes and clears the pending bits and rewrites only the views those bits
 * touch. The price view shows a string resource formatted from both price and total days, so a
 * change to either one rewrites it.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.creamdata.clash.R;

public final class AdapterProductBindingImpl extends AdapterProductBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static{
    sViewsWithIds = new SparseIntArray();
    // These map view ids that carry no binding expression to slots 4–7 of the array built by
    // `mapBindings`; slot 7 becomes `cardSelect`.
    sViewsWithIds.put(R.id.card_product, 4);
    sViewsWithIds.put(R.id.card_price, 5);
    sViewsWithIds.put(R.id.btn_select, 6);
    sViewsWithIds.put(R.id.card_select, 7);
  }

  /* flag mapping
      flag 0 (0x1L): name
      flag 1 (0x2L): totalDays
      flag 2 (0x4L): description
      flag 3 (0x8L): price
      flag 4 (0x10L): null
    flag mapping end*/
  public long mDirtyFlags = -1;

  public AdapterProductBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 8 slots: 0–3 for the root layout and the three bound text views, and 4–7 from
    // `sViewsWithIds`.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }
  private AdapterProductBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (CardView) bindings[7]
      , (TextView) bindings[3]
      , (TextView) bindings[1]
      , (TextView) bindings[2]
      );
    // The tags that `mapBindings` used to find the bound views are cleared once the views are
    // captured.
    this.tvDesc.setTag(null);
    this.tvName.setTag(null);
    this.tvPrice.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Tagging the root with this object lets the binding be looked up later from the view.
    root.setTag(R.id.dataBinding, this);
    // The first pass therefore writes every text view, even before any setter has been called.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 0x10 is part of every mask in `executeBindings`, so setting only that bit makes all
        // three text views refresh.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means a view still shows an outdated value.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // These ids match the ids sent by the setters' `notifyPropertyChanged` calls; any other id is
    // reported as not handled by returning false.
    if (12 == variableId) {
      setDescription((java.lang.String) variable);
    }
    else if (23 == variableId) {
      setName((java.lang.String) variable);
    }
    else if (28 == variableId) {
      setPrice((java.lang.Double) variable);
    }
    else if (38 == variableId) {
      setTotalDays((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setDescription(@Nullable String Description) {
    this.mDescription = Description;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  @Override
  public final void setName(@Nullable String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }
  @Override
  public final void setTotalDays(@Nullable Integer TotalDays) {
    this.mTotalDays = TotalDays;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(38);
    super.requestRebind();
  }
  @Override
  public final void setPrice(@Nullable Double Price) {
    this.mPrice = Price;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so no field change ever triggers a rebind.
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    // Snapshotting and clearing under the lock means a setter that runs while views are being
    // written sets a fresh bit, and that change is applied in the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String name = mName;
    Integer totalDays = mTotalDays;
    String description = mDescription;
    Double price = mPrice;
    java.lang.String tvPriceAndroidStringProductPriceTvPriceAndroidStringPriceDayTotalDays = null;

    // 0x1a is 0x10|0x8|0x2, meaning full invalidation, price or total days. For example,
    // `setTotalDays` sets 0x2: 0x2 & 0x1a is nonzero, so the price text is rebuilt, while 0x2 &
    // 0x14 is 0, so the description is left alone.
    if ((dirtyFlags & 0x1aL) != 0) {
        // Both current values are passed as format arguments, including the one that did not
        // change and even when it is null.
        tvPriceAndroidStringProductPriceTvPriceAndroidStringPriceDayTotalDays = tvPrice.getResources().getString(R.string.product_price, price, totalDays);
    }
    // 0x14 is 0x10|0x4: full invalidation or a description change.
    if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, description);
    }
    // 0x11 is 0x10|0x1: full invalidation or a name change.
    if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, name);
    }
    // This uses the same mask as the computation above, so the string written here is always the
    // one just built.
    if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrice, tvPriceAndroidStringProductPriceTvPriceAndroidStringPriceDayTotalDays);
    }
  }
}
