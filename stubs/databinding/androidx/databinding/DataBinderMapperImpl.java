// Stand-in for the AndroidX data-binding runtime: the layout-to-binding map that the data-binding
// compiler normally generates. Only layouts inflated through ViewDataBinding.inflateInternal are listed.
package androidx.databinding;

import android.view.View;

import com.creamdata.clash.R;
import com.github.kr328.clash.design.databinding.DesignSettingsCommonBindingImpl;

final class DataBinderMapperImpl {
    static ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.design_settings_common) {
            return new DesignSettingsCommonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("No binding for layout " + view.getTag());
    }
}
