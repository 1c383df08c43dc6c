/*
 * Lays out one to four post images inside a single inflated layout and reports the height the
 * caller should reserve for them. bindImages is the entry point: it picks the visible container by
 * image count, wires taps to open a picture viewer at the tapped index, loads each URL into its
 * ImageView and sizes the cells from the given total width. A single image is sized from its own
 * aspect ratio and capped by maxHeight, or falls back to a defaultHeight square when its
 * dimensions are zero. An empty list, or any count above four, yields 0.
 */
package com.valtemex.melody.weiget.ui.home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.requestbody.SendPostMessageBody
import com.valtemex.melody.ui.web.pictureview.PictureWatchList
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import kotlinx.android.synthetic.main.layout_dynamic_multi_pic_vie.view.*

/**
 * Description: 多图
 */
class DynamicMultiPicView : FrameLayout {

    constructor(context: Context) : super(context) {
        // Every constructor inflates the same layout and adds it as the only child, so the
        // synthetic view references such as iv_1 and ll_2 resolve only after this runs.
        addView(inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(inflate(context, R.layout.layout_dynamic_multi_pic_vie, null))
    }

    // Pixel values are computed once per instance: maxHeight caps a single image's height,
    // defaultHeight is the square side used when dimensions are missing, and paddingWidth is the
    // gap between grid cells.
    private val maxHeight = DensityUtils.dpToPx(200)
    private val defaultHeight = DensityUtils.dpToPx(164)
    private val paddingWidth = DensityUtils.dpToPx(4)



    // The two-image and four-image layouts share iv_2_1 to iv_2_4, so all four get listeners even
    // for two images. Each lambda captures the list passed in, and a later bind replaces these
    // listeners.
    private fun setImageClickListeners(list: List<SendPostMessageBody.MediaBean>) {
        // 绑定点击监听器
        iv_1.setOnSingleClickListener {
            previewPictures(context, list, 0)
        }
        iv_2_1.setOnSingleClickListener { previewPictures(context, list, 0) }
        iv_2_2.setOnSingleClickListener { previewPictures(context, list, 1) }
        iv_2_3.setOnSingleClickListener { previewPictures(context, list, 2) }
        iv_2_4.setOnSingleClickListener { previewPictures(context, list, 3) }
        iv_3_1.setOnSingleClickListener { previewPictures(context, list, 0) }
        iv_3_2.setOnSingleClickListener { previewPictures(context, list, 1) }
        iv_3_3.setOnSingleClickListener { previewPictures(context, list, 2) }
    }


    private fun previewPictures(context: Context, list: List<SendPostMessageBody.MediaBean>, pos: Int) {
        // pos is checked against the raw list here and against the filtered URL list below.
        if (pos < 0 || pos > list.size) return
        // Only non-empty URLs are kept, so pos indexes the filtered list. For example, URLs [null,
        // a, b] with a tap at pos 1 open the viewer on b.
        val imgArray = ArrayList<String>()
        for (item in list) {
            val url = item?.url
            if (!url.isNullOrEmpty()) {
                imgArray.add(url)
            }
        }
        if (pos > imgArray.size) return
        // The view's context must be an Activity, because it is cast before routing.
        Routers.toPicturesWatcher(context as Activity, PictureWatchList(imgArray), pos)
    }

    /**
     * 渲染图片，需要大于零的
     * @return Int
     */
    fun bindImages(totalWidth: Int, list: List<SendPostMessageBody.MediaBean>?): Int {
        try {
            // Returns 0 when there is nothing to show or the inflated views cannot be found.
            if (list.isNullOrEmpty() || iv_1 == null) return 0
            // Visibility is set before the images are sized, so only the matching container is
            // laid out.
            updateLayoutVisibility(list.size)
            setImageClickListeners(list)
            // 四图时返回总宽度
            var resultHeight = totalWidth

            when (list.size) {
                1 -> {
                    // The single image is loaded in a posted runnable, after the current message
                    // completes. Load errors are printed and swallowed.
                    iv_1?.post {
                        try {
                            iv_1?.loadImage(list[0].url)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    resultHeight = applySingleImageSize(totalWidth, list[0])
                }

                2 -> {
                    iv_2_1.loadImage(list[0].url)
                    iv_2_2.loadImage(list[1].url)
                    // Two cells split the width minus one gap. For example, totalWidth 1000 with a
                    // 12 px gap gives 494 px squares, and 494 is returned.
                    iv_2_1.layoutParams.height = (totalWidth - paddingWidth) / 2
                    iv_2_1.layoutParams.width = (totalWidth - paddingWidth) / 2
                    iv_2_2.layoutParams.height = (totalWidth - paddingWidth) / 2
                    iv_2_2.layoutParams.width = (totalWidth - paddingWidth) / 2
                    resultHeight = (totalWidth - paddingWidth) / 2
                }

                3 -> {
                    iv_3_1.loadImage(list[0].url)
                    iv_3_2.loadImage(list[1].url)
                    iv_3_3.loadImage(list[2].url)
                    // Three cells share the width minus two gaps, using integer division. For
                    // example, (1000 - 24) / 3 = 325.
                    iv_3_1.layoutParams.width = (totalWidth - paddingWidth * 2) / 3
                    iv_3_1.layoutParams.height = (totalWidth - paddingWidth * 2) / 3
                    iv_3_2.layoutParams.width = (totalWidth - paddingWidth * 2) / 3
                    iv_3_2.layoutParams.height = (totalWidth - paddingWidth * 2) / 3
                    iv_3_3.layoutParams.width = (totalWidth - paddingWidth * 2) / 3
                    iv_3_3.layoutParams.height = (totalWidth - paddingWidth * 2) / 3
                    resultHeight = (totalWidth - paddingWidth * 2) / 3
                }

                4 -> {
                    iv_2_1.loadImage(list[0].url)
                    iv_2_2.loadImage(list[1].url)
                    iv_2_3.loadImage(list[2].url)
                    iv_2_4.loadImage(list[3].url)
                    iv_2_1.layoutParams.width = (totalWidth - paddingWidth) / 2
                    iv_2_1.layoutParams.height = (totalWidth - paddingWidth) / 2
                    iv_2_2.layoutParams.width = (totalWidth - paddingWidth) / 2
                    iv_2_2.layoutParams.height = (totalWidth - paddingWidth) / 2
                    iv_2_3.layoutParams.width = (totalWidth - paddingWidth) / 2
                    iv_2_3.layoutParams.height = (totalWidth - paddingWidth) / 2
                    iv_2_4.layoutParams.width = (totalWidth - paddingWidth) / 2
                    iv_2_4.layoutParams.height = (totalWidth - paddingWidth) / 2
                }

                else -> resultHeight = 0
            }

            return resultHeight
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return 0
    }

    // 配置布局可见性
    private fun updateLayoutVisibility(size: Int) {
        // Counts outside 1 to 4 leave the previous visibility unchanged.
        when (size) {
            1 -> {
                iv_1.visibility = View.VISIBLE
                ll_2.visibility = View.GONE
                ll_3.visibility = View.GONE
            }
            2 -> {
                iv_1.visibility = View.GONE
                ll_2.visibility = View.VISIBLE
                ll_3.visibility = View.GONE
                // With two images only the top row of the grid is shown, and the bottom row
                // holding iv_2_3 and iv_2_4 is hidden.
                ll_2_top.visibility = View.VISIBLE
                ll_2_bottom.visibility = View.GONE
            }
            3 -> {
                iv_1.visibility = View.GONE
                ll_2.visibility = View.GONE
                ll_3.visibility = View.VISIBLE
            }
            4 -> {
                iv_1.visibility = View.GONE
                ll_2.visibility = View.VISIBLE
                ll_3.visibility = View.GONE
                ll_2_top.visibility = View.VISIBLE
                ll_2_bottom.visibility = View.VISIBLE
            }
        }
    }

    // 单图尺寸计算
    private fun applySingleImageSize(width: Int, bean: SendPostMessageBody.MediaBean): Int {
        // A zero width or height in the media data selects the fixed defaultHeight square with
        // CENTER_CROP.
        return if (bean.width != 0 && bean.height != 0) {
            iv_1.scaleType = ImageView.ScaleType.FIT_XY
            // 高宽比
            var imageHeight = ((bean.height * width) / bean.width.toFloat())

            // When the height scaled to the full width exceeds maxHeight, the width shrinks to
            // keep the ratio. For example, with a 1000x2000 image, width 600 and a maxHeight of
            // 550, the scaled height 1200 is capped to 550 and the width becomes 0.5 × 550 = 275.
            if (imageHeight > maxHeight) {
                iv_1.layoutParams.width =
                    ((bean.width.toFloat() / bean.height) * maxHeight).toInt()
                iv_1.layoutParams.height = maxHeight
                imageHeight = maxHeight.toFloat()
            } else {
                // Otherwise the image takes the full width. For example, a 2000x1000 image at
                // width 600 becomes 300 px high.
                iv_1.layoutParams.width = width
                iv_1.layoutParams.height = imageHeight.toInt()
            }
            Log.i("TAG", "计算单图高度：$imageHeight")
            // Returns the possibly capped height truncated to Int, which matches the height just
            // set on iv_1.
            imageHeight.toInt()
        } else {
            iv_1.layoutParams.width = defaultHeight
            iv_1.layoutParams.height = defaultHeight
            iv_1.scaleType = ImageView.ScaleType.CENTER_CROP
            defaultHeight
        }
    }
}
