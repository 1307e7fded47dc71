/*
 * Binds the browser layout's views into the base fields and keeps the toolbar layout's top padding
 * equal to self.surface.insets.top. setSelf, invalidateAll and the surface listener each set a bit
 * in mDirtyFlags under the object lock and request a rebind. executeBindings consumes all pending
 * bits at once, so several changes before one pass cost a single padding update.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.creamdata.clash.R;

public final class DesignBrowserBindingImpl extends DesignBrowserBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 and 3 follow slots 0 and 1, which hold the root layout and toolbar layout,
        // giving the 4-entry array built below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.webview, 3);
    }

    public DesignBrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private DesignBrowserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (com.github.kr328.clash.design.view.ActivityBarLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        this.activityBarLayout.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Leaves bit 0x8 pending so the first pass sets the padding, falling back to 0 while mSelf
        // is null.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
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
        if (34 == variableId) {
            setSelf((com.github.kr328.clash.design.BrowserDesign) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public final void setSelf(com.github.kr328.clash.design.BrowserDesign Self) {
        this.mSelf = Self;
        synchronized(this) {
            // Bit 0x2 marks a new design; requestRebind then schedules executeBindings rather than
            // running it here.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 refers to the surface object registered by updateRegistration(0, ...)
                // in executeBindings.
                return onChangeSelfSurface((com.github.kr328.clash.design.ui.Surface) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelfSurface(com.github.kr328.clash.design.ui.Surface SelfSurface, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int selfSurfaceInsetsTop = 0;
        com.github.kr328.clash.design.ui.Insets selfSurfaceInsets = null;
        com.github.kr328.clash.design.ui.Surface selfSurface = null;
        com.github.kr328.clash.design.BrowserDesign self = mSelf;

        // The 0xf mask covers bits 0x1, 0x2, 0x4 and 0x8, so any pending change re-reads the whole
        // self.surface.insets chain.
        if ((dirtyFlags & 0xfL) != 0) {

                if (self != null) {
                    // read self.surface
                    selfSurface = self.surface;
                }
                // Registering a new or null surface replaces the old listener, so a replaced
                // design's surface no longer triggers rebinds.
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
            // Example: a surface change with field id 17 leaves dirtyFlags at 0x4; with insets.top
            // of 48, the toolbar layout gets top padding 48.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.activityBarLayout, selfSurfaceInsetsTop);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
