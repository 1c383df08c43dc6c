/*
 * Runs one Flutter page on its own engine and answers the page's method calls by passing them to
 * the delegate. The constructor starts the engine from a group shared across the process and opens
 * the channel on that engine's messenger. attach installs the handler, and detach destroys the
 * engine and clears the handler. So the order is construct, attach, then detach.
 */
package com.valtemex.melody.flutter

import android.app.Activity
import android.content.Context
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * One Flutter engine running [entrypoint] for one page, and the method channel between that page
 * and [delegate]. The engines come from one engine group, so pages after the first start fast.
 */
class EngineBindings(activity: Activity, val delegate: EngineBindingsDelegate, entrypoint: String) {

    val engine: FlutterEngine
    val channel: MethodChannel

    init {
        // Pairs the bundle path that the Flutter loader found with the Dart function named by
        // entrypoint, which the engine runs instead of main.
        val dartEntrypoint = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint
        )
        // Engines spawned from one group share resources, which is why pages after the first start
        // fast.
        engine = engineGroup(activity).createAndRunEngine(activity, dartEntrypoint)
        channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME)
    }

    /**
     * Starts answering the Flutter page's calls.
     */
    fun attach() {
        // Each branch answers result exactly once: with a value for the two fetches, with null for
        // commands, and with notImplemented for unknown names. downloadImage and openWeb cast
        // call.arguments, which must be a single String.
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "fetchNativeData" -> result.success(delegate.fetchNativeData())
                "fetchAiUserId" -> result.success(delegate.fetchAiUserId())
                "next" -> {
                    delegate.onNext()
                    result.success(null)
                }
                "downloadImage" -> {
                    delegate.downloadImage(call.arguments as String)
                    result.success(null)
                }
                "openWeb" -> {
                    delegate.openWeb(call.arguments as String)
                    result.success(null)
                }
                "jumpToRecharge" -> {
                    delegate.jumpToRecharge()
                    result.success(null)
                }
                "closeNativePage" -> {
                    delegate.closeNativePage()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Stops answering and destroys the engine; the page is gone.
     */
    fun detach() {
        engine.destroy()
        channel.setMethodCallHandler(null)
    }

    companion object {
        private const val CHANNEL_NAME = "com.valtemex.melody/native"

        /**
         * One group for all instances, made on first use from the application context, so it does
         * not hold on to the first activity.
         */
        private var engines: FlutterEngineGroup? = null

        /**
         * Synchronized so that two first calls on different threads cannot create two groups.
         */
        @Synchronized
        private fun engineGroup(context: Context): FlutterEngineGroup =
            engines ?: FlutterEngineGroup(context.applicationContext).also { engines = it }
    }
}
