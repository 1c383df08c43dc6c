package app.playback.column

/**
 * 专栏回放的播放状态
 */
enum class PlayState {
    // 未开始
    IDLE,

    // 播放中
    PLAYING,

    // 暂停
    PAUSE,

    // 播放完成
    FINISH
}
