package app.detail.live

/**
 * 当前房间
 * */
val TYPE_CURRENT_ROOM = 1

/**
 * 贡献榜
 * */
val TYPE_CONTRIBUTE = 3

/**
 * 全平台
 * */
val TYPE_ALL_PLATFORM = 2
