/*
 * Requires API 30 and wires a view into window inset animations: the public method installs a
 * WindowInsetsAnimation callback that passes every progress frame to a caller-supplied block. The
 * private helper registers an inset listener and returns a WindowInfo whose fields are filled in
 * later, whenever insets are dispatched.
 */
package com.valtemex.melody.utils.insets

import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.annotation.RequiresApi
import kotlin.jvm.JvmStatic

@RequiresApi(30)
object WindowInsetsUtils {
    @Deprecated("no usage")
    @JvmStatic
    private fun getSystemWindowInsetsInfo(view: View): WindowInfo {
        /**
         * 获取View的WindowInsets信息，在回调中进行二次赋值
         */
        val windowInfo = WindowInfo(0, 0, 0, 0)
        // The listener is only stored here, so the returned object starts as zeros and is updated
        // in place when insets arrive.
        view.setOnApplyWindowInsetsListener { _, insets ->
            windowInfo.bottom = insets?.systemWindowInsetBottom ?: 0
            windowInfo.left = insets?.systemWindowInsetLeft ?: 0
            windowInfo.right = insets?.systemWindowInsetRight ?: 0
            windowInfo.top = insets?.systemWindowInsetTop ?: 0
            Log.e("TEST", "inner:onApplyWindowInsets: $windowInfo")
            insets
        }

        Log.e("TEST", "outer:onApplyWindowInsets: $windowInfo")
        return windowInfo
    }

    /**
     * Sets the decor to fit system windows, then installs the callback; block runs once per
     * animation frame with the current insets.
     */
    @RequiresApi(30)
    @JvmStatic
    fun prepareToUseWindowInsets(
        view: View,
        window: Window,
        block: (insets: WindowInsets, runningAnimations: List<WindowInsetsAnimation>) -> WindowInsets,
    ) {
        // This dispatch mode also delivers the animation callbacks to the view's children.
        val windowInsetAnimation = object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            override fun onProgress(
                insets: WindowInsets,
                runningAnimations: MutableList<WindowInsetsAnimation>
            ): WindowInsets {
                block.invoke(insets, runningAnimations)
                return insets
            }
        }

        // 窗口内容适配系统窗口区域
        window.setDecorFitsSystemWindows(true)

        // 设置动画回调
        view.setWindowInsetsAnimationCallback(windowInsetAnimation)
    }

}
