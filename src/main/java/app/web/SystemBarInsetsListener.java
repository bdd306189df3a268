/*
 * Keeps the root view's content clear of the status and navigation bars by turning their insets
 * into padding every time insets are applied.
 */
package app.web;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Pads the root view by the system bars, so the page is drawn between them. */
public final class SystemBarInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets go back as received, not consumed.
        return insets;
    }
}
