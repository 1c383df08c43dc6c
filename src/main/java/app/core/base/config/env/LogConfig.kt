package app.core.base.config.env

/**
 * Whether the trend log writes; follows the app's one logging switch (app.logging.LogConfig).
 */
object LogConfig {
    fun isLogEnabled(): Boolean = app.logging.LogConfig.enabled
}
