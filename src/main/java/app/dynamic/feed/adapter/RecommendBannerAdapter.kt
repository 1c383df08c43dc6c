/*
 * Supplies banner pages to the com.youth.banner library, starting from an empty list.
 * onCreateHolder builds each page in code, and onBindView fills the ImageView it finds by id.
 * Binding loads the cover with 8dp rounded corners and sets a click that routes by jumpType.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.detail.post.BannerViewHolder
import app.scheme.AppRouter
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RecommendBannerBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.youth.banner.adapter.BannerAdapter

class RecommendBannerAdapter(val context: Context) : BannerAdapter<RecommendBannerBean, BannerViewHolder>(
  listOf()
) {
  override fun onBindView(holder: BannerViewHolder?, data: RecommendBannerBean?, position: Int, size: Int) {
    holder?.itemView?.findViewById<ImageView?>(R.id.iv_cover)?.loadRoundCornerImage(
      data?.cover.orEmpty(),
      DensityUtils.dpToPx(8),
      R.color.dark_main_color_0B2C5B
    )
    // With jumpType 1, jumpTarget is parsed as a Uri and opened with the source "Banner". With
    // jumpType 2, the raw string is passed to openJumpTarget. Other values do nothing. Both routes
    // cast context to BaseActivity.
    holder?.itemView?.setOnSingleClickListener {
      if (data?.jumpType == 1) {
        AppRouter.openUri(context as BaseActivity, Uri.parse(data.jumpTarget), "Banner")
      } else if (data?.jumpType == 2) {
        AppRouter.openJumpTarget(context as BaseActivity, data.jumpTarget.orEmpty())
      }
    }
  }

  override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
    val container = FrameLayout(context)
    // -1 is MATCH_PARENT, so the page and the image fill the banner.
    container.layoutParams = ViewGroup.LayoutParams(-1, -1)
    val iv = ImageView(context)
    val lp = FrameLayout.LayoutParams(-1, -1)
    lp.setMarginStart(DensityUtils.dpToPx(16))
    lp.setMarginEnd(DensityUtils.dpToPx(16))
    container.addView(iv, lp)
    // onBindView finds the image through this id, so the two must match.
    iv.id = R.id.iv_cover
    iv.scaleType = ImageView.ScaleType.CENTER_CROP
    return BannerViewHolder(container)
  }

}
