/*
 * Turns a successful wrapped result into comment items off the main thread, then sets them on the
 * fragment's comments page and scrolls its list to the newest entry; unsuccessful results are
 * ignored.
 */
package app.ui.detail.live.speaker

import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ChatMessageListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ResultObserver<T>(private val fragment: DetailLiveSpeakerFragment): Observer<T> {
    override fun onChanged(t: T) {
        // The cast assumes every observed value is a WrapResult.
        val result = t as WrapResult<*>
        if (result.isSuccess) {
            GlobalScope.launch{
                // A null payload or null message list yields an empty list.
                val comments = (result.result as ChatMessageListBean?)?.messages?.map {
                    it.toComments()
                }?.let { it.toMutableList() } ?: listOf()

                GlobalScope.launch(Dispatchers.Main) {
                    fragment.commentsPage().setComments(comments)
                    try {
                        // Scrolling is posted so it runs after the list takes the new comments;
                        // the target is the last index, e.g. 2 for three comments.
                        fragment.commentsPage().view?.findViewById<RecyclerView>(R.id.rv_comments)?.post{
                            try {
                                fragment.commentsPage().view?.findViewById<RecyclerView>(R.id.rv_comments)?.scrollToPosition(
                                    comments.size - 1
                                )
                            }catch (e: Throwable){
                                Log.e(logTag(fragment), "initObserver: scroll error - ${e.message}", )
                            }
                        }
                    }catch (e: Throwable){
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
