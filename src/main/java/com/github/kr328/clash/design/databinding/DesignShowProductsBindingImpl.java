/*
 * Binds the products screen layout to its design, applying only the top inset of the design's
 * surface as the bar's top padding. The loading bar, title and section list are exposed but get no
 * bound values here. Setting the design, or a surface change, marks mDirtyFlags and requests a
 * rebind. executeBindings then snapshots and clears the bits under the lock, re-registers the
 * surface as observable slot 0 and reapplies the padding.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.Design;
import com.github.kr328.clash.design.ShowProductsDesign;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public final class DesignShowProductsBindingImpl extends DesignShowProductsBinding {
    // Dirty bits: 1 = surface, 2 = self, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These three views have no binding tag and are found by id, filling slots 2 to 4 of five.
        sViewsWithIds.put(R.id.loading, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.rv_sections, 4);
    }

    public DesignShowProductsBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, sViewsWithIds));
    }

    private DesignShowProductsBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 1 is the bar and slot 0 the root layout.
        super(component, view, (ActivityBarLayout) bindings[1], (ProgressBar) bindings[2], (RecyclerView) bindings[4], (TextView) bindings[3]);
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
        Design self = mSelf;
        // All four bits lie inside mask 0xf, so any change reapplies the bar padding, the initial
        // bind included.
        long insetsDirty = dirtyFlags & 0xfL;
        int top = 0;
        if (insetsDirty != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Follows whichever surface the design holds now; with no design or surface, slot 0
            // observes nothing.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // Without insets the bar's top padding falls back to 0, and the other inset sides are
            // not read.
            if (insets != null) {
                top = insets.top;
            }
        }
        if (insetsDirty != 0L) {
            ViewBindingAdapter.setPaddingTop(activityBarLayout, top);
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
            // Discards other pending bits, but bit 8 still passes the mask, so the padding is
            // recomputed.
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
        // Variable 34 is cast to ShowProductsDesign, so a value of another type throws
        // ClassCastException.
        if (34 == variableId) {
            setSelf((ShowProductsDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setSelf(ShowProductsDesign self) {
        mSelf = self;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }
}
