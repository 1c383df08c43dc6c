/*
 * Lays a string out as one animated entry per character, wrapping to the screen width, then plays
 * a "typing" effect where each character fades and grows in. setText or the size setter runs
 * layoutText, which fills animTextList with positions and staggered start times and updates
 * textTotalWidth and lineCount; onMeasure and onDraw read those values. startPrintAnim drives one
 * ValueAnimator whose elapsed milliseconds set each entry's progress, and onDraw paints from that
 * progress. Text must be set before startPrintAnim, or it returns with nothing to play. Afterwards
 * animateScaleAndMove or animateToCenter can shrink and slide the whole view.
 */
package com.valtemex.melody.weiget.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.config.widget.splash.anim.AnimText
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.extension.getBaseline
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils

/**
 * 启动页文字
 */
class SplashTextView : View {

    /**
     * Only these three states exist; onDraw only checks for idle, so the running and finished
     * states draw the same way.
     */
    private val stateIdle = 0
    private val stateRunning = 1
    private val stateFinished = 100

    /**
     * Left offset that centres the text block horizontally; onDraw computes it on the first draw
     * where it is still 0.
     */
    private var startX = 0f
    /**
     * Right edge of the widest line. It includes paddingLeft, because layout x starts there.
     */
    private var textTotalWidth = 0f
    private var text: String = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val runningTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Character widths depend on the text size, so the layout is rebuilt along with the paints.
     */
    var splashTextSize = DensityFloatUtils.dp(30f)
        set(value) {
            field = value
            initPaints()
            layoutText()
        }

    var splashTextColor: Int = Color.BLACK
        set(value) {
            field = value
            initPaints()
        }

    /**
     * When false, startPrintAnim does nothing and onDraw draws every character fully at once.
     */
    var shouldShowPrintAnim = true

    private var state = stateIdle
    private val animTextList: MutableList<AnimText> = mutableListOf()
    private var lineCount = 1
    private var lineSpace = DensityUtils.dp(5)
    /**
     * Filled nowhere in this class.
     */
    private val lineWidthList = mutableMapOf<Int, Float>()
    /**
     * Characters found here get longDuration instead of shortDuration in layoutText. Lookup is by
     * equality with the Char being laid out.
     */
    val longDurationList = mutableListOf<Any>(',', '，', ".", "\u3002", " ")

    /**
     * Milliseconds per ordinary character. Because of the stagger, the next character starts after
     * half of this.
     */
    var shortDuration: Int = 300

