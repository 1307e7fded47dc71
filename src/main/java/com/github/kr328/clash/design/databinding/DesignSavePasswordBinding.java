/*
 * Binds two strings, username and password, into tvUsername and tvPassword. Each setter stores its
 * value, sets its own dirty bit under the lock, notifies and requests a rebind. executeBindings
 * clears the bits and rewrites only the views whose own bit, or the initial-bind bit, is set.
 * Neither value is observable, so onFieldChange never marks anything.
 */
package com.github.kr328.clash.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.creamdata.clash.R;

/**
 * Shows the saved username and password in two text views, so the dialog can be saved as a picture.
 */
public final class DesignSavePasswordBinding extends ViewDataBinding {
    public final TextView tvUsername;
    public final TextView tvPassword;
    public String mUsername;
    public String mPassword;
    // Dirty bits: 1 = username, 2 = password, 4 = initial bind
    public long mDirtyFlags = -1L;

    public DesignSavePasswordBinding(DataBindingComponent component, View view) {
        // With no id table, both text views come from tagged slots 1 and 2, whose tags the
        // constructor then clears.
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, null));
    }

    private DesignSavePasswordBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 0);
        tvUsername = (TextView) bindings[1];
        tvPassword = (TextView) bindings[2];
        tvUsername.setTag(null);
        tvPassword.setTag(null);
        view.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static DesignSavePasswordBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.design_save_password, root, false);
        if (attachToRoot) root.addView(view);
        return new DesignSavePasswordBinding(null, view);
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
        // Bit 1 only, so the next pass leaves tvPassword as it is.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(43);
        requestRebind();
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(27);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Dispatches on the same ids the setters pass to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        if (43 == variableId) {
            setUsername((String) variable);
        } else if (27 == variableId) {
            setPassword((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // 5 is the username bit plus the initial-bind bit; e.g. after only setPassword the flags
        // are 2, so this is skipped and only the check against 6 passes.
        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(tvUsername, mUsername);
        }
        // 6 is the password bit plus the initial-bind bit.
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(tvPassword, mPassword);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 4, which both masks include, so the next pass writes both views.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
