/*
 * Mention-user callback that accepts any user and does nothing.
 */
package app.detail.live

import com.valtemex.melody.api.restapi.requestbody.MentionUser

object MentionUserNoOpHandler : (MentionUser) -> Unit {
    override fun invoke(user: MentionUser) = Unit
}
