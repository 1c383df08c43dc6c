package com.valtemex.melody.flutter

/**
 * What a Flutter page asks of the activity that hosts it, over the channel of [EngineBindings].
 */
interface EngineBindingsDelegate {

    /**
     * The request headers and the API base URL, as one JSON string.
     */
    fun fetchNativeData(): String

    fun fetchAiUserId(): Long

    /**
     * The Flutter flow is done and the app goes on to its next page.
     */
    fun onNext()

    fun downloadImage(url: String)

    fun openWeb(url: String)

    fun jumpToRecharge()

    fun closeNativePage()
}
