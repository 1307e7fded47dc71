/*
 * Binds the account layout's views into the base fields and keeps one value current: the toolbar
 * layout's top padding, taken from self.surface.insets.top. setSelf, invalidateAll and the surface
 * listener each set a bit in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears the bits under the object lock, re-registers the listener and applies the padding.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.creamdata.clash.R;

public final class DesignAccountBindingImpl extends DesignAccountBinding {

    /**
     * Maps view ids to slots of the bindings array; slots 0 and 1 hold the root layout and toolbar
     * layout, so id-mapped views start at 2.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading, 2);
        sViewsWithIds.put(R.id.card_avatar, 3);
        sViewsWithIds.put(R.id.tv_email_title, 4);
        sViewsWithIds.put(R.id.tv_email, 5);
        sViewsWithIds.put(R.id.button_logout, 6);
        sViewsWithIds.put(R.id.rv_sections, 7);
    }

    public DesignAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private DesignAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the plain tags of the views in slots 0 and 1; the binding itself is stored on the
        // root under the R.id.dataBinding key.
        this.activityBarLayout.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Schedules a first pass so the padding is applied even before a design is set, in which
        // case it is 0.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 0x8 alone falls in the 0xf mask that
                // recomputes everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 34 is handled; other ids return false so the caller knows the variable is not
        // this layout's.
        if (34 == variableId) {
            setSelf((com.github.kr328.clash.design.AccountDesign) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public final void setSelf(com.github.kr328.clash.design.AccountDesign Self) {
        this.mSelf = Self;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelfSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelfSurface(com.github.kr328.clash.design.ui.Surface SelfSurface, int fieldId) {
        // Field id 0 sets bit 0x1 and field id 17 sets bit 0x4; other fields return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so a change made while bindings run
            // sets a new bit for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int selfSurfaceInsetsTop = 0;
        com.github.kr328.clash.design.ui.Insets selfSurfaceInsets = null;
        com.github.kr328.clash.design.ui.Surface selfSurface = null;
        com.github.kr328.clash.design.AccountDesign self = mSelf;

        if ((dirtyFlags & 0xfL) != 0) {

                if (self != null) {
                    // read self.surface
                    selfSurface = self.surface;
                }
                // Moves the listener to the current surface, or drops it when self or its surface
                // is null, so later surface changes reach onFieldChange.
                updateRegistration(0, selfSurface);

                if (selfSurface != null) {
                    // read self.surface.insets
                    selfSurfaceInsets = selfSurface.insets;
                }

                if (selfSurfaceInsets != null) {
                    // read self.surface.insets.top
                    selfSurfaceInsetsTop = selfSurfaceInsets.top;
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Example: after setSelf with insets.top of 24, dirtyFlags is 0x2, 0x2 & 0xf is
            // nonzero, so the toolbar layout gets top padding 24; a null self, surface or insets
            // gives 0.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.activityBarLayout, selfSurfaceInsetsTop);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
