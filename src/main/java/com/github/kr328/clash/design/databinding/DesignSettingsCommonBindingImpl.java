/*
 * Pads the common settings layout from a surface's insets. The top inset goes on the bar, the top
 * inset plus the toolbar height and the bottom inset go on the content frame, and the side insets
 * go on the root. Unlike the design-based bindings, the surface is passed in directly and
 * registered in setSurface, so its property changes reach onFieldChange as soon as it is set.
 * Every change or invalidation goes through mDirtyFlags into executeBindings, which snapshots and
 * clears the bits under the lock before reapplying the padding.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public final class DesignSettingsCommonBindingImpl extends DesignSettingsCommonBinding {
    public final CoordinatorLayout mboundView0;
    // Dirty bits: 1 = surface, 2 = surface insets, 4 = initial bind
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // scroll_root has no binding tag, so it is found by id and stored in slot 3 of four.
        sViewsWithIds.put(R.id.scroll_root, 3);
    }

    public DesignSettingsCommonBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private DesignSettingsCommonBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 2 is the bar, slot 1 the content frame, slot 3 the scroll view and slot 0 the root.
        super(component, view, (ActivityBarLayout) bindings[2], (FrameLayout) bindings[1], (ObservableScrollView) bindings[3]);
        activityBarLayout.setTag(null);
        content.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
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
        Surface surface = mSurface;
        // Mask 7 covers all three bits, so every pass reapplies the padding, the first one
        // included.
        long insetsDirty = dirtyFlags & 7L;
        int top = 0;
        int start = 0;
        int bottom = 0;
        int end = 0;
        float contentPaddingTop = 0.0F;
        if (insetsDirty != 0L) {
            // With no surface or no insets, all paddings are 0 and the content top padding is just
            // the toolbar height.
            Insets insets = surface != null ? surface.insets : null;
            if (insets != null) {
                start = insets.start;
                top = insets.top;
                bottom = insets.bottom;
                end = insets.end;
            }
            // For example, a top inset of 24 px and a 56 px toolbar height give 80 px.
            contentPaddingTop = top + content.getResources().getDimension(R.dimen.toolbar_height);
        }
        if (insetsDirty != 0L) {
            ViewBindingAdapter.setPaddingTop(activityBarLayout, top);
            ViewBindingAdapter.setPaddingTop(content, contentPaddingTop);
            ViewBindingAdapter.setPaddingBottom(content, bottom);
            ViewBindingAdapter.setPaddingStart(mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(mboundView0, end);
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
            // Bit 4 alone is enough for a full pass because it lies inside mask 7.
            mDirtyFlags = 4L;
        }
        requestRebind();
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
                mDirtyFlags |= 2L;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 37 is handled, and its value is cast to Surface.
        if (37 == variableId) {
            setSurface((Surface) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setSurface(Surface surface) {
        // Registering before storing moves observation to the new surface, so later changes on the
        // old surface no longer trigger rebinds.
        updateRegistration(0, surface);
        mSurface = surface;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(37);
        requestRebind();
    }
}
