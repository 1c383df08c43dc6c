/*
 * Used as a function value: each MentionUser passed to invoke is posted to the LiveEventBus
 * channel "mention_user".
 */
package app.dorvotor.player

import com.valtemex.melody.api.restapi.requestbody.MentionUser
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

// (MentionUser) -> Unit ---------------------------------------------

object MentionUserPoster : (MentionUser) -> Unit {

    override fun invoke(mentionUser: MentionUser) {
        postMentionUser(mentionUser)
    }

    private fun postMentionUser(mentionUser: MentionUser) {
        // postValue hands the value to the bus instead of setting it directly.
        LiveEventBus.get()
            .with("mention_user")
            .postValue(mentionUser)
    }
}
