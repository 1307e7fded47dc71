package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.view.ActivityBarLayout;

/**
 * Binding for the user info layout. The activity bar is the only view exposed as a field.
 */
public abstract class DesignUserInfoBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;

    public DesignUserInfoBinding(Object component, View view, ActivityBarLayout activityBarLayout) {
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
    }

    public static DesignUserInfoBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.design_user_info, root, false);
        if (attachToRoot) root.addView(view);
        return new DesignUserInfoBindingImpl(null, view);
    }
}
