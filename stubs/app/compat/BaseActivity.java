// Replaces androidx.appcompat.app.AppCompatActivity, as the code uses it (invalidateOptionsMenu is
// the platform's).
package app.compat;

public class BaseActivity extends androidx.fragment.app.f {
}
