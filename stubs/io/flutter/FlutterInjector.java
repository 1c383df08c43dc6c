// Stand-in for Flutter's FlutterInjector (the Flutter engine needs libflutter.so and compiled Dart code,
// which can't run here): hands out the FlutterLoader that knows where the Dart bundle would be.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader flutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
