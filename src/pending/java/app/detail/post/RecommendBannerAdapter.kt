/*
 * Supplies recommendation banner pages: onCreateHolder builds each page in code as a full-size
 * FrameLayout holding a 64x70dp ImageView, and onBindView loads the cover into it and attaches a
 * tap handler chosen by jumpType. The adapter starts with an empty list.
 */
package app.detail.post

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import app.scheme.AppRouter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RecommendBannerBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadRoundCornerImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.youth.banner.adapter.BannerAdapter
import com.valtemex.melody.utils.DensityUtils

class RecommendBannerAdapter(val context: Context) : BannerAdapter<RecommendBannerBean, BannerViewHolder>(emptyList()) {

    override fun onBindView(holder: BannerViewHolder?, data: RecommendBannerBean?, position: Int, size: Int) {
        holder?.view?.apply {
            findViewById<ImageView>(R.id.iv_cover)?.apply {
                // A null item loads an empty URL; corners are rounded by 4dp.
                loadRoundCornerImage(data?.cover ?: "", DensityUtils.dp(4))
            }
        }
        holder?.view?.setOnSingleClickListener {
            // jumpType 1 opens jumpTarget as a parsed Uri and 2 opens it as a scheme string; other
            // values do nothing. Both casts need context to be a BaseActivity.
            if (data?.jumpType == 1) {
                AppRouter.openUri(context as BaseActivity, Uri.parse(data.jumpTarget) , "Banner")
            } else if (data?.jumpType == 2) {
                AppRouter.openScheme(context as BaseActivity, data.jumpTarget ?: "")
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(context)

        val fl = FrameLayout(context)
        fl.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        imageView.setPadding(0, 0, 0, DensityUtils.dp(6))

        val lp =FrameLayout.LayoutParams(DensityUtils.dp(64), DensityUtils.dp(70))
        fl.addView(imageView, lp)
        
        // Lets onBindView find this image inside the frame by R.id.iv_cover.
        imageView.id = R.id.iv_cover
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        return BannerViewHolder(fl)
    }
}
