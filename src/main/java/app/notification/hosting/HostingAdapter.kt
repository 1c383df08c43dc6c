/*
 * Binds each UserBean to an item_notify_hosting row. The row shows a wave animation, the avatar,
 * the nickname and a rounded gradient badge for live or talking mode. A click on the row routes to
 * the detail screen for that user's room. Layout margins depend on the adapter position, so the
 * first row is inset from the left edge.
 */
package app.notification.hosting

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.UserBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.android.synthetic.main.item_notify_hosting.view.*

class HostingAdapter(val context: Context) : BaseQuickAdapter<UserBean, BaseQuickViewHolder>(context, R.layout.item_notify_hosting) {
    override fun convert(holder: BaseQuickViewHolder?, bean: UserBean?) {
        // A null holder means there is nothing to bind, so the method returns early.
        holder ?: return
        holder.itemView?.run {
            lav.startWave(10)
            iv_avatar.loadAvatar(bean?.avatar)
            tv_nickname.text = bean?.nickname
            // A fresh drawable is built per bind, so rows never share mutable badge state.
            val drawable = GradientDrawable()
            drawable.cornerRadius = DensityFloatUtils.dpToPx(9f)
            // livingMode 1 selects the purple gradient and the "living" label. Any other value,
            // including a null bean, falls to the blue gradient and the talking label.
            val colors = if (bean?.livingMode == 1) {
                tv_living_type.text = context.getString(R.string.living)
                intArrayOf(Color.parseColor("#7C3EFF"), Color.parseColor("#A676FF"))
            } else {
                tv_living_type.text = context.getString(R.string.tv_status_talking)
                intArrayOf(Color.parseColor("#1DCBF2"), Color.parseColor("#0965D0"))
            }
            drawable.colors = colors
            tv_living_type.background = drawable

            // The margin is reset explicitly for every other row because views are recycled. A
            // view that was once at position 0 would otherwise keep its 10 dp inset. The cast
            // requires the row's layout params to be MarginLayoutParams.
            if(holder.layoutPosition == 0) {
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = DensityUtils.dpToPx(10)
            } else {
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
            }

            // The context must be a BaseActivity for the cast to succeed. With a null bean, a
            // click does nothing.
            setOnSingleClickListener {
                (context as BaseActivity).also {
                    if (bean != null) {
                        Routers.toDetailActivity(it, bean.roomId, bean.userId, bean.livingMode)
                    }
                }
            }
        }
    }
}
