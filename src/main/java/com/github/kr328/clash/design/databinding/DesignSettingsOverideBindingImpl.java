/*
 * Binds the override settings layout to an override-settings design. The surface insets, reached
 * through the design, pad the bar, the content frame and the root, and a tap on the clear view
 * sends a reset-override request. Setting the design, or a change on its observed surface, sets
 * bits in mDirtyFlags and requests a rebind. executeBindings snapshots and clears the bits under
 * the lock, re-registers the surface as observable slot 0 and reapplies the padding. It attaches
 * the click listener only on the initial-bind pass.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.OverrideSettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public final class DesignSettingsOverideBindingImpl extends DesignSettingsOverideBinding implements OnClickListener.Listener {
    public final CoordinatorLayout mboundView0;
    // Dirty bits: 1 = surface, 2 = self, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    public final OnClickListener mCallback29;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only scroll_root is mapped by id; it goes to slot 5 of six.
        sViewsWithIds.put(R.id.scroll_root, 5);
    }

    public DesignSettingsOverideBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    private DesignSettingsOverideBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 2 is the bar, 4 the clear view, 1 the content frame and 5 the scroll view; slot 0
        // is the root, kept in this class.
        super(component, view, (ActivityBarLayout) bindings[2], (ImageView) bindings[4], (FrameLayout) bindings[1],
                (ObservableScrollView) bindings[5]);
        activityBarLayout.setTag(null);
        clearView.setTag(null);
        content.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        ((RelativeLayout) bindings[3]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        // The single callback uses id 1, and the handler below does not check the id.
        mCallback29 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        Design self = mSelf;
        if (self != null) {
            self.request(OverrideSettingsDesign.Request.ResetOverride);
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        float contentPaddingTop = 0.0F;
        Design self = mSelf;
        // All four dirty bits lie inside mask 0xf, so the initial-bind pass and every later change
        // recompute the insets.
        long insetsDirty = dirtyFlags & 0xfL;
        int top = 0;
        int bottom = 0;
        int start = 0;
        int end = 0;
        if (insetsDirty != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Re-registering on each pass follows the design's current surface; if the design or
            // its surface is null, slot 0 observes nothing.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            if (insets != null) {
                end = insets.end;
                bottom = insets.bottom;
                start = insets.start;
                top = insets.top;
            }
            // The content padding is the top inset plus the toolbar height in pixels, e.g. 24 + 56
            // = 80.
            contentPaddingTop = top + content.getResources().getDimension(R.dimen.toolbar_height);
        }
        if (insetsDirty != 0L) {
            ViewBindingAdapter.setPaddingTop(activityBarLayout, top);
            ViewBindingAdapter.setPaddingTop(content, contentPaddingTop);
            ViewBindingAdapter.setPaddingBottom(content, bottom);
            ViewBindingAdapter.setPaddingStart(mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(mboundView0, end);
        }
        // Bit 8 is only set by invalidateAll, so the listener is attached on the first bind and
        // after full invalidations.
        if ((dirtyFlags & 8L) != 0L) {
            clearView.setOnClickListener(mCallback29);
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
            // Overwrites pending bits; 8 is inside mask 0xf, so the padding is recomputed as well.
            mDirtyFlags = 8L;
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
                mDirtyFlags |= 4L;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable 34 is cast to OverrideSettingsDesign, so a value of another type throws
        // ClassCastException.
        if (34 == variableId) {
            setSelf((OverrideSettingsDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setSelf(OverrideSettingsDesign self) {
        // The surface is not registered here; that waits for the rebind's executeBindings pass.
        mSelf = self;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }
}
