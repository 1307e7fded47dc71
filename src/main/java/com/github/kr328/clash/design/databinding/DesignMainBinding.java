/*
 * Binds the main screen layout to a MainDesign, with the activity bar's top padding as its only
 * bound value. setSelf, and changes reported by the observed Surface, set bits in mDirtyFlags
 * under the binding's lock and request a rebind. executeBindings then takes and clears those bits
 * and follows self, surface and insets to reach the padding. invalidateAll resets the bits to the
 * initial-bind bit, which schedules the first pass.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.MainDesign;
import com.github.kr328.clash.design.ui.Insets;
import com.github.kr328.clash.design.ui.Surface;
import com.github.kr328.clash.design.view.ActivityBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Main screen: the status card, the navigation entries and the cart button. Only the activity
 * bar's top padding is bound, from self.surface.insets.top.
 */
public final class DesignMainBinding extends ViewDataBinding {
    public final ActivityBarLayout activityBarLayout;
    public final LinearLayout statusCard;
    public final TextView statusText;
    public final TextView modeText;
    public final TextView providersText;
    public final TextView profileText;
    public final TextView proxyEntry;
    public final TextView accountEntry;
    public final TextView profilesEntry;
    public final TextView logsEntry;
    public final TextView settingsEntry;
    public final TextView helpEntry;
    public final TextView aboutEntry;
    public final FloatingActionButton fabCart;
    /**
     * The only variable; it may be null, which leaves the padding at zero.
     */
    public MainDesign mSelf;
    // Dirty bits: 1 = surface, 2 = self, 4 = surface insets, 8 = initial bind
    public long mDirtyFlags = -1L;
    /**
     * Slot in the mapped array for each view id; slot 1, the activity bar, has no entry here.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_card, 2);
        sViewsWithIds.put(R.id.status_text, 3);
        sViewsWithIds.put(R.id.mode_text, 4);
        sViewsWithIds.put(R.id.providers_text, 5);
        sViewsWithIds.put(R.id.profile_text, 6);
        sViewsWithIds.put(R.id.proxy_entry, 7);
        sViewsWithIds.put(R.id.account_entry, 8);
        sViewsWithIds.put(R.id.profiles_entry, 9);
        sViewsWithIds.put(R.id.logs_entry, 10);
        sViewsWithIds.put(R.id.settings_entry, 11);
        sViewsWithIds.put(R.id.help_entry, 12);
        sViewsWithIds.put(R.id.about_entry, 13);
        sViewsWithIds.put(R.id.fab_cart, 14);
    }

    public DesignMainBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 15, null, sViewsWithIds));
    }

    private DesignMainBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, 1);
        activityBarLayout = (ActivityBarLayout) bindings[1];
        statusCard = (LinearLayout) bindings[2];
        statusText = (TextView) bindings[3];
        modeText = (TextView) bindings[4];
        providersText = (TextView) bindings[5];
        profileText = (TextView) bindings[6];
        proxyEntry = (TextView) bindings[7];
        accountEntry = (TextView) bindings[8];
        profilesEntry = (TextView) bindings[9];
        logsEntry = (TextView) bindings[10];
        settingsEntry = (TextView) bindings[11];
        helpEntry = (TextView) bindings[12];
        aboutEntry = (TextView) bindings[13];
        fabCart = (FloatingActionButton) bindings[14];
        activityBarLayout.setTag(null);
        view.setTag(null);
        // Stores the binding on the root view under R.id.dataBinding so it can be looked up from
        // that view.
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static DesignMainBinding inflate(LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and added by hand, so attachToRoot true requires a
        // non-null root.
        View view = inflater.inflate(R.layout.design_main, root, false);
        if (attachToRoot) root.addView(view);
        return new DesignMainBinding(null, view);
    }

    public MainDesign getSelf() {
        return mSelf;
    }

    public void setSelf(MainDesign self) {
        mSelf = self;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(34);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setSelf((MainDesign) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Takes the dirty bits and clears them in one locked step, so a change arriving during
        // this pass sets bits again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        MainDesign self = mSelf;
        // 0xf covers all four bits, so any change, even one only to the insets, recomputes the
        // padding.
        if ((dirtyFlags & 0xfL) != 0L) {
            Surface surface = self != null ? self.surface : null;
            // Re-points slot 0 at the current surface, so onFieldChange hears from it and not from
            // a surface self no longer holds; a null surface leaves the slot unobserved.
            updateRegistration(0, surface);
            Insets insets = surface != null ? surface.insets : null;
            // Example: an insets.top of 24 pads the bar by 24; with no self, surface or insets the
            // padding falls back to 0.
            ViewBindingAdapter.setPaddingTop(activityBarLayout, insets != null ? insets.top : 0);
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
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 counts, and only field id 0 or 17; anything else returns false and marks
        // nothing.
        if (localFieldId != 0 || (fieldId != 0 && fieldId != 17)) {
            return false;
        }
        synchronized (this) {
            // Field id 0 marks the surface bit 1 and field id 17 marks the insets bit 4.
            mDirtyFlags |= fieldId == 0 ? 1L : 4L;
        }
        return true;
    }
}
