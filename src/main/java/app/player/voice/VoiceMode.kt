package app.player.voice

/**
 * 变声音效。NORMAL 关闭变声，其余各对应引擎的一个变声预设。
 */
enum class VoiceMode {
    /** 原声 */
    NORMAL,

    /** 清新 */
    FRESH,

    /** 中性 */
    NEUTRAL,

    /** 活力（低沉） */
    VITALITY,

    /** 甜美 */
    SWEET
}
