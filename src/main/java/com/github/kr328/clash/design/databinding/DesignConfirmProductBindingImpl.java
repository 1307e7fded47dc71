/*
 * Fills the base class view fields from the mapped view array, pushes the name, type, coupon and
 * discount strings into their text views, and pads the activity bar by self.surface.insets.top.
 * Setters and surface callbacks set bits in mDirtyFlags and request a rebind. executeBindings
 * takes and clears those bits and runs only the updates whose masks they hit. The coupon and
 * discount fields are two-way: inverse listeners, installed on the full-rebind pass, copy typed
 * text back through the setters.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ConfirmProductDesign;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.textfield.TextInputEditText;

public final class DesignConfirmProductBindingImpl extends DesignConfirmProductBinding {
  /**
   * Views listed here are found by id at slots 6 to 17; slots 0 to 5 are not listed and reach the
   * constructor through the layout itself.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.loading, 6);
    sViewsWithIds.put(R.id.card_desc, 7);
    sViewsWithIds.put(R.id.tv_discount_price, 8);
    sViewsWithIds.put(R.id.tv_total_price, 9);
    sViewsWithIds.put(R.id.guide_center, 10);
    sViewsWithIds.put(R.id.tv_total_days, 11);
    sViewsWithIds.put(R.id.layout_input, 12);
    sViewsWithIds.put(R.id.layout_discount, 13);
    sViewsWithIds.put(R.id.layout_coupon, 14);
    sViewsWithIds.put(R.id.layout_button, 15);
    sViewsWithIds.put(R.id.btn_verify, 16);
    sViewsWithIds.put(R.id.btn_confirm, 17);
  }

  /**
   * Bits follow the flag mapping at the end; 0x80 is the full-rebind bit, included in every mask
   * of executeBindings.
   */
  public long mDirtyFlags;

  /**
   * Copies typed coupon text into mCoupon through setCoupon, which sets bit 0x4 and schedules a
   * rebind.
   */
  public InverseBindingListener inputCouponandroidTextAttrChanged;

  public InverseBindingListener inputDiscountandroidTextAttrChanged;

  public DesignConfirmProductBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 18 slots cover indexes 0 to 17; the largest mapped index, btn_confirm at 17, must stay below
    // this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
  }

  private DesignConfirmProductBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Index order must match the base constructor's parameters: slot 5 is inputCoupon, 4
    // inputDiscount, 3 tvName, 2 tvType and 1 the activity bar.
    super(bindingComponent, root, (ActivityBarLayout) bindings[1], (Button) bindings[17], (Button) bindings[16], (TextInputEditText) bindings[5], (TextInputEditText) bindings[4], (ProgressBar) bindings[6], (TextView) bindings[8], (TextView) bindings[3], (TextView) bindings[11], (TextView) bindings[9], (TextView) bindings[2]
    );
    this.inputCouponandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of coupon
        //         is setCoupon((java.lang.String) callbackArg_0)
        String callbackArg_0 = TextViewBindingAdapter.getTextString(inputCoupon);
        // this binding
        DesignConfirmProductBindingImpl binding = DesignConfirmProductBindingImpl.this;
        // coupon
        String coupon = binding.mCoupon;
        // binding != null
        boolean bindingNotNull = false;
        bindingNotNull = (binding) != (null);
        if (bindingNotNull) {
          // The resulting rebind writes the same text back, which the adapter's setText skips when
          // the view already shows it.
          binding.setCoupon(((java.lang.String) (callbackArg_0)));
        }
      }
    };
    this.inputDiscountandroidTextAttrChanged = new InverseBindingListener() {
      @Override
      public void onChange() {
        // Inverse of discount
        //         is setDiscount((java.lang.String) callbackArg_0)
        String callbackArg_0 = TextViewBindingAdapter.getTextString(inputDiscount);
        // this binding
        DesignConfirmProductBindingImpl binding = DesignConfirmProductBindingImpl.this;
        // discount
        String discount = binding.mDiscount;
        // binding != null
        boolean bindingNotNull = false;
        bindingNotNull = (binding) != (null);
        if (bindingNotNull) {
          binding.setDiscount(((java.lang.String) (callbackArg_0)));
        }
      }
    };
    // All bits are set until invalidateAll narrows them to 0x80, which alone triggers every update
    // on the first pass.
    this.mDirtyFlags = -1L;
    this.activityBarLayout.setTag(null);
    this.inputCoupon.setTag(null);
    this.inputDiscount.setTag(null);
    ((LinearLayout) bindings[0]).setTag(null);
    this.tvName.setTag(null);
    this.tvType.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x80 hits every mask in executeBindings, so assigning it alone forces a full refresh.
      mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (23 == variableId) {
      setName((java.lang.String) variable);
    }
    else if (34 == variableId) {
      setSelf((com.github.kr328.clash.design.ConfirmProductDesign) variable);
    }
    else if (39 == variableId) {
      setType((java.lang.String) variable);
    }
    else if (8 == variableId) {
      setCoupon((java.lang.String) variable);
    }
    else if (13 == variableId) {
      setDiscount((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setName(@Nullable String Name) {
    this.mName = Name;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public void setSelf(@Nullable ConfirmProductDesign Self) {
    this.mSelf = Self;
    synchronized(this) {
      // self gets bit 0x10, which is in the padding mask 0xd1 but in no text mask, so replacing it
      // only re-reads the surface chain.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  public void setType(@Nullable String Type) {
    this.mType = Type;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(39);
    super.requestRebind();
  }

  @Override
  public void setCoupon(@Nullable String Coupon) {
    this.mCoupon = Coupon;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setDiscount(@Nullable String Discount) {
    this.mDiscount = Discount;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSelfSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
    }
    return false;
  }

  /**
   * fieldId 0 marks the whole surface (0x1); 17 marks 0x40, the insets entry in the flag mapping;
   * other ids return false.
   */
  private boolean onChangeSelfSurface(Surface SelfSurface, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 17) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Take-and-clear under the lock; bits set while this pass runs survive for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String name = mName;
    java.lang.String coupon = mCoupon;
    java.lang.String discount = mDiscount;
    com.github.kr328.clash.design.ui.Insets selfSurfaceInsets = null;
    int selfSurfaceInsetsTop = 0;
    com.github.kr328.clash.design.ui.Surface selfSurface = null;
    com.github.kr328.clash.design.ConfirmProductDesign self = mSelf;
    java.lang.String type = mType;

    // 0xd1 is surface, self, insets and full rebind; none of the string bits cause the surface
    // chain to be re-read.
    if ((dirtyFlags & 0xd1L) != 0) {

        if (self != null) {
          // read self.surface
          selfSurface = self.surface;
        }
        // Registers the current surface as observed field 0, or unregisters when it is null, so
        // onFieldChange follows whichever surface self holds now.
        updateRegistration(0, selfSurface);
        if (selfSurface != null) {
          // read self.surface.insets
          selfSurfaceInsets = selfSurface.insets;
        }


        // A null self, surface or insets leaves top at 0, so the padding is reset to 0.
        if (selfSurfaceInsets != null) {
          // read self.surface.insets.top
          selfSurfaceInsetsTop = selfSurfaceInsets.top;
        }
    }
    if ((dirtyFlags & 0xd1L) != 0) {
      ViewBindingAdapter.setPaddingTop(this.activityBarLayout, selfSurfaceInsetsTop);
    }
    // Example: typing in the coupon field sets 0x4; 0x4 & 0x84 is nonzero so only this update
    // runs, while 0x4 & 0xd1, 0x80, 0x88, 0x82 and 0xa0 are all zero.
    if ((dirtyFlags & 0x84L) != 0) {
      TextViewBindingAdapter.setText(this.inputCoupon, coupon);
    }
    // Watchers are attached only on full-rebind passes, not on each edit.
    if ((dirtyFlags & 0x80L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.inputCoupon, null, null, null, inputCouponandroidTextAttrChanged);
      TextViewBindingAdapter.setTextWatcher(this.inputDiscount, null, null, null, inputDiscountandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x88L) != 0) {
      TextViewBindingAdapter.setText(this.inputDiscount, discount);
    }
    if ((dirtyFlags & 0x82L) != 0) {
      TextViewBindingAdapter.setText(this.tvName, name);
    }
    // 0xa0 is type (0x20) or full rebind (0x80).
    if ((dirtyFlags & 0xa0L) != 0) {
      TextViewBindingAdapter.setText(this.tvType, type);
    }
  }
  /* flag mapping
        flag 0 (0x1L): self.surface
        flag 1 (0x2L): name
        flag 2 (0x4L): coupon
        flag 3 (0x8L): discount
        flag 4 (0x10L): self
        flag 5 (0x20L): type
        flag 6 (0x40L): self.surface.insets
        flag 7 (0x80L): null
    flag mapping end*/
}
