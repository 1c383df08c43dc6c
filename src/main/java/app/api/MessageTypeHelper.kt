package app.api

/**
 * The kinds of rich content a post or moment body (SendPostMessageBody.type) can be: 0 text with
 * pictures, 1 text, 2 picture, 3 and 4 voice. A newer server may send kinds this version can't
 * show.
 */
object MessageTypeHelper {

    private const val MAX_SUPPORTED_TYPE = 4

    fun isSupportedType(type: Int): Boolean = type in 0..MAX_SUPPORTED_TYPE
}
