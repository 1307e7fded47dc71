/*
 * Holds typed references to the login screen's views, plus the password, username and LoginDesign
 * values that the DesignLoginBindingImpl subclass binds into them. inflate builds the layout,
 * attaches it to the parent if asked, and returns that subclass, which does all the wiring.
 * Callers then pass the design through setSelf so that clicks on the bound views can reach it.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.LoginDesign;
import com.google.android.material.textfield.TextInputEditText;

public abstract class DesignLoginBinding extends ViewDataBinding {
   /**
    * The 0 passed up is the count of observable local fields, which matches the subclass's
    * onFieldChange having no cases.
    */
   public DesignLoginBinding(Object _bindingComponent, View _root, Button buttonLogin, Button buttonRegister, Button buttonTrial, CardView cardTrial, CheckBox checkRemember, ProgressBar loading, TextView textForget, TextInputEditText textPassword, TextView textRegister, TextView textTrial, TextInputEditText textUsername) {
      super(_bindingComponent, _root, 0);
      this.buttonLogin = buttonLogin;
      this.buttonRegister = buttonRegister;
      this.buttonTrial = buttonTrial;
      this.cardTrial = cardTrial;
      this.checkRemember = checkRemember;
      this.loading = loading;
      this.textForget = textForget;
      this.textPassword = textPassword;
      this.textRegister = textRegister;
      this.textTrial = textTrial;
      this.textUsername = textUsername;
   }

   /**
    * Current password text, kept in step with the password field in both directions by the
    * subclass.
    */
   public String mPassword;

   /**
    * Receives the click requests; while it is null, clicks on the bound views are ignored.
    */
   public LoginDesign mSelf;

   /**
    * No setter is declared for the username; only the subclass's text watcher writes it, when the
    * user edits the field.
    */
   public String mUsername;

   public final Button buttonLogin;

   public final Button buttonRegister;

   public final Button buttonTrial;

   public final CardView cardTrial;

   public final CheckBox checkRemember;

   public final ProgressBar loading;

   public final TextView textForget;

   public final TextInputEditText textPassword;

   public final TextView textRegister;

   public final TextView textTrial;

   public final TextInputEditText textUsername;

   public static DesignLoginBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
      // Inflating with attach set to false returns the layout's own root rather than the parent,
      // and that root is what the binding must wrap; any attaching is then done by hand on the
      // next line.
      View view = inflater.inflate(R.layout.design_login, root, false);
      if (attachToRoot) root.addView(view);
      // A null binding component is passed, so no custom binding component is used.
      return new DesignLoginBindingImpl(null, view);
   }

   public abstract void setPassword(@Nullable String Password);

   public abstract void setSelf(@Nullable LoginDesign Self);

   public static final int clinitFlag = 0;
}
