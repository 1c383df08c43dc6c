package app.dialog

/**
 * Where a user's profile card (SenderProfileDialog) was opened from; it decides what the card
 * offers.
 */
object CommentSourceType {
    // Anywhere else: a post list, a comment list
    const val TYPE_OTHER = 0

    // The chat of a live room, by someone who is not its host
    const val TYPE_INPUT = 1

    // The chat of a live room, by its host looking at someone else: the host's actions are offered
    const val TYPE_LIVING_ROOM = 2
}
