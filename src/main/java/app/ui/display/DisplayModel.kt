package app.ui.display

/**
 * What a chat row shows of its sender besides the name: the avatar url and the note.
 */
data class DisplayModel(val avatar: String?, val note: String?)
