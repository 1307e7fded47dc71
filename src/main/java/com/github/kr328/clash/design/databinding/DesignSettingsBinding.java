/*
 * Holds the settings screen's activity bar and scroll root as final fields and declares setSelf
 * for a subclass to implement. inflate hands back a DesignSettingsBindingImpl typed as this class,
 * so callers only see these fields and setSelf.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.SettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

/**
 * Settings screen: two action labels under the activity bar, padded by the insets of self's
 * surface, which is the one observed slot.
 */
public abstract class DesignSettingsBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ObservableScrollView scrollRoot;
    public SettingsDesign mSelf;

    public DesignSettingsBinding(Object component, View view, ActivityBarLayout activityBarLayout, ObservableScrollView scrollRoot) {
        // The 1 reserves one observable slot in the base class for subclasses.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.scrollRoot = scrollRoot;
    }

    public static DesignSettingsBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.design_settings, root, false);
        if (attachToRoot) root.addView(view);
        // Inflated unattached and added by hand, so attachToRoot true requires a non-null root.
        return new DesignSettingsBindingImpl(null, view);
    }

    public abstract void setSelf(SettingsDesign self);
}
