package com.valtemex.melody.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.ui.loading.LoadingDialog
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.minibar.live.refreshMiniBar

/**
 * Base of the app's activities: sets the layout, runs [doInit], keeps the activity stack, and
 * offers the loading dialog and the status-bar helpers.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var mLoadingDialog: LoadingDialog? = null

    /** x of a touch that started on the left edge, or -1 when the current gesture did not. */
    private var mSwipeStartX = -1f

    abstract fun getLayoutId(): Int

    /**
     * Runs once in onCreate, after the layout is set. Subclasses set up their views and fragments
     * here and call super first.
     */
    open fun doInit() {
    }

    /** Name of the page in the logs. */
    open fun getPageName(): String = javaClass.simpleName

    /** true: the content is laid out under a transparent status bar. */
    open fun fullScreen(): Boolean = false

    /** false hides the window's action bar. */
    open fun isTitleBarVisible(): Boolean = true

    /** true: a swipe from the left edge to the right closes the page. */
    open fun isSwipeBackEnabled(): Boolean = false

    open fun getPageBackgroundColor(): Int = resources.getColor(R.color.home_bg_dark_141621)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.addActivity(this)
        TrendLog.i("Activity", "enter page " + getPageName())
        if (fullScreen()) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        if (!isTitleBarVisible()) {
            supportActionBar?.hide()
        }
        window.decorView.setBackgroundColor(getPageBackgroundColor())
        setContentView(getLayoutId())
        doInit()
    }

    override fun onResume() {
        super.onResume()
        // A room left by back plays on in the mini bar over the other pages.
        refreshMiniBar()
    }

    override fun onDestroy() {
        hideLoading()
        clearViewCache()
        ActivityStackManager.removeActivity(this, false)
        TrendLog.i("Activity", "quit page " + getPageName())
        super.onDestroy()
    }

    /**
     * Whether the layout's root view leaves room for the system bars.
     */
    fun setFitSystemForTheme(fitSystemWindows: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        if (content.childCount > 0) {
            content.getChildAt(0).fitsSystemWindows = fitSystemWindows
            content.getChildAt(0).requestApplyInsets()
        }
    }

    open fun findViewCached(rId: Int): View? = findViewById(rId)

    open fun clearViewCache() {
    }

    /**
     * Shows the loading dialog; a second call while it is showing does nothing.
     */
    fun showLoading(cancelable: Boolean = true) {
        if (isFinishing || isDestroyed) {
            return
        }
        val dialog = mLoadingDialog ?: LoadingDialog(this).also { mLoadingDialog = it }
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoading() {
        mLoadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Upload progress in percent: the loading dialog stays up until 100.
     */
    open fun updateProgress(progress: Int) {
        if (progress < 100) {
            showLoading(false)
        } else {
            hideLoading()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isSwipeBackEnabled()) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN ->
                    mSwipeStartX = if (ev.x <= DisplayUtil.dp2px(SWIPE_EDGE_DP)) ev.x else -1f
                MotionEvent.ACTION_UP -> {
                    // A swipe over a third of the screen width from the edge closes the page.
                    if (mSwipeStartX >= 0 &&
                        ev.x - mSwipeStartX > DisplayUtil.getScreenWidth(this) / 3
                    ) {
                        mSwipeStartX = -1f
                        finish()
                        return true
                    }
                    mSwipeStartX = -1f
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val SWIPE_EDGE_DP = 20f
    }
}
