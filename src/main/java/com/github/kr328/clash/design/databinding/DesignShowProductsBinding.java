/*
 * Declares the products screen's views and design variable, along with an inflate method that
 * builds the layout and wraps it in the concrete binding. The view is inflated detached and added
 * to root by hand when attachToRoot is set.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ShowProductsDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public abstract class DesignShowProductsBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final ProgressBar loading;
    public final RecyclerView rvSections;
    public final TextView tvTitle;
    public ShowProductsDesign mSelf;

    public DesignShowProductsBinding(Object component, View view, ActivityBarLayout activityBarLayout, ProgressBar loading, RecyclerView rvSections, TextView tvTitle) {
        // One observable slot is reserved for the surface reached through the design.
        super(component, view, 1);
        this.activityBarLayout = activityBarLayout;
        this.loading = loading;
        this.rvSections = rvSections;
        this.tvTitle = tvTitle;
    }

    public static DesignShowProductsBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The layout is inflated detached, with root used only for layout parameters. Passing
        // attachToRoot as true therefore needs a non-null root, because the view is then appended
        // to it.
        View view = inflater.inflate(R.layout.design_show_products, root, false);
        if (attachToRoot) root.addView(view);
        // The null component means no custom binding component is used.
        return new DesignShowProductsBindingImpl(null, view);
    }

    public abstract void setSelf(ShowProductsDesign self);
}
