/*
 * Polls until cancelled: each round waits a role-dependent delay, then switches to the main thread
 * to have the fragment's comment view model refresh for the current room.
 */
package app.ui.detail.live.speaker

import com.valtemex.melody.im.em.EmHelper
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HotScoreUpdateCoroutine(private val fragment: DetailLiveSpeakerFragment) {
    suspend operator fun invoke(){
        repeat(Int.MAX_VALUE){
            // Role value 40 waits hostScoreDelay; any other role, or a null room, waits
            // memberScoreDelay.
            if (fragment.roomBean()?.currentUserRole == 40){
                delay(fragment.hostScoreDelay)
            }else{
                delay(fragment.memberScoreDelay)
            }
            TrendLog.i(logTag(fragment), "updating hot score")
            GlobalScope.launch(Dispatchers.Main) {
                // With no room, the id passed is 0.
                fragment.commentViewModel()?.updateRoomId(fragment.roomBean()?.id ?: 0L)
                val emHelper = EmHelper.getInstance()
                TrendLog.i(logTag(fragment), "updating member:${emHelper.memberCount}")
            }
        }
    }
}
