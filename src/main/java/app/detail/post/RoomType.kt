package app.detail.post

/**
 * Kind of room a speaker list shows: a live room (mode 1), whose host sits on the large first seat,
 * or a chat room.
 */
enum class RoomType {
    TYPE_LIVE,
    TYPE_CHAT
}
