/*
 * Abstract binding for the browser screen: final references to the toolbar layout, progress bar
 * and web view, and the bound design in mSelf, exposed through getSelf. inflate builds the layout
 * and returns the concrete subclass, which drives the toolbar's top padding from the design's
 * surface insets.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.BrowserDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

public abstract class DesignBrowserBinding extends ViewDataBinding {
  public DesignBrowserBinding(Object _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, ProgressBar progress, WebView webview) {
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.progress = progress;
    this.webview = webview;
  }

  public final ActivityBarLayout activityBarLayout;

  public final ProgressBar progress;

  public final WebView webview;

  public BrowserDesign mSelf;

  /**
   * Inflates detached so the result is the layout root, then attaches it; root must be non-null
   * when attachToRoot is true.
   */
  public static DesignBrowserBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.design_browser, root, false);
    if (attachToRoot) root.addView(view);
    return new DesignBrowserBindingImpl(null, view);
  }

  public BrowserDesign getSelf() {
    return mSelf;
  }

  public abstract void setSelf(BrowserDesign self);
}
