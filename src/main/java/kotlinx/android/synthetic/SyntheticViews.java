package kotlinx.android.synthetic;

import android.view.View;
import androidx.fragment.app.Fragment;

/**
 * The lookup behind the Fragment accessors in kotlinx.android.synthetic.main: a view of the fragment's
 * view, or null once the fragment has no view (before onCreateView, after onDestroyView), as the Kotlin
 * Android Extensions plugin's accessors gave. Written in Java so that Kotlin sees the platform type
 * those accessors had: callers use both `rv.x` and `rv?.x`.
 */
public final class SyntheticViews {

    private SyntheticViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
