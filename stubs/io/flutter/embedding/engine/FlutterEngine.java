// Stand-in for Flutter's FlutterEngine (it needs libflutter.so and compiled Dart code, which can't run
// here): a host-side engine object with its DartExecutor; no Dart code runs in it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public synchronized void destroy() {
        if (destroyed) return;
        destroyed = true;
        dartExecutor.detach();
    }
}
