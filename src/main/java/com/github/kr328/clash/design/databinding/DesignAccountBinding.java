/*
 * Abstract binding for the account screen layout: it holds final references to the toolbar layout,
 * logout button, progress bar, section list and email text, plus the bound design in mSelf.
 * inflate builds the view tree and returns the concrete subclass, which fills these fields.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.AccountDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public abstract class DesignAccountBinding extends ViewDataBinding {
  public DesignAccountBinding(Object _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, Button buttonLogout, ProgressBar loading,
      RecyclerView rvSections, TextView tvEmail) {
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.buttonLogout = buttonLogout;
    this.loading = loading;
    this.rvSections = rvSections;
    this.tvEmail = tvEmail;
  }

  public final ActivityBarLayout activityBarLayout;

  public final Button buttonLogout;

  public final ProgressBar loading;

  public final RecyclerView rvSections;

  public final TextView tvEmail;

  public AccountDesign mSelf;

  /**
   * Inflates detached so the returned view is the layout's own root, then attaches it by hand;
   * root must be non-null when attachToRoot is true.
   */
  public static DesignAccountBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.design_account, root, false);
    if (attachToRoot) root.addView(view);
    return new DesignAccountBindingImpl(null, view);
  }

  public abstract void setSelf(AccountDesign self);
}
