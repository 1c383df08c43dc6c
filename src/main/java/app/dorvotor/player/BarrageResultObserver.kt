/*
 * Pages barrage results into the fragment's barrageCacheList until the server reports no more.
 * onChanged drops failed or null results and posts ApplyBarrageResult on the fragment's handler.
 * That runnable caches each convertible entry, then posts a follow-up that either requests the
 * next page, using the last bean id as the cursor, or calls onBarrageLoadComplete.
 */
package app.dorvotor.player

import androidx.lifecycle.Observer
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.BarrageList
import kotlin.jvm.internal.Ref

class BarrageResultObserver(
    private val fragment: DorvoTorPlayerFragment
) : Observer<WrapResult<BarrageList>> {

    override fun onChanged(wrapResult: WrapResult<BarrageList>) {
        if (!wrapResult.isSuccess || wrapResult.result == null) {
            return
        }

        // If findHandler returns null, the page is dropped and neither the next load nor the
        // completion callback happens.
        fragment.findHandler()?.post(ApplyBarrageResult(wrapResult, this))
    }

    class ApplyBarrageResult(
        private val wrapResult: WrapResult<BarrageList>,
        private val observer: BarrageResultObserver
    ) : Runnable {

        override fun run() {
            val lastId = Ref.LongRef().apply { element = 0L }
            val result = wrapResult.result!! as BarrageList
            result.danmakuList.forEach { bean ->
                val comment = bean.toBarrageComments()
                // This is set for every bean, even when toBarrageComments returns null, so the
                // cursor moves past unconvertible entries. With an empty danmakuList it stays 0.
                lastId.element = bean.id
                if (comment != null) {
                    observer.fragment.barrageCacheList.add(comment)
                }
            }

            observer.fragment.requireHandler().post(object : Runnable {
                override fun run() {
                    if ((wrapResult.result!! as BarrageList).hasNext) {
                        observer.fragment.apply {
                            // When commentViewModel is null, nothing further is requested and
                            // onBarrageLoadComplete is not reached.
                            commentViewModel?.loadBarrages(
                                roomId = barrageSourceId,
                                currentCursor = lastId.element
                            )
                        }
                    } else {
                        observer.fragment.onBarrageLoadComplete()
                    }
                }
            })
        }
    }
}
