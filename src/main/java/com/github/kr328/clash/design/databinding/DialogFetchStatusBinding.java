/*
 * Binding for the fetch status dialog that only exposes its text view and progress bar;
 * ConfigureImpl writes to them directly instead of through binding variables. With no variables
 * and no observed slots, executeBindings just clears the dirty flags, and setVariable and
 * onFieldChange always return false.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.creamdata.clash.R;

/**
 * Progress dialog content: a status text and a progress bar. It has no variables, so there is
 * nothing to bind.
 */
public final class DialogFetchStatusBinding extends ViewDataBinding {
    public final TextView text;
    public final ProgressBar progress;
    /**
     * Starts fully set; the constructor's invalidateAll then leaves only bit 1 until the first
     * pass.
     */
    public long mDirtyFlags = -1L;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The text view goes to slot 1 and the progress bar to slot 2; slot 0 is not read by the
        // constructor.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.progress, 2);
    }

    public DialogFetchStatusBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private DialogFetchStatusBinding(DataBindingComponent component, View view, Object[] bindings) {
        // 0 observable slots, since nothing is registered.
        super(component, view, 0);
        text = (TextView) bindings[1];
        progress = (ProgressBar) bindings[2];
        view.setTag(null);
        // Lets the binding be looked up from its root view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static DialogFetchStatusBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.dialog_fetch_status, root, false);
        if (attachToRoot) root.addView(view);
        return new DialogFetchStatusBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all a pass does, which makes hasPendingBindings false until
            // invalidateAll runs again.
            mDirtyFlags = 0L;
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
