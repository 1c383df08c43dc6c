/*
 * Binds each room booking record into a list row showing start time, topic, host, booked count and
 * status markers, and loads the cover image with Glide. When a cover finishes loading, the row's
 * room is fetched again by data position. If it has no main color and none is being made, the
 * shown drawable is turned into a bitmap and its color is computed in a coroutine. The
 * mainColorGenerating flag on each RoomsBean stops a second run from starting while one is
 * pending.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.utils.BitmapUtil
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BookingAdapter(val context: Context) : BaseQuickAdapter<RoomsBean, BaseQuickViewHolder>(context, R.layout.item_booking) {

    private val mGson = Gson()

    /**
     * Does nothing when either the holder or the bean is null.
     */
    override fun convert(holder: BaseQuickViewHolder?, bean: RoomsBean?) {
        holder?.let {
            bean?.let { bean ->
                val ownerStr = context.getString(R.string.host_who, bean.owner.nickname)
                val beginTime = bean.beginTime
                it.setText(R.id.tv_opening_time, TimeUtils.formatRoomStart(beginTime) + context.getString(R.string.opening))
                it.setText(R.id.tv_booking_topic, bean.topic)
                it.setText(R.id.tv_booking_nickname, ownerStr)
                it.setText(R.id.tv_appointment, NumberUtils.simplifyNumber(bean.bookedNum) + context.getString(R.string.people_appointment))
                // A null unread value counts as false, so the tip icon stays hidden.
                it.setVisible(R.id.iv_tips, bean.unread ?: false)
                it.setVisible(R.id.tv_checking, bean.status == 10)
                val ivCover = it.getView<ImageView>(R.id.iv_cover)
                // Header rows are subtracted so the index points into getData(); with one header,
                // a row at layout position 3 gets index 2.
                loadCover(ivCover, bean, it.layoutPosition - headerLayoutCount) { index ->
                    kotlin.runCatching {
                        // If the list changed and the index no longer fits, runCatching swallows
                        // the error and no color work starts.
                        getData()[index]
                    }.onSuccess { roomBean ->
                        if (!roomBean.mainColorGenerating && roomBean.getMainColor() == 0) {
                            // 生成
                            val ivBgMask = it.getView<ImageView>(R.id.iv_bg_mask)
                            autoGenerateMainColor(roomBean, ivCover)
                        }
                    }
                }
            }
        }

    }

    /**
     * The callback gets the given index only after a successful load, never after a failure.
     */
    fun loadCover(imageView: ImageView, item: RoomsBean, index: Int, onResourceReady: (Int) -> Unit) {
        Glide.with(imageView)
            .load(item.bgPic)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's normal path.
                    return false
                }

                override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                ): Boolean {
                    onResourceReady(index)
                    // Returning false lets Glide put the drawable into the view, so the later post
                    // finds it there.
                    return false
                }
            }).into(imageView)
    }


    private fun autoGenerateMainColor(item: RoomsBean, imageView: ImageView?) {
        // 生成
        if (imageView != null && !item.mainColorGenerating && item.getMainColor() == 0) {
            item.mainColorGenerating = true
            // The view is read on the main thread once the loaded image has been applied to it.
            imageView.post {
                // A bitmap is made only if the view holds a drawable and has a positive laid-out
                // size.
                val drawable = imageView.drawable
                val bitmap = if (drawable != null && imageView.width > 0 && imageView.height > 0) drawable.toBitmap() else null
                GlobalScope.launch {
                    // The flag is cleared even without a bitmap, so a later bind can try again
                    // while the color is still 0.
                    item.mainColorGenerating = false
                    if (bitmap != null) {
                        item.setMainColor(BitmapUtil.getMainColor(bitmap))
                    }
                }
            }
        }
    }

}
