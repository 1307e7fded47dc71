package com.github.kr328.clash.design.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.BrowserDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;

/**
 * Holds the browser screen's views and the self variable. Only the bar's top padding is bound.
 */
public abstract class DesignBrowserBinding extends ViewDataBinding {
  public DesignBrowserBinding(Object _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, ProgressBar progress, WebView webview) {
    // One observed-field slot, used for self's surface.
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.progress = progress;
    this.webview = webview;
  }

  public final ActivityBarLayout activityBarLayout;

  public final ProgressBar progress;

  public final WebView webview;

  public BrowserDesign mSelf;

  public abstract void setSelf(BrowserDesign self);
}