    var longDuration: Int = 500

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
        // Attributes are read by fixed index: 3 is size, 2 is colour, 0 is short duration and 1 is
        // long duration. The two setters rebuild the paints and the layout.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SplashTextView)
        splashTextSize = ta.getDimension(3, DensityFloatUtils.dp(30f))
        splashTextColor = ta.getColor(2, Color.BLACK)
        shortDuration = ta.getInteger(0, 300)
        longDuration = ta.getInteger(1, 500)
    }

    /**
     * Builds one AnimText per character with x, y, width, duration and start time. A line wraps
     * when the next glyph would pass the screen width minus paddingRight. Each start time grows by
     * half the previous duration, so characters overlap. For example, with "ab," at 300/500 ms,
     * start times are 0, 150 and 300, and the comma lasts 500.
     */
    private fun layoutText() {
        animTextList.clear()
        val widthArray = FloatArray(text.length)
        textPaint.getTextWidths(text, 0, text.length, widthArray)

        var x = paddingLeft.toFloat()
        // y is the top of the line plus half the text size; onDraw adds the paint baseline to it.
        var y = paddingTop.toFloat() + splashTextSize / 2
        var startTime = 0
        text.forEachIndexed { index, c ->
            val duration = if (longDurationList.contains(c)) longDuration else shortDuration
            if (x + widthArray[index] > DisplayUtil.getScreenWidth(context) - paddingRight) {
                y += splashTextSize + lineSpace
                // Record the finished line's width before x goes back to paddingLeft.
                if (textTotalWidth < x) {
                    textTotalWidth = x
                }
                x = paddingLeft.toFloat()
                lineCount++
            }
            animTextList.add(AnimText(
                c.toString(),
                widthArray[index],
                x,
                index,
                duration
            ).apply {
                progress = 0f
                this.startTime = startTime
                this.y = y
            })
            x += widthArray[index]
            startTime += duration / 2
        }
        // The last line never wraps, so its width is checked here.
        if (textTotalWidth < x) {
            textTotalWidth = x
        }
    }

    private fun initPaints() {
        textPaint.color = splashTextColor
        textPaint.textSize = splashTextSize
        runningTextPaint.color = textPaint.color
        runningTextPaint.textSize = textPaint.textSize
        // This paint starts fully transparent; onDraw paints with textPaint.
        runningTextPaint.alpha = 0
    }

    /**
     * 开始播放文字动画
     */
    fun startPrintAnim(onFinished: () -> Unit = {}) {
        if (!shouldShowPrintAnim) return
        // 播放完成时间为所有文字durationList的和/2 + 第一个文字的durationList/2
        if (animTextList.isEmpty()) return
        var duration: Int = 0
        animTextList.forEach {
            duration += it.duration / 2
        }
        duration += animTextList[0].duration / 2
        ValueAnimator.ofInt(0, duration).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()
        }.apply {
            addUpdateListener {
                // With a linear interpolator over 0..duration ms, this value is the elapsed time
                // in milliseconds.
                val interval = it.animatedValue as Int
                animTextList.forEach { animText ->
                    // 开始时间 <= interval 文字播放
                    if (interval >= animText.startTime) {
                        // 当前时长 = interval - 文字开始时间
                        val currentTime = interval - animText.startTime
                        // 当前进度
                        val progress = currentTime.toFloat() / animText.duration.toFloat()
                        // Progress can pass 1 for earlier characters; onDraw clamps it.
                        animText.progress = progress
                    }
                }
                postInvalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The finished state still draws through the animated branch, with every
                    // progress clamped at 1.
                    state = stateFinished
                    onFinished.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            // Set before start so the first frame already uses the animated path.
            state = stateRunning
            start()
        }
    }

    /**
     * Scaling happens about the view's centre pivot, so the top-left corner moves inward by half
     * the size lost. The translation subtracts that offset so the scaled top-left lands on
     * targetX, targetY. For example, with width 400, scale 0.5, x 0 and target 50: the offset is
     * 100 and translateX is -50. The animation starts after a 300 ms delay and lasts 500 ms.
     */
    fun animateScaleAndMove(targetX: Float = x, targetY: Float = y, scale: Float, onEnd: () -> Unit = {}) {
        // 计算缩放后的宽高
        val scaledWitdh = width * scale
        val scaledHeight = height * scale

        // 计算缩放导致的中心偏移量
        val centerOffsetX = (width - scaledWitdh) / 2
        val centerOffsetY = (height - scaledHeight) / 2

        // 计算位移量，坐标系换算
        val translateX = targetX - x - centerOffsetX
        val translateY = targetY - y - centerOffsetY
        // 缩小
        val xScaleAnimator = ObjectAnimator.ofFloat(
            this, "scaleX",
            1f, scale
        )

        val yScaleAnimator = ObjectAnimator.ofFloat(
            this, "scaleY",
            1f, scale
        )

        val xTranslationAnimator = ObjectAnimator.ofFloat(
            this, "translationX", 0f, translateX
        )

        val yTranslationAnimator = ObjectAnimator.ofFloat(
            this, "translationY",
            0f, translateY
        )

        AnimatorSet().apply {
            duration = 500
            startDelay = 300
            interpolator = AccelerateDecelerateInterpolator()
            playTogether(
                xTranslationAnimator,
                yTranslationAnimator,
                xScaleAnimator,
                yScaleAnimator
            )
        }.apply {
            start()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    onEnd.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    /**
     * Returns without animating and without calling onEnd when the parent is not a ViewGroup. For
     * example, a parent width of 1080 and textWidth 400 give targetX = (1080 - 200) / 2 = 440.
     */
    fun animateToCenter(targetY: Float = y, scale: Float, onEnd: () -> Unit = {}) {
        val parentView = parent as? ViewGroup ?: return
        val targetX = (parentView.width - textWidth / 2) / 2
        animateScaleAndMove(targetX, targetY, scale, onEnd)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (startX == 0f) {
            // Centres the text using the width left after paddingLeft.
            startX = ((width - paddingLeft) - textTotalWidth) / 2
        }

        // When idle with the animation enabled, nothing is drawn until startPrintAnim runs.
        if (state != stateIdle && shouldShowPrintAnim) {
            animTextList.forEach {
                if (it.progress > 1f) {
                    it.progress = 1f
                }

                textPaint.alpha = (255 * it.progress).toInt()
                // Alpha and size both scale with progress, so a character grows from nothing.
                textPaint.textSize = splashTextSize * it.progress
                // The x nudge p(1-p)·size/2 is 0 at the start and the end and peaks at p = 0.5.
                // With size 80, it is 80·0.25/2 = 10 px.
                canvas?.drawText(
                    it.text,
                    startX + it.x + splashTextSize * it.progress * (1-it.progress) / 2,
                    it.y + getBaseline(textPaint),
                    textPaint
                )
            }
        } else
            if (!shouldShowPrintAnim) {
                animTextList.forEach {
                    canvas?.drawText(it.text, startX + it.x, it.y + getBaseline(textPaint), textPaint)
                }
            }
    }

    /**
     * With AT_MOST, the size wraps the laid-out text. Height is the bounds height per line, plus
     * line gaps, padding and baseline. Any other mode takes the spec size as given.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)

        val width = if (widthMode == MeasureSpec.AT_MOST) textTotalWidth.toInt() + paddingLeft + paddingRight else viewWidth
        val height = if (heightMode == MeasureSpec.AT_MOST) (rect.height() * lineCount) + (lineSpace * (lineCount - 1)) + paddingTop + paddingBottom + getBaseline(
            textPaint
        ).toInt() else viewHeight
        setMeasuredDimension(width, height)
    }

    val textWidth: Float
        get() = textTotalWidth

    /**
     * Rebuilds the character layout for the new string; the animation must be started again
     * separately.
     */
    fun setText(text: String) {
        this.text = text
        layoutText()
    }
}
