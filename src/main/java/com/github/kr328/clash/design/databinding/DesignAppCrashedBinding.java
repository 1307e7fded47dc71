/*
 * Binds the crash layout to an AppCrashedDesign. It holds the activity bar, scroll view and log
 * view, watches the design's surface as an observable, and on each rebind sets the bar's top
 * padding from the surface's insets. setSelf and observable changes set dirty bits and request a
 * rebind; executeBindings clears the bits and applies the values again. The log text is not bound
 * here; the activity sets it.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.AppCrashedDesign;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

/**
 * Crash screen: the crash log in a scroll view under the activity bar, whose top padding follows
 * self.surface.insets.top.
 */
public final class DesignAppCrashedBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ObservableScrollView scrollRoot;
    public final TextView logs;
    public AppCrashedDesign mSelf;
    // Dirty bits: 1 = surface, 2 = self, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    /**
     * Maps view ids to their slots in the bindings array for views that have no binding tag; slot
     * 1, the activity bar, is found by its tag.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_root, 2);
        sViewsWithIds.put(R.id.logs, 3);
    }

    public DesignAppCrashedBinding(DataBindingComponent component, View view) {
        // Four slots, of which slots 1 to 3 are kept as fields.
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, null, sViewsWithIds));
    }

    private DesignAppCrashedBinding(DataBindingComponent component, View view, Object[] bindings) {
        // One observable field, the surface, is watched under local id 0.
        super(component, view, 1);
        activityBarLayout = (ActivityBarLayout) bindings[1];
        scrollRoot = (ObservableScrollView) bindings[2];
        logs = (TextView) bindings[3];
        // The tags used to find views are cleared, and the root is tagged with this binding so the
        // binding can be looked up from the view.
        activityBarLayout.setTag(null);
        view.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static DesignAppCrashedBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.design_app_crashed, root, false);
        // The view is inflated unattached and added afterwards, so attachToRoot true needs a
        // non-null root.
        if (attachToRoot) root.addView(view);
        return new DesignAppCrashedBinding(null, view);
    }

    public AppCrashedDesign getSelf() {
        return mSelf;
    }

    public void setSelf(AppCrashedDesign self) {
        mSelf = self;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        // 34 is the variable id that setVariable accepts for self.
        notifyPropertyChanged(34);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setSelf((AppCrashedDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared under the lock, so a change that arrives while bindings run marks
            // new dirty bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AppCrashedDesign self = mSelf;
        // Any dirty bit rebinds: the surface registration moves to the current surface, and the
        // padding falls back to 0 when self, surface or insets is null.
        if ((dirtyFlags & 0xfL) != 0L) {
            Surface surface = self != null ? self.surface : null;
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            ViewBindingAdapter.setPaddingTop(activityBarLayout, insets != null ? insets.top : 0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 counts. Property id 0 marks the whole surface (bit 1), id 17 marks
        // its insets (bit 4), and other ids are ignored.
        if (localFieldId != 0 || (fieldId != 0 && fieldId != 17)) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= fieldId == 0 ? 1L : 4L;
        }
        return true;
    }
}
