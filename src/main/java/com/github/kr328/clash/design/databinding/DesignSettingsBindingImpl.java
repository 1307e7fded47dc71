/*
 * Binds the settings screen layout to a settings design object. The design's surface insets pad
 * the bar, the root and the content column, and two labels pass clicks to the design as
 * app-settings and network-settings requests. Setting the design, or a change reported by its
 * observed surface, sets bits in mDirtyFlags and asks for a rebind. executeBindings then snapshots
 * and clears those bits under the lock and reapplies what they mark. The surface is reached
 * through the design and registered as observable slot 0 on each insets pass, and click listeners
 * are attached only on the initial-bind pass.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActionLabel;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public final class DesignSettingsBindingImpl extends DesignSettingsBinding implements OnClickListener.Listener {
    public final CoordinatorLayout mboundView0;
    // Dirty bits: 1 = surface, 2 = self, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    public final LinearLayout mboundView1;
    public final ActionLabel mboundView2;
    public final ActionLabel mboundView3;
    public final OnClickListener mCallback41;
    public final OnClickListener mCallback40;
    /**
     * Maps views that carry no binding tag to their slot in the bindings array; scroll_root lands
     * in slot 5 of the six slots mapBindings allocates.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_root, 5);
    }

    public DesignSettingsBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, null, sViewsWithIds));
    }

    private DesignSettingsBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slots 4 and 5 become the bar and scroll view held by the base class, while slots 0 to 3
        // are kept in this class.
        super(component, view, (ActivityBarLayout) bindings[4], (ObservableScrollView) bindings[5]);
        // Clearing each bound view's tag removes the marker mapBindings used to locate it.
        activityBarLayout.setTag(null);
        mboundView0 = (CoordinatorLayout) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (LinearLayout) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (ActionLabel) bindings[2];
        mboundView2.setTag(null);
        mboundView3 = (ActionLabel) bindings[3];
        mboundView3.setTag(null);
        // Storing the binding on the root view lets it be looked up from that view later.
        view.setTag(R.id.dataBinding, this);
        // Callback ids 1 and 2 are what _internalCallbackOnClick switches on; executeBindings puts
        // id 2 on mboundView3 and id 1 on mboundView2.
        mCallback41 = new OnClickListener(this, 2);
        mCallback40 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId) {
        Design self = mSelf;
        if (sourceId == 1) {
            if (self != null) {
                self.request(SettingsDesign.Request.AppSettings);
            }
        } else if (sourceId == 2) {
            if (self != null) {
                self.request(SettingsDesign.Request.NetworkSettings);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // The lock makes reading and clearing the bits one step, so a bit set by onFieldChange
        // after the snapshot stays for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Design self = mSelf;
        float contentPaddingTop = 0.0F;
        // All four dirty bits fall under this mask, so any change recomputes the insets, including
        // the initial bind where only bit 8 is set.
        long insetsDirty = dirtyFlags & 0xfL;
        int top = 0;
        int start = 0;
        int bottom = 0;
        int end = 0;
        if (insetsDirty != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Re-registering on every insets pass follows whichever surface the design holds now;
            // a null design or surface leaves slot 0 observing nothing.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // Without insets every padding stays 0, but the content column still gets the toolbar
            // height.
            if (insets != null) {
                end = insets.end;
                bottom = insets.bottom;
                start = insets.start;
                top = insets.top;
            }
            // getDimension returns pixels, so a top inset of 24 and a toolbar height of 56 px pad
            // the column 80 px from the top, clearing both the inset and the bar.
            contentPaddingTop = top + mboundView1.getResources().getDimension(R.dimen.toolbar_height);
        }
        if (insetsDirty != 0L) {
            ViewBindingAdapter.setPaddingTop(activityBarLayout, top);
            // Side insets go on the root, the top inset on the bar, and the bottom inset on the
            // content column.
            ViewBindingAdapter.setPaddingStart(mboundView0, start);
            ViewBindingAdapter.setPaddingEnd(mboundView0, end);
            ViewBindingAdapter.setPaddingTop(mboundView1, contentPaddingTop);
            ViewBindingAdapter.setPaddingBottom(mboundView1, bottom);
        }
        // Only invalidateAll sets bit 8, so listeners are attached on the first bind and after a
        // full invalidation, not on every change.
        if ((dirtyFlags & 8L) != 0L) {
            mboundView2.setOnClickListener(mCallback40);
            mboundView3.setOnClickListener(mCallback41);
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
            // Replaces the flags instead of OR-ing them in; bit 8 alone still passes the 0xf mask,
            // so the pass recomputes everything.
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
        if (34 == variableId) {
            setSelf((SettingsDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setSelf(SettingsDesign self) {
        // The design is stored outside the lock, and only the flag update is synchronized.
        mSelf = self;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }
}
