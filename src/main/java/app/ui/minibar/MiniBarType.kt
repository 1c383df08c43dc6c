package app.ui.minibar

/**
 * What the floating mini bar stands for: a room the user hosts (OWNER) or speaks in (BROADCAST),
 * a room the user listens to (LISTENER), or column (COLUMN) or podcast (PODCAST) playback.
 */
enum class MiniBarType {
    OWNER,
    BROADCAST,
    LISTENER,
    COLUMN,
    PODCAST
}
