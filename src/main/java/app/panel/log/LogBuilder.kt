/*
 * Collects key and value lines in a buffer, padding short keys with spaces to a fixed width so the
 * equals signs line up, then writes the whole buffer as one info log entry and empties it. Each
 * addEntry returns the same builder, so calls chain.
 */
package app.panel.log

import app.logging.Logger

class LogBuilder(
        private var keyLength: Int
) {

    companion object Factory {

        fun create(keyWidth: Int = 50): LogBuilder = LogBuilder(keyWidth)

    }

    private val stringBuilder = StringBuilder()
    /**
     * Padding is cut from this string of 100 spaces, so keyLength minus the key's length must not
     * exceed 100.
     */
    private val defaultKey = "                                                                                                    "

    fun addEntry(key: String = "", value: String): LogBuilder {
        when {
            key.isEmpty() -> {
                stringBuilder.append("$value \n")
            }
            // With the default width of 50 and the key "uid", the code appends 47 spaces, so the
            // key takes up 50 characters before " = ".
            key.length < keyLength -> {
                // pad short keys so the "=" signs line up
                stringBuilder.append("${key}${defaultKey.subSequence(0, keyLength - key.length)} = $value \n")
            }
            else -> {
                stringBuilder.append("$key = $value \n")
            }
        }
        return this
    }

    fun flush(tag: String) {
        val log = stringBuilder.toString()
        Logger.info(tag, log)

        // Clearing after logging means the next flush holds only entries added since this one.
        stringBuilder.clear()
    }

}
