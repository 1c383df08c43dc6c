package app.core.common.api

/**
 * Keys under which server data is kept in KVPrefs.
 */
object ApiPrefs {

    enum class Keys(private val key: String) {
        // The global settings (GlobalSetting) as JSON
        GLOBAL_SETTING("global_setting");

        fun value(): String = key
    }
}
