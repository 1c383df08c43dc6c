// Stand-in for Flutter's BinaryMessenger, reduced to what MethodChannel needs: the link between the
// host and the Dart side of a channel, here carrying method calls rather than encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a call to the Dart side of the channel; the answer goes to the callback (which may be null). */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /** Sets (or with null, removes) the host handler of calls the Dart side makes on the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
