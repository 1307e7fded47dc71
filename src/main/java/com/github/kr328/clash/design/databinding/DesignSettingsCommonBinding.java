/*
 * Declares the view fields and the observed surface variable of the common settings layout.
 * inflate builds the bound layout without attaching it to the parent, and setSurface is left to
 * the implementation that applies the insets.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

public abstract class DesignSettingsCommonBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final FrameLayout content;
    public final ObservableScrollView scrollRoot;
    public Surface mSurface;

    public DesignSettingsCommonBinding(Object component, View view, ActivityBarLayout activityBarLayout, FrameLayout content, ObservableScrollView scrollRoot) {
        // The 1 reserves one observable slot, which the implementation uses for the surface.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }

    public static DesignSettingsCommonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing false inflates without attaching to parent, and the null component means no
        // custom binding component is used.
        return (DesignSettingsCommonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.design_settings_common,
                parent, false, null);
    }

    public Surface getSurface() {
        // Returns the last surface given to setSurface, or null before any.
        return mSurface;
    }

    public abstract void setSurface(Surface surface);
}
