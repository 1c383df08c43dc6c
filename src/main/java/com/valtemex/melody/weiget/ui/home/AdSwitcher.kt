/*
 * Rotates through pages of avatar and message pairs, two rows per page, by sliding a moving row up
 * over a fixed row. bindData stores the pages and stops any running loop. It then starts the loop
 * when there are more than two pages, or fills the fixed row once when there are one or two. The
 * loop runs in a coroutine on the main dispatcher. It fills the fixed row, waits duration,
 * advances the index, fills the moving row and animates both rows, then repeats. stop and
 * onDetachedFromWindow cancel the job.
 */
package com.valtemex.melody.weiget.ui.home

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.loadAvatar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdSwitcher : FrameLayout {

    /**
     * Each array is one page, and fillUi reads only its first two entries.
     */
    private var dataList: List<Array<SwitcherData>>? = null
    private var index = 0
    /**
     * Both values are in milliseconds.
     */
    var duration = 3000L
    var animationDuration = 500L

    private var runJob: Job? = null

    constructor(context: Context) : super(context) {
        addView(inflate(context, R.layout.ad_switcher, null))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(inflate(context, R.layout.ad_switcher, null))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(inflate(context, R.layout.ad_switcher, null))
    }

    /**
     * A page of size 1 shows row one and hides row two, while a null or empty page hides both
     * rows.
     */
    private fun fillUi(datas: Array<SwitcherData>?, stable1: View?, stable2: View?) {
        Log.i("AdSwitcher", "fillUi")
        if (datas == null || datas.isEmpty()) {
            stable1?.visibility = INVISIBLE
        } else {
            stable1?.visibility = VISIBLE
            stable1?.findViewById<ImageView>(R.id.iv_avatar)?.loadAvatar(datas[0].avatar)
            stable1?.findViewById<TextView>(R.id.tv_msg)?.text = datas[0].msg
        }

        if (datas == null || datas.size <= 1) {
            stable2?.visibility = INVISIBLE
        } else {
            stable2?.visibility = VISIBLE
            stable2?.findViewById<ImageView>(R.id.iv_avatar)?.loadAvatar(datas[1].avatar)
            stable2?.findViewById<TextView>(R.id.tv_msg)?.text = datas[1].msg
        }
    }

    /**
     * The animation runs from 0 to 1. With a height of 100 at a value of 0.5, the moving row sits
     * at 50 and the fixed row at -50.
     */
    private fun moveAnimation() {
        findViewById<LinearLayout>(R.id.ll_switch_move).translationY =
            findViewById<LinearLayout>(R.id.ll_switch_move).height.toFloat()
        val animation = ValueAnimator.ofFloat(0f, 1f)
        animation.addUpdateListener(this::onMoveAnimationUpdate)
        animation.duration = animationDuration
        animation.start()
    }

    private fun onMoveAnimationUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float
        findViewById<LinearLayout>(R.id.ll_switch_move)?.apply {
            translationY = height * (1.0f - animatedValue)
        }
        findViewById<LinearLayout>(R.id.ll_switch_stable)?.apply {
            translationY = -height.toFloat() * (animatedValue)
        }
    }

    /**
     * With one or two pages only the first page is shown and nothing rotates. With an empty list
     * the loop is stopped and the views keep their previous content.
     */
    fun bindData(dataList: List<Array<SwitcherData>>) {
        Log.i("AdSwitcher", "bindData : size = ${dataList.size}")
        this.dataList = dataList
        stop()
        if (dataList.size > 2) {
            start()
        } else if (dataList.isNotEmpty()) {
            val stable1 = findViewById<View>(R.id.stable_1)
            val stable2 = findViewById<View>(R.id.stable_2)
            fillUi(dataList.getOrNull(0), stable1, stable2)
        }
    }

    fun start() {
        Log.i("AdSwitcher", "start()")
        // Cancelling the previous job keeps a single loop writing to these views.
        runJob?.cancel()
        val stable1 = findViewById<View>(R.id.stable_1)
        val stable2 = findViewById<View>(R.id.stable_2)
        val move1 = findViewById<View>(R.id.move_1)
        val move2 = findViewById<View>(R.id.move_2)
        // This scope is not tied to the view's lifecycle, so only stop or detaching ends the loop.
        runJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                fillUi(dataList?.getOrNull(index), stable1, stable2)
                findViewById<LinearLayout>(R.id.ll_switch_stable).apply {
                    translationY = 0f
                }
                findViewById<LinearLayout>(R.id.ll_switch_move).apply {
                    translationY = this.height.toFloat()
                }

                delay(duration)

                // 移动元素
                index++
                index = if (index >= (dataList?.size ?: 0)) 0 else index
                // The index wraps to zero after the last page, so three pages give the order 0, 1,
                // 2, 0.
                fillUi(dataList?.getOrNull(index), move1, move2)

                moveAnimation()
                // This wait lets the slide play before the next iteration resets the offsets and
                // refills the fixed row.
                delay(animationDuration)
            }
        }
    }

    fun stop() {
        runJob?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here keeps the loop from touching the views after they leave the window.
        stop()
    }


}
