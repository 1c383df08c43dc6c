// Stand-in for Flutter's FlutterActivity (Flutter's engine and renderer need libflutter.so, which can't
// run here): an activity that takes the engine provideFlutterEngine gives, or makes and runs its own
// (destroyed with the activity), and shows an empty host view where Flutter would draw.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            ownsEngine = true;
        }
        setContentView(new FrameLayout(this));
    }

    /** An engine for this activity to use instead of making its own; null to make one. */
    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownsEngine && flutterEngine != null) flutterEngine.destroy();
        flutterEngine = null;
    }
}
