// Stand-in for Flutter's FlutterLoader: where the app's Dart bundle sits among its assets. No engine is
// loaded here (libflutter.so can't run).
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
