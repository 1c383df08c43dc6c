// Stand-in for Flutter's DartExecutor (the Dart VM needs libflutter.so and compiled Dart code, which
// can't run here): records the entrypoint it was asked to run and is the engine's messenger. No Dart
// code runs, so a call sent to the Dart side is answered notImplemented (on the main thread), and the
// host handlers registered for Dart's calls are called only through callHost.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
        Log.i("DartExecutor", "no Dart VM here: entrypoint " + entrypoint.dartEntrypointFunctionName + " does not run");
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        if (callback != null) mainHandler.post(callback::notImplemented);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /**
     * A call the Dart side makes on the channel, as the page's Dart code would: handed to the host
     * handler on the calling thread; without a handler it is answered notImplemented.
     */
    public void callHost(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }

    /** The engine is destroyed: the host handlers are dropped. */
    public void detach() {
        handlers.clear();
    }
}
