/*
 * Declares the user info layout's bar view and reserves one observable slot for the
 * implementation.
 */
package com.github.kr328.clash.design.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.view.ActivityBarLayout;

public abstract class DesignUserInfoBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;

    public DesignUserInfoBinding(Object component, View view, ActivityBarLayout activityBarLayout) {
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
    }
}
