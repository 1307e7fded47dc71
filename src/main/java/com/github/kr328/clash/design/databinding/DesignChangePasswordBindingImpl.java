/*
 * Binds an old-password and a new-password text field two ways, and pads the activity bar by the
 * top inset of the design object's surface. Setters and surface callbacks OR bits into mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits under the lock and
 * refreshes only the views whose masks match. Two inverse listeners feed typed text back through
 * the setters, so the fields and the stored strings stay in step. The surface is registered as
 * observed field 0, so its changes arrive in onChangeSelfSurface.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.creamdata.clash.R;

public final class DesignChangePasswordBindingImpl extends DesignChangePasswordBinding {

    /**
     * Views listed here are found by their id and placed at the given slot of the bindings array;
     * slots 0 to 3 are not listed here.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Pending-change bitmask, with each bit named in the flag mapping at the end; outside the
     * constructor it is read and written only inside synchronized(this) blocks.
     */
    public long mDirtyFlags;
    /**
     * Copies edits in inputNewPass into mNewPassword through setNewPassword; executeBindings
     * installs it only on a full-rebind pass (bit 0x20).
     */
    public androidx.databinding.InverseBindingListener inputNewPassandroidTextAttrChanged;
    public androidx.databinding.InverseBindingListener inputOldPassandroidTextAttrChanged;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_old_pass, 4);
        sViewsWithIds.put(R.id.layout_new_pass, 5);
        sViewsWithIds.put(R.id.layout_repeat_pass, 6);
        sViewsWithIds.put(R.id.input_repeat_pass, 7);
        sViewsWithIds.put(R.id.btn_confirm, 8);
        sViewsWithIds.put(R.id.btn_cancel, 9);
    }

    public DesignChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count (0 to 9). It must exceed every index used in sViewsWithIds and in
        // the constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private DesignChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[1]
                , (android.widget.Button) bindings[9]
                , (android.widget.Button) bindings[8]
                , (com.google.android.material.textfield.TextInputEditText) bindings[3]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.textfield.TextInputEditText) bindings[7]
                , (com.google.android.material.textfield.TextInputLayout) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[4]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                );
        this.inputNewPassandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of newPassword
                //         is setNewPassword((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputNewPass);
                // this binding
                DesignChangePasswordBindingImpl binding = DesignChangePasswordBindingImpl.this;
                // newPassword
                java.lang.String newPassword = binding.mNewPassword;
                // binding != null
                boolean bindingNotNull = false;
                bindingNotNull = (binding) != (null);
                if (bindingNotNull) {
                    // Setting the variable marks bit 0x8, so the next executeBindings writes the
                    // same string back; the adapter's setText leaves the view alone when its text
                    // already matches, which keeps this from looping.
                    binding.setNewPassword(((java.lang.String) (callbackArg_0)));
                }
            }
        };
        this.inputOldPassandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
            @Override
            public void onChange() {
                // Inverse of oldPassword
                //         is setOldPassword((java.lang.String) callbackArg_0)
                java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inputOldPass);
                // this binding
                DesignChangePasswordBindingImpl binding = DesignChangePasswordBindingImpl.this;
                // oldPassword
                java.lang.String oldPassword = binding.mOldPassword;
                // binding != null
                boolean bindingNotNull = false;
                bindingNotNull = (binding) != (null);
                if (bindingNotNull) {
                    binding.setOldPassword(((java.lang.String) (callbackArg_0)));
                }
            }
        };
        // Starts with every bit set; invalidateAll below narrows this to 0x20, the bit every mask
        // in executeBindings includes, so the first pass refreshes all views.
        this.mDirtyFlags = -1L;
        // Clears the tags these views carried in the layout, once mapBindings has used them to
        // find the views.
        this.activityBarLayout.setTag(null);
        this.inputNewPass.setTag(null);
        this.inputOldPass.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so it can later be looked up
        // from the view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x20 alone already matches every mask in
                // executeBindings, so earlier bits add nothing.
                mDirtyFlags = 0x20L;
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

    /**
     * Routes a variable by its numeric id to the typed setter; a wrong object type throws
     * ClassCastException at the cast, and an unknown id returns false without changing state.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (24 == variableId) {
            setNewPassword((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setOldPassword((java.lang.String) variable);
        }
        else if (34 == variableId) {
            setSelf((com.github.kr328.clash.design.ChangePasswordDesign) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value first, then marks its bit under the lock, notifies listeners
     * with the same id setVariable uses, and schedules a rebind, so the value is in place when the
     * bit is seen.
     */
    public void setNewPassword(@Nullable java.lang.String NewPassword) {
        this.mNewPassword = NewPassword;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setOldPassword(@Nullable java.lang.String OldPassword) {
        this.mOldPassword = OldPassword;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    public void setSelf(@Nullable com.github.kr328.clash.design.ChangePasswordDesign Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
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
    private boolean onChangeSelfSurface(com.github.kr328.clash.design.ui.Surface SelfSurface, int fieldId) {
        // fieldId 0 means the whole surface changed (bit 0x1); 17 maps to bit 0x10, the insets
        // entry in the flag mapping; any other id returns false and triggers nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags in one locked step, so changes that arrive during this pass
        // set fresh bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String newPassword = mNewPassword;
        java.lang.String oldPassword = mOldPassword;
        int selfSurfaceInsetsTop = 0;
        com.github.kr328.clash.design.ui.Insets selfSurfaceInsets = null;
        com.github.kr328.clash.design.ui.Surface selfSurface = null;
        com.github.kr328.clash.design.ChangePasswordDesign self = mSelf;

        // 0x37 covers self, surface, insets, oldPassword and the full-rebind bit; the inner 0x33
        // leaves out oldPassword because only the surface chain is read here.
        if ((dirtyFlags & 0x37L) != 0) {


            if ((dirtyFlags & 0x33L) != 0) {

                    if (self != null) {
                        // read self.surface
                        selfSurface = self.surface;
                    }
                    // Re-registering each pass moves the listener to the current surface, or drops
                    // it when self or its surface is null.
                    updateRegistration(0, selfSurface);
                    if (selfSurface != null) {
                        // read self.surface.insets
                        selfSurfaceInsets = selfSurface.insets;
                    }


                    // Any null along self.surface.insets leaves top at 0, so the padding is reset
                    // to 0 rather than kept.
                    if (selfSurfaceInsets != null) {
                        // read self.surface.insets.top
                        selfSurfaceInsetsTop = selfSurfaceInsets.top;
                    }
            }
        }
        // Example: an insets change arrives as fieldId 17 and sets 0x10; 0x10 & 0x33 is nonzero,
        // so only this padding is updated, while 0x28, 0x20 and 0x24 all miss.
        if ((dirtyFlags & 0x33L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.activityBarLayout, selfSurfaceInsetsTop);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputNewPass, newPassword);
        }
        // Text watchers are attached only on the full-rebind bit, so the first pass after
        // construction or invalidateAll installs them once instead of on every pass.
        if ((dirtyFlags & 0x20L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputNewPass, null, null, null, inputNewPassandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputOldPass, null, null, null, inputOldPassandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputOldPass, oldPassword);
        }
    }
    /* flag mapping
        flag 0 (0x1L): self.surface
        flag 1 (0x2L): self
        flag 2 (0x4L): oldPassword
        flag 3 (0x8L): newPassword
        flag 4 (0x10L): self.surface.insets
        flag 5 (0x20L): null
    flag mapping end*/
}
