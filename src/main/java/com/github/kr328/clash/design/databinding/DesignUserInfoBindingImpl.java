/*
 * Binds the user info layout, which has no variables. Each bind registers no surface in slot 0 and
 * sets the bar's top padding to 0. The constructor's invalidateAll marks the initial-bind bit and
 * requests the first pass. Bound views are untagged, and the binding is stored on the root view.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public final class DesignUserInfoBindingImpl extends DesignUserInfoBinding {
    // Dirty bits: 1 = surface, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Four untagged views are located by id into slots 2 to 5, and none of them is kept as a
        // field.
        sViewsWithIds.put(R.id.textView, 2);
        sViewsWithIds.put(R.id.textView2, 3);
        sViewsWithIds.put(R.id.button, 4);
        sViewsWithIds.put(R.id.textView3, 5);
    }

    public DesignUserInfoBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    private DesignUserInfoBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (ActivityBarLayout) bindings[1]);
        activityBarLayout.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The mask covers every bit this class sets, so each pass resets the padding.
        long insetsDirty = dirtyFlags & 0xfL;
        if (insetsDirty != 0L) {
            // Passing null leaves slot 0 with no observed object.
            updateRegistration(0, (Surface) null);
        }
        if (insetsDirty != 0L) {
            // The padding is a fixed 0, whatever the window insets are.
            ViewBindingAdapter.setPaddingTop(activityBarLayout, 0);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 passes mask 0xf, so the first pass runs.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables.
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
        } else if (fieldId == 17) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
        } else {
            return false;
        }
        return true;
    }
}
