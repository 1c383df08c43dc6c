package com.valtemex.melody.weiget.ui.login

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils

/**
 * 注册步骤指示器：一行步骤名，已走到的步骤高亮。
 * Steps count from 1; 0 means no step has been reached yet.
 */
class RegisterView : LinearLayout {

    private val stepViews = mutableListOf<TextView>()

    /** The step reached, from 0 (none) to the number of steps. */
    var currentStep = 0
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * One step per text, in order; the reached step is kept.
     */
    fun setTextList(list: List<String>) {
        removeAllViews()
        stepViews.clear()
        list.forEachIndexed { index, text ->
            val view = TextView(context).apply {
                this.text = "${index + 1} $text"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(4), DensityUtils.dp2px(6), DensityUtils.dp2px(4))
            }
            stepViews.add(view)
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        currentStep = currentStep.coerceAtMost(stepViews.size)
        updateSteps()
    }

    /**
     * Marks every step up to [step] as reached; values outside 0..count are clamped.
     */
    fun jumpToStep(step: Int) {
        currentStep = step.coerceIn(0, stepViews.size)
        updateSteps()
    }

    fun showNextStep() {
        jumpToStep(currentStep + 1)
    }

    fun showPreviousStep() {
        jumpToStep(currentStep - 1)
    }

    private fun updateSteps() {
        stepViews.forEachIndexed { index, view ->
            val reached = index < currentStep
            view.setTextColor(resources.getColor(if (reached) R.color.pink_f6a7d7 else R.color.white_50alpha))
            // 当前步骤加粗显示
            view.paint.isFakeBoldText = index == currentStep - 1
            view.invalidate()
        }
    }
}
