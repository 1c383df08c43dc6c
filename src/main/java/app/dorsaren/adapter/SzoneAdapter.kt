/*
 * Binds one SzoneDetailBean to an item_personal_zone row: background image, topic, host name, a
 * visit count, a marker for the current user's own item, and up to three post previews.
 * SzoneAdapter.convert only forwards to the companion bindHolder, which can also be called
 * directly with any BaseQuickViewHolder. bindHolder first resets the shared views, then picks
 * either the single-preset-post layout or the regular layout. For each post in the regular layout
 * it calls setContentText, which turns the post's parsed rich content into a one-line preview.
 */
package app.dorsaren.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible

import com.google.android.material.imageview.ShapeableImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.utils.NumberUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

import com.valtemex.melody.utils.DensityUtils

/**
 * The adapter keeps the context it was given so that convert can pass it to bindHolder, which uses
 * it for string resources.
 */
class SzoneAdapter(val context: Context) :
    BaseQuickAdapter<SzoneDetailBean, BaseQuickViewHolder>(context, R.layout.item_personal_zone) {

    /**
     * Always uses the default needMarginVertical = true, so rows bound here get vertical margins.
     */
    override fun convert(holder: BaseQuickViewHolder?, item: SzoneDetailBean?) {
        bindHolder(holder, context, item)
    }

    companion object {

        @SuppressLint("SetTextI18n")
        fun bindHolder(
            viewHolder: BaseQuickViewHolder?,
            context: Context,
            bean: SzoneDetailBean?,
            needMarginVertical: Boolean = true
        ) {

            // A null holder or itemView returns early, so the row keeps whatever it showed before.
            viewHolder ?: return
            val layout = viewHolder.itemView ?: return
            if (needMarginVertical) {
                // The cast needs the row's layout params to be MarginLayoutParams; any other type
                // throws ClassCastException. The 10 dp margins are converted to pixels.
                val manager = layout.layoutParams as ViewGroup.MarginLayoutParams
                manager.topMargin = DensityUtils.dp2px(10)
                manager.bottomMargin = DensityUtils.dp2px(10)
            }
            // A null bean or null bgPic passes an empty string to loadImage.
            layout.findViewById<ShapeableImageView>(R.id.iv_bg).loadImage(bean?.bgPic ?: "")
            layout.findViewById<TextView>(R.id.tv_szone_title).text = bean?.topic
            layout.findViewById<TextView>(R.id.tv_host_name).text = bean?.owner?.nickname
            // A null pv counts as 0, and any value of 0 or less hides both the count label and its
            // title. For example, pv = 5 shows both.
            if ((bean?.pv ?: 0L) <= 0L){
                layout.findViewById<TextView>(R.id.tv_coming_title).isVisible = false
                layout.findViewById<TextView>(R.id.tv_num_coming).isVisible = false
            }else{
                layout.findViewById<TextView>(R.id.tv_coming_title).isVisible = true
                layout.findViewById<TextView>(R.id.tv_num_coming).isVisible = true
            }
            // The marker is shown only when the owner's userId equals the signed-in user's id.
            if (bean?.owner?.userId == AccountManager.currentUserInfo.userId) {
                layout.findViewById<ImageView>(R.id.iv_my_szone).isVisible = true
            } else {
                layout.findViewById<ImageView>(R.id.iv_my_szone).isVisible = false
            }
             // The count text is set even when the row hid it above.
             layout.findViewById<TextView>(R.id.tv_num_coming).text =
                NumberUtils.simplifyNumber(bean?.pv)
            // Holders are recycled, so all three preview rows are hidden first. Only rows for
            // posts that exist are shown again below; with two posts, the third stays hidden.
            layout.findViewById<LinearLayout>(R.id.ll_content_first).isVisible = false
            layout.findViewById<LinearLayout>(R.id.ll_content_second).isVisible = false
            layout.findViewById<LinearLayout>(R.id.ll_content_third).isVisible = false

            // This branch runs only when there is exactly one post and it is preset. A null bean
            // gives a null size, so it falls to the else branch.
            if (bean?.hotPosts?.size == 1 && bean.hotPosts?.get(0)?.preset == true) {
                // This check uses ownerId, while the marker above compares owner.userId.
                if (bean.ownerId == AccountManager.currentUserInfo.userId) {
                    // For the owner, the empty-state block shows the preset post's avatar and
                    // content in place of the regular list.
                    viewHolder.setVisible(R.id.ll_self_none_content, true)
                    viewHolder.setVisible(R.id.ll_whole_content, false)
                    viewHolder.setVisible(R.id.ll_content_none, true)
                    viewHolder?.itemView?.findViewById<ImageView>(R.id.iv_avatar_none)?.apply {
                        this.loadAvatar(bean.hotPosts?.get(0)?.user?.avatar)

                    }

                    viewHolder.setText(
                        R.id.tv_content_none,
                        bean.hotPosts?.get(0)?.content ?: ""
                    )
                } else {
                    // For other viewers, the regular container is shown, but the early return
                    // skips the loop, so all three preview rows stay hidden.
                    viewHolder.setVisible(R.id.ll_self_none_content, false)
                    viewHolder.setVisible(R.id.ll_whole_content, true)
                    viewHolder.setVisible(R.id.ll_content_none, false)
                }
                // A single preset post is not listed as a regular post
                return
            } else {
                // In the regular case the empty-state views are hidden before posts fill the three
                // rows.
                viewHolder.setVisible(R.id.ll_self_none_content, false)
                viewHolder.setVisible(R.id.ll_whole_content, true)
                viewHolder.setVisible(R.id.ll_content_none, false)
            }
            bean?.apply {
                // Only indices 0, 1 and 2 have a branch, so posts after the third are ignored.
                this.hotPosts?.forEachIndexed { index, hotPosts ->

                    when (index) {
                        0 -> {
                            layout.findViewById<LinearLayout>(R.id.ll_content_first).isVisible =
                                true
                            layout.findViewById<ImageView>(R.id.iv_avatar_first)
                                .loadAvatar(hotPosts.user.avatar)


                            layout.findViewById<TextView>(R.id.tv_content_first).apply {
                                // The rich content is parsed once and stored on the post object.
                                // Later binds of the same bean reuse the stored result instead of
                                // parsing again.
                                if (hotPosts.richContentBody == null) {
                                    hotPosts.richContentBody =
                                        SendPostMessageBody.handleContent(hotPosts.richContent)

                                }
                                // If parsing left richContentBody null, setContentText falls back
                                // to the plain content string.
                                setContentText(
                                    context,
                                    this, hotPosts.content, hotPosts.richContentBody
                                );
                            }

                        }
                        // The second post fills the second row in the same way as the first.
                        1 -> {
                            layout.findViewById<LinearLayout>(R.id.ll_content_second).isVisible =
                                true
                            layout.findViewById<ImageView>(R.id.iv_avatar_second)
                                .loadAvatar(hotPosts.user.avatar)

                                layout.findViewById<TextView>(R.id.tv_content_second)
                                    .apply {
                                        if (hotPosts.richContentBody == null) {
                                            hotPosts.richContentBody =
                                                SendPostMessageBody.handleContent(
                                                    hotPosts.richContent
                                                )
                                        }

                                        setContentText(
                                            context,
                                            this, hotPosts.content, hotPosts.richContentBody
                                        );
                                    }

                        }
                        // The third post fills the last row, and it is the final slot the when
                        // handles.
                        2 -> {
                            layout.findViewById<LinearLayout>(R.id.ll_content_third).isVisible =
                                true
                            layout.findViewById<ImageView>(R.id.iv_avatar_third)
                                .loadAvatar(hotPosts.user.avatar)


                            layout.findViewById<TextView>(R.id.tv_content_third)
                                .apply {
                                    if (hotPosts.richContentBody == null) {
                                        hotPosts.richContentBody =
                                            SendPostMessageBody.handleContent(
                                                hotPosts.richContent
                                            )
                                    }

                                    setContentText(
                                        context,
                                        this, hotPosts.content, hotPosts.richContentBody
                                    );
                                }

                        }
                    }

                }
            }
        }

        /**
         * TextView 赋值
         */
        private fun setContentText(
            context: Context,
            view: TextView,
            con: String,
            contentBody: SendPostMessageBody?
        ) {
            // With no parsed body, the raw content string is shown unchanged.
            if (contentBody == null) {
                view.text = con
            } else {
                // Type 0 shows the body text, with the image label added if the images list is not
                // empty. For example, text "hi" with two images shows "hi" followed by the
                // image_text string. A null text shows just the label.
                if (contentBody.type == 0) {
                    view.text =
                        (contentBody.text ?: "") + (if ((contentBody.images?.isNotEmpty() == true)) context.getString(
                            R.string.image_text
                        ) else "");
                } else {
                    // Types 1 to 4 start from typeText, using empty if it is null. Type 2 adds the
                    // image label, and types 3 and 4 both add the audio label.
                    when (contentBody.type) {
                        1 -> {
                            var text =
                                contentBody.typeText ?: "";
                            view.text = text;
                        }
                        2 -> {
                            var text =
                                contentBody.typeText ?: "";
                            text = text + context.getString(R.string.image_text)
                            view.text = text
                        }
                        3 -> {
                            var text =
                                contentBody.typeText ?: "";

                            text = text + context.getString(R.string.audio)
                            view.text = text

                        }
                        4 -> {
                            var text =
                                contentBody.typeText ?: "";

                            text = text + context.getString(R.string.audio)
                            view.text = text

                        }
                        else -> {
                            // Any other type shows contentBody.text directly, which may be null.
                            view.text = contentBody.text
                        }
                    }


                }
            }
        }
    }
}
