/*
 * Draws flower bitmaps that fly along curves, growing and fading as they go. addFlower (or
 * launchFlower, which supplies the view's stored middle and end points) builds a FlowerInfo with a
 * path and a randomly chosen bitmap, wraps it in a FlowerTask and starts a two-second linear
 * animator for it. Each animator frame writes the task's progress and requests a redraw, and
 * onDraw then places every queued task's bitmap along its path. The task list is shared between
 * the animators and onDraw, and a task leaves it when its animator ends. Bitmaps are loaded at
 * construction and again on attach if the list is empty, and recycled on detach.
 */
package com.valtemex.melody.weiget.like

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PathMeasure
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.graphics.drawable.DrawableCompat
import app.config.ui.widget.flower.FlowerInfo
import app.config.ui.widget.flower.FlowerTask
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import kotlin.random.Random

class FavorAnimView : View {

    val screenX = DisplayUtil.getScreenWidth(context)
    val screenY = DisplayUtil.getScreenHeight(context)

    private var middleX = 0f
    private var middleY = 0f
    private var endX = 0f
    /**
     * The end point sits one third of the way down the screen; middleX, middleY and endX stay 0 in
     * this class.
     */
    private var endY = screenY * 0.33333334f

    private var isStart = false                        //是否启动

    /**
     * Four flower bitmaps are ready as soon as the view is built, so addFlower can pick from them
     * before attach.
     */
    private val bitmaps = arrayListOf<Bitmap>().apply {
        // 默认加载四张图片
        add(loadBitmap(R.drawable.ic_blue_flower))
        add(loadBitmap(R.drawable.ic_green_flower))
        add(loadBitmap(R.drawable.ic_pink_flower))
        add(loadBitmap(R.drawable.ic_yellow_flower))
    }

    /**
     * onDraw paints every task in this list.
     */
    private val animProgress = arrayListOf<FlowerTask>()         // 点赞动画的任务队列
    private val animTotalTime = 2000L                            // 动画时间

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Leaves the list empty, so addFlower must not run again until onAttachedToWindow reloads it.
     */
    private fun recycleBitmaps() {
        bitmaps.run {
            forEach { bitmap ->
                bitmap.recycle()
            }
            clear()
        }
    }

    private fun loadBitmaps() {
        // Old bitmaps are recycled first so they are freed before the four new ones replace them.
        recycleBitmaps()
        bitmaps.run {
            add(loadBitmap(R.drawable.ic_blue_flower))
            add(loadBitmap(R.drawable.ic_green_flower))
            add(loadBitmap(R.drawable.ic_pink_flower))
            add(loadBitmap(R.drawable.ic_yellow_flower))
        }
    }

    /**
     * 开始图片的属性动画
     */
    private fun startAnimation(task: FlowerTask) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = animTotalTime                     // 动画时间
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            // Progress rises linearly from 0 to 1 over animTotalTime; postInvalidate makes onDraw
            // pick up the new value.
            task.progress = (it.animatedValue as Float)
            postInvalidate()
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                animProgress.remove(task)         // 动画结束时就从任务队列中弹出这个任务
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        valueAnimator.start()
    }

    /**
     * 加载图片
     */
    @SuppressLint("RestrictedApi")
    fun loadBitmap(resId: Int): Bitmap {
        //得到drawable
        var drawable: Drawable = AppCompatDrawableManager.get().getDrawable(MainApplication.getInstance(), resId)
        if (Build.VERSION.SDK_INT < 21) {
            //转换成DrawableCompat再使用
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        //创建bitmap
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        //创建画布并对其填充
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 发射花朵
     */
    fun launchFlower(startX: Float, startY: Float) {
        // Only the start point varies; the curve always bends toward the same stored midpoint and
        // ends at the stored end point.
        addFlower(startX, startY, middleX, middleY, endX, endY)
    }

    /**
     * 添加花朵
     */
    fun addFlower(startX: Float, startY: Float, midX: Float, midY: Float, endX: Float, endY: Float) {
        // Until this is set, onDraw skips painting; nothing in this class sets it back to false.
        isStart = true
        // The bitmap index is Random.nextInt(bitmaps.size), so with an empty list, as after
        // detach, nextInt(0) throws.
        val flowerInfo = FlowerInfo().apply {
            this.startX = startX
            this.startY = startY
            this.middleX = midX
            this.middleY = midY
            this.endX = endX
            this.endY = endY

            // 构造曲线信息
            buildPath()

            // 随机选取花朵的位图
            bitmap = bitmaps[Random.nextInt(bitmaps.size)]
        }
        val task = FlowerTask().apply {
            info = flowerInfo
            info = flowerInfo
        }
        animProgress.add(task)
        startAnimation(task)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (bitmaps.isEmpty()) {
            loadBitmaps()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping all tasks leaves onDraw nothing to paint once the bitmaps below are recycled.
        animProgress.clear()
        recycleBitmaps()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isStart) {
            animProgress.forEach { task ->
                val progress = task.progress
                val info = task.info
                // Asking for both position and tangent at length * progress moves the bitmap along
                // the path and rotates it to the path's direction; progress 0.5 puts it halfway
                // along the path's length.
                info.measure.getMatrix(
                    info.measure.length * progress,
                    info.matrix,
                    PathMeasure.POSITION_MATRIX_FLAG or PathMeasure.TANGENT_MATRIX_FLAG
                )
                info.matrix.preTranslate(-info.bitmap!!.width / 2f, -info.bitmap!!.height / 2f)
                // Scale eases out from 0.3 to 1.5: progress 0 gives 0.3, 0.5 gives 1.2 * 0.75 +
                // 0.3 = 1.2, and 1 gives 1.5.
                val scale = 1.2 * (1f - (1f - progress) * (1.0f - progress)) + 0.3
                info.matrix.preScale(scale.toFloat(), scale.toFloat())
                // Fully opaque until progress 0.7, then fading linearly: 0.85 gives 0.15 / 0.3 *
                // 255, which is 127, and 1 gives 0.
                info.paint.alpha = if (progress > 0.7) ((1f - progress) / 0.3 * 255).toInt() else 255
                canvas!!.drawBitmap(info.bitmap!!, info.matrix, info.paint)
            }
        }
    }
}
