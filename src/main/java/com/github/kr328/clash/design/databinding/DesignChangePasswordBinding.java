/*
 * Abstract binding for the change-password screen: final references to the toolbar layout, cancel
 * and confirm buttons, and three text inputs for the old, new and repeated password, each with its
 * wrapping TextInputLayout. Besides the design object, it holds old and new password strings as
 * layout variables. These are read back through the getters and set through abstract setters left
 * to the concrete subclass.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.ChangePasswordDesign;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DesignChangePasswordBinding extends ViewDataBinding {
  /**
   * Takes views already resolved by the subclass and stores them in the final fields; the base
   * constructor receives 1 as its count of observable fields.
   */
  public DesignChangePasswordBinding(Object _bindingComponent, View _root,
      ActivityBarLayout activityBarLayout, Button btnCancel, Button btnConfirm, TextInputEditText inputNewPass,
      TextInputEditText inputOldPass, TextInputEditText inputRepeatPass,
      TextInputLayout layoutNewPass, TextInputLayout layoutOldPass,
      TextInputLayout layoutRepeatPass) {
    super(_bindingComponent, _root, 1);
    this.activityBarLayout = activityBarLayout;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.inputNewPass = inputNewPass;
    this.inputOldPass = inputOldPass;
    this.inputRepeatPass = inputRepeatPass;
    this.layoutNewPass = layoutNewPass;
    this.layoutOldPass = layoutOldPass;
    this.layoutRepeatPass = layoutRepeatPass;
  }

  public final ActivityBarLayout activityBarLayout;

  public final Button btnCancel;

  public final Button btnConfirm;

  public final TextInputEditText inputNewPass;

  public final TextInputEditText inputOldPass;

  public final TextInputEditText inputRepeatPass;

  public final TextInputLayout layoutNewPass;

  public final TextInputLayout layoutOldPass;

  public final TextInputLayout layoutRepeatPass;

  public ChangePasswordDesign mSelf;

  public String mNewPassword;

  public String mOldPassword;

  /**
   * Uses the same detach-then-add inflation as the other screens: the returned binding wraps the
   * layout root, and root must be non-null when attachToRoot is true.
   */
  public static DesignChangePasswordBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(R.layout.design_change_password, root, false);
    if (attachToRoot) root.addView(view);
    return new DesignChangePasswordBindingImpl(null, view);
  }

  public ChangePasswordDesign getSelf() {
    return mSelf;
  }

  /**
   * Returns the stored value as is, so a password that was never set comes back as null.
   */
  public String getNewPassword() {
    return mNewPassword;
  }

  public String getOldPassword() {
    return mOldPassword;
  }

  public abstract void setNewPassword(String newPassword);

  public abstract void setOldPassword(String oldPassword);

  public abstract void setSelf(ChangePasswordDesign self);
}
