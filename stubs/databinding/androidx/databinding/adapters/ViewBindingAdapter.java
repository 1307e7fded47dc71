// Stand-in for the AndroidX data-binding runtime: the padding setters of the view binding adapters.
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
    public static void setPaddingTop(View view, float padding) {
        view.setPaddingRelative(view.getPaddingStart(), pixels(padding), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, float padding) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), pixels(padding));
    }

    public static void setPaddingStart(View view, float padding) {
        view.setPaddingRelative(pixels(padding), view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingEnd(View view, float padding) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), pixels(padding), view.getPaddingBottom());
    }

    // Rounds to whole pixels; a non-zero value never rounds to 0.
    private static int pixels(float value) {
        int result = (int) (value + 0.5f);
        return result != 0 || value == 0 ? result : (value > 0 ? 1 : -1);
    }
}
