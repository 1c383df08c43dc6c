package app.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.log.TrendLog

/**
 * Fragment 基类：加载 [getLayoutId] 的布局，视图建好后调用 [onFragmentCreated]。
 */
abstract class BaseFragment2 : Fragment() {

    abstract fun getLayoutId(): Int

    /**
     * Runs once the view exists; subclasses set up their views here.
     */
    open fun onFragmentCreated(savedInstanceState: Bundle?) {
    }

    /** Name of the page in the logs. */
    open fun getPageName(): String = javaClass.simpleName

    /** Title of the page when it is shown as a tab. */
    open fun getTitle(): String = ""

    /** The host's main colour (e.g. the cover colour of a room); 0 until the host sets one. */
    var mainColor: Int = 0

    /** The host's main colour changed; subclasses recolour their views and call super. */
    open fun onMainColorUpdated(mainColor: Int) {
        this.mainColor = mainColor
    }

    /** The tab holding this page was selected (true) or left (false). */
    open fun onSelect(isSelected: Boolean) {
    }

    /**
     * The page became visible to the user (true) or stopped being visible (false): on resume and
     * pause, on show and hide, and on selection in a pager.
     */
    open fun onVisibleChanged(isVisible: Boolean) {
    }

    /** Leaves the page as the back key would. */
    open fun onBack() {
        activity?.onBackPressed()
    }

    /** Closes the hosting activity, with its exit transition. */
    fun finishPage() {
        activity?.finishAfterTransition()
    }

    /** Upload progress in percent, shown by the hosting activity's loading dialog. */
    fun updateProgress(progress: Int) {
        (activity as? BaseActivity)?.updateProgress(progress)
    }

    open fun findView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        TrendLog.i("Fragment", "enter fragment " + getPageName())
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isHidden) {
            onVisibleChanged(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint && !isHidden) {
            onVisibleChanged(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) {
            onVisibleChanged(!hidden)
        }
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) {
            onVisibleChanged(isVisibleToUser)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        TrendLog.i("Fragment", "quit fragment " + getPageName())
    }
}
