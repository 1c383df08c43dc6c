/*
 * Base class for dialog fragments that inflates a subclass layout and hands setup to abstract
 * hooks. onCreateView calls initView2, inflates getLayoutId into mRootView and logs entry;
 * onViewCreated then runs initData unless the fragment is detached or rebuiltWithoutData is set.
 * Loading and progress calls go to the host activity only when it is a BaseActivity, and otherwise
 * do nothing. Every dismissal runs the onHide callback.
 */
package app.list

import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.switchmap.text.ToastHelper
import app.switchmap.text.ToastType
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.log.TrendLog

abstract class BaseDialogFragment : DialogFragment() {
    var mRootView: View? = null
    //弹窗关闭后回调
    var onHide: () -> Unit = {}

    /**
     * Set by the no-argument constructor through which the system rebuilds a dialog that takes its
     * data in its constructor (after a rotation or a process restore): that data is lost, so the
     * dialog closes instead of showing.
     */
    protected var rebuiltWithoutData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog rebuilt without its data closes at creation, and onViewCreated also skips
        // initData, so subclass code never reads the missing data.
        if (rebuiltWithoutData) dismissAllowingStateLoss()
    }

    abstract fun getLayoutId(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }

    fun showToast(text: String, neg: Boolean, showIcon: Boolean) {
        ToastHelper.show(ToastType.TEXT, text, neg, showIcon)
    }

    open fun setProgress(progress: Int) {
        (activity as? BaseActivity)?.updateProgress(progress)
    }

    /**
     * On API 21 and later the content is laid out under a transparent status bar; older versions
     * fall back to the translucent-status window flag.
     */
    open fun makeStatusBarTransparent(window: Window) {
        //判断当前手机版本号，版本号不小于21才做以下处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun dismiss() {
        // Routing dismiss through dismissAllowingStateLoss avoids the exception thrown when
        // closing after the activity has saved its state.
        super.dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initView2 runs before inflation, so mRootView is still null, or holds the previous view,
        // while it runs.
        initView2()
        mRootView = inflater.inflate(getLayoutId(), container, false)
        TrendLog.i("DialogFragment", "enter dialog fragment" + this.javaClass.simpleName)
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        TrendLog.i("DialogFragment", "quite dialog fragment" + this.javaClass.simpleName)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onHide runs after the superclass handling, whatever caused the dismissal.
        onHide()
    }

    open fun initView2() {

    }

    /**
     * Looks the id up in the current view on each call; returns null before the view exists or
     * after it is destroyed.
     */
    open fun findCachedView(resId: Int): View? = view?.findViewById(resId)

    open fun clearViewCache() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips initData when the fragment has been detached from its activity or rebuilt
        // without its data.
        if (this.isDetached || rebuiltWithoutData) {
            return
        }
        initData(savedInstanceState)
    }
}
