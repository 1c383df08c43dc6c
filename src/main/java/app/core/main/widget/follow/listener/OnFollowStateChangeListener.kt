package app.core.main.widget.follow.listener

/**
 * Told by a follow button when a follow, unfollow or unblock it sent has gone through.
 */
interface OnFollowStateChangeListener {

    /**
     * state is the new relation as the server names it: -1 blocked, 1 not following, 2 following,
     * 3 following each other.
     */
    fun onFollowStateChange(state: Int)
}
