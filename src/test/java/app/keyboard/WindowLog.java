package app.keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowService;

/** Counts the window requests the service makes (tests name these in {@code @Config(shadows = ...)}). */
final class WindowLog {
    static int hides;
    static int pickers;
    /** Robolectric gives the service no window: a test says whether its input view shows. */
    static boolean inputViewShown;

    @Implements(InputMethodService.class)
    public static class Service extends ShadowService {
        @Implementation
        protected void requestHideSelf(int flags) {
            hides++;
        }

        @Implementation
        protected boolean isInputViewShown() {
            return inputViewShown;
        }
    }

    @Implements(InputMethodManager.class)
    public static class Manager extends ShadowInputMethodManager {
        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }
}
