// Stand-in for Flutter's FlutterEngineGroup (engines need libflutter.so, which can't run here): makes
// FlutterEngine stand-ins and hands each its entrypoint.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(
                entrypoint != null ? entrypoint : DartExecutor.DartEntrypoint.createDefault());
        return engine;
    }
}
