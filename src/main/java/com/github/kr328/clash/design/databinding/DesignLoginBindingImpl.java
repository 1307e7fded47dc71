/*
 * Connects the login layout's views to the binding's password, username and design values in both
 * directions, and turns clicks into requests on the design. Setters and text watchers record what
 * changed as bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the lock and writes only the affected values into the views. The first pass,
 * forced by invalidateAll from the constructor, also installs the click listeners and text
 * watchers. Each click listener carries a source id, which _internalCallbackOnClick maps to a
 * LoginDesign.Request.
 */
package com.github.kr328.clash.design.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.LoginDesign;
import com.github.kr328.clash.design.generated.callback.OnClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DesignLoginBindingImpl extends DesignLoginBinding implements OnClickListener.Listener {
   /**
    * Maps the ids of views that have no binding expressions to slots 9 to 16 of the bindings
    * array. Slots 0 to 8 hold the views that mapBindings locates through their tags, and slot 0 is
    * the root.
    */
   public static final SparseIntArray sViewsWithIds;

   @NonNull
   public final OnClickListener mCallback8;

   @NonNull
   public final OnClickListener mCallback6;

   @NonNull
   public final OnClickListener mCallback4;

   @NonNull
   public final OnClickListener mCallback9;

   @NonNull
   public final OnClickListener mCallback7;

   @NonNull
   public final OnClickListener mCallback5;

   /**
    * Bit 0x1 marks the password, 0x2 the design, 0x4 the username and 0x8 a full rebind; every
    * read and write of it holds this object's lock.
    */
   public long mDirtyFlags;

   /**
    * Fires when the password field's text changes and routes the new text through setPassword.
    */
   public InverseBindingListener textPasswordandroidTextAttrChanged;

   public InverseBindingListener textUsernameandroidTextAttrChanged;

   static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.layout_banner, 9);
      sViewsWithIds.put(R.id.banner, 10);
      sViewsWithIds.put(R.id.constraintLayout, 11);
      sViewsWithIds.put(R.id.username_layout, 12);
      sViewsWithIds.put(R.id.password_layout, 13);
      sViewsWithIds.put(R.id.check_remember, 14);
      sViewsWithIds.put(R.id.text_trial, 15);
      sViewsWithIds.put(R.id.loading, 16);
   }

   /**
    * @param _bindingComponent Binding Component
    * @param _root The root view of the layout.
    */
   public DesignLoginBindingImpl(DataBindingComponent _bindingComponent, View _root) {
      // 17 is the size of the bindings array, one past the highest slot, 16.
      this(
         _bindingComponent, 
         _root, 
         ViewDataBinding.mapBindings(_bindingComponent, _root, 17, null, sViewsWithIds)
      );
   }

   private DesignLoginBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
      super(
         _bindingComponent, 
         _root, 
         (Button) _bindings[3], 
         (Button) _bindings[4], 
         (Button) _bindings[6], 
         (CardView) _bindings[7], 
         (CheckBox) _bindings[14], 
         (ProgressBar) _bindings[16], 
         (TextView) _bindings[5], 
         (TextInputEditText) _bindings[2], 
         (TextView) _bindings[8], 
         (TextView) _bindings[15], 
         (TextInputEditText) _bindings[1]
      );
      // views with ids that have no binding fields are still type-checked
      ImageView banner = (ImageView) _bindings[10];
      ConstraintLayout constraintLayout = (ConstraintLayout) _bindings[11];
      ConstraintLayout layoutBanner = (ConstraintLayout) _bindings[9];
      TextInputLayout passwordLayout = (TextInputLayout) _bindings[13];
      TextInputLayout usernameLayout = (TextInputLayout) _bindings[12];
      textPasswordandroidTextAttrChanged = new InverseBindingListener() {
         @Override
         public final void onChange() {
            // inverse binding
            String textPasswordString = TextViewBindingAdapter.getTextString(textPassword);
            DesignLoginBindingImpl.this.setPassword(textPasswordString);
         }
      };
      textUsernameandroidTextAttrChanged = new InverseBindingListener() {
         @Override
         public final void onChange() {
            // inverse binding
            String textUsernameString = TextViewBindingAdapter.getTextString(textUsername);
            // No username setter exists, so this writes the field directly and then sets the same
            // kind of dirty bit and notification that a setter would.
            DesignLoginBindingImpl.this.mUsername = textUsernameString;
            synchronized(DesignLoginBindingImpl.this) {
               mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(43);
            requestRebind();
         }
      };
      // initialize mDirtyFlags
      mDirtyFlags = -1L;
      // Tags on the bound views are cleared once those views have been collected into the bindings
      // array.
      this.buttonLogin.setTag(null);
      this.buttonRegister.setTag(null);
      this.buttonTrial.setTag(null);
      this.cardTrial.setTag(null);
      ((ConstraintLayout) _bindings[0]).setTag(null);
      this.textForget.setTag(null);
      this.textPassword.setTag(null);
      this.textRegister.setTag(null);
      this.textUsername.setTag(null);
      // register with root for compiled bindings to find their tags
      getRoot().setTag(R.id.dataBinding, this);
      // Each source id is the callback number minus three. Ids 4 and 5 both send TryFor5Minutes;
      // ids 2 and 6 both send BuyService.
      mCallback8 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 5);
      mCallback6 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 3);
      mCallback4 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 1);
      mCallback9 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 6);
      mCallback7 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 4);
      mCallback5 = new com.github.kr328.clash.design.generated.callback.OnClickListener(this, 2);
      // Schedules the first pass, which attaches all listeners and writes both text fields.
      invalidateAll();
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // This assigns rather than ORs; 0x8 alone is enough because both masks in executeBindings
         // include it.
         mDirtyFlags = 0x8L;
      }
      requestRebind();
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         // True while any recorded change is still waiting for executeBindings.
         return mDirtyFlags != 0;
      }
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Only ids 27 (password) and 34 (design) are accepted. Any other id returns false, including
      // the 43 that the username watcher notifies, because no username setter exists.
      boolean variableSet = true;
      if (27 == variableId) {
         setPassword((String) variable);
      }
      
      else if (34 == variableId) {
         setSelf((LoginDesign) variable);
      }
      
      else {
         variableSet = false;
      }
      return variableSet;
   }

   @Override
   public final void setPassword(@Nullable String Password) {
      // The field is written before bit 0x1 is set, so any pass that clears the bit reads the new
      // value.
      this.mPassword = Password;
      synchronized(this) {
         mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(27);
      super.requestRebind();
   }

   @Override
   public final void setSelf(@Nullable LoginDesign Self) {
      // The change is only recorded; executeBindings writes nothing for 0x2 because the design is
      // read when a click arrives.
      this.mSelf = Self;
      synchronized(this) {
         mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(34);
      super.requestRebind();
   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable objects are tracked, so every field change is reported as unhandled.
      switch (localFieldId) {
         default:
            return false;
      }
   }

   @Override
   public final void executeBindings() {
      final long dirtyFlags;
      synchronized(this) {
         // Taking and zeroing the flags in one locked step means a change arriving during this
         // pass sets fresh bits and causes another pass instead of being lost.
         dirtyFlags = mDirtyFlags;
         mDirtyFlags = 0;
      }
      java.lang.String password = mPassword;
      java.lang.String username = mUsername;

      // Example: after setPassword alone the flags are 0x1, so 0x1 & 0x9 = 1 updates the password
      // view, while 0x1 & 0xc = 0 leaves the username view untouched. After invalidateAll the
      // flags are 0x8, which passes both masks.
      long dirtyFlagsForTextPassword = dirtyFlags & 0x9L;
      long dirtyFlagsForUsername = dirtyFlags & 0xcL;
      // Listeners and watchers are attached only on a full pass, so they are installed once rather
      // than on every edit.
      if ((dirtyFlags & 0x8L) != 0) {
         this.buttonLogin.setOnClickListener(mCallback4);
         this.buttonRegister.setOnClickListener(mCallback5);
         this.buttonTrial.setOnClickListener(mCallback7);
         this.cardTrial.setOnClickListener(mCallback8);
         this.textForget.setOnClickListener(mCallback6);
         TextViewBindingAdapter.setTextWatcher(this.textPassword, null, null, null, textPasswordandroidTextAttrChanged);
         this.textRegister.setOnClickListener(mCallback9);
         TextViewBindingAdapter.setTextWatcher(this.textUsername, null, null, null, textUsernameandroidTextAttrChanged);
      }
      if (dirtyFlagsForTextPassword != 0) {
         // A user edit travels from the watcher through the setter and the rebind back to here,
         // writing the same text into the field it came from.
         TextViewBindingAdapter.setText(this.textPassword, password);
      }
      if (dirtyFlagsForUsername != 0) {
         TextViewBindingAdapter.setText(this.textUsername, username);
      }
   }

   /**
    * Source ids 1 to 6 come from the listeners built in the constructor; any other id matches no
    * case and does nothing.
    */
   @Override
   public final void _internalCallbackOnClick(int sourceId) {
      // localize variables for thread safety
      // LoginDesign Self
      LoginDesign self = mSelf;
      // Self != null
      boolean selfJavaLangObjectNull = false;



      switch(sourceId) {
         // Id 5 belongs to cardTrial, through mCallback8.
         case 5: {
            // Self.request(Request.TryFor5Minutes)
            selfJavaLangObjectNull = (self) != (null);
            // When no design is set, the click is dropped.
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.TryFor5Minutes);
            }
            break;
         }
         // Id 3 belongs to textForget.
         case 3: {
            // Self.request(Request.ForgetPassword)
            selfJavaLangObjectNull = (self) != (null);
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.ForgetPassword);
            }
            break;
         }
         // Id 1 belongs to buttonLogin.
         case 1: {
            // Self.request(Request.DoLogin)
            selfJavaLangObjectNull = (self) != (null);
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.DoLogin);
            }
            break;
         }
         // Id 6 belongs to textRegister.
         case 6: {
            // Self.request(Request.BuyService)
            selfJavaLangObjectNull = (self) != (null);
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.BuyService);
            }
            break;
         }
         // Id 4 belongs to buttonTrial, so the button and the trial card send the same request.
         case 4: {
            // Self.request(Request.TryFor5Minutes)
            selfJavaLangObjectNull = (self) != (null);
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.TryFor5Minutes);
            }
            break;
         }
         // Id 2 belongs to buttonRegister, so the register button and the register text send the
         // same request.
         case 2: {
            // Self.request(Request.BuyService)
            selfJavaLangObjectNull = (self) != (null);
            if (selfJavaLangObjectNull) {

               self.request(LoginDesign.Request.BuyService);
            }
            break;
         }
      }
   }
}
