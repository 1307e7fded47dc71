/*
 * Holds the override settings screen's activity bar, clear button, content frame and scroll root
 * as final fields, and leaves setSelf abstract. inflate returns a DesignSettingsOverideBindingImpl
 * typed as this class, so callers reach the views through these fields and bind only through
 * setSelf.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.OverrideSettingsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.github.kr328.clash.design.view.ObservableScrollView;

/**
 * Override settings screen: a content frame and a clear button in the activity bar, padded by the
 * insets of self's surface, which is the one observed slot.
 */
public abstract class DesignSettingsOverideBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ImageView clearView;
    public final FrameLayout content;
    public final ObservableScrollView scrollRoot;
    public OverrideSettingsDesign mSelf;

    public DesignSettingsOverideBinding(Object component, View view, ActivityBarLayout activityBarLayout, ImageView clearView, FrameLayout content, ObservableScrollView scrollRoot) {
        // The 1 reserves one observable slot in the base class for subclasses.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.clearView = clearView;
        this.content = content;
        this.scrollRoot = scrollRoot;
    }

    public static DesignSettingsOverideBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.design_settings_overide, root, false);
        if (attachToRoot) root.addView(view);
        // Inflated unattached and added by hand, so attachToRoot true requires a non-null root.
        return new DesignSettingsOverideBindingImpl(null, view);
    }

    public abstract void setSelf(OverrideSettingsDesign self);
}
