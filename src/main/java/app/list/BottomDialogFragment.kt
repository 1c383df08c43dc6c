/*
 * Base for dialogs shown as a bottom sheet. showNow shows the dialog first and only then styles
 * its window, because setupWindow needs the dialog to exist. Views found by id are cached until
 * the view is destroyed.
 */
package app.list

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.valtemex.melody.R
import com.valtemex.melody.utils.DisplayUtil

abstract class BottomDialogFragment : BaseDialogFragment() {

    /**
     * Subclasses may override this; the default is half the screen, e.g. 1920 px gives 960.
     */
    open fun getDialogHeight(): Int =
        DisplayUtil.getScreenHeight(requireContext()) / 2

    // Shows the dialog as a full-width sheet anchored to the bottom of the screen
    open fun setupWindow() {
        dialog?.setCancelable(true)
        dialog?.let { dialog ->
            dialog.window?.let { window ->
                window.setBackgroundDrawableResource(R.drawable.shape_bottom_dialog)
                window.decorView.setPadding(0, 0, 0, 0)
                window.attributes = window.attributes.apply {
                    width = DisplayUtil.getScreenWidth(requireContext())
                    height = getDialogHeight()
                }
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.DialogAnimation)
            }
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // Errors from showing or styling are printed, not thrown.
        runCatching {
            super.showNow(manager, tag)
            setupWindow()
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from the destroyed layout from being returned.
        clearViewCache()
    }

    private var viewCache: MutableMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is made on first use. On a miss the id is looked up in the root view and the result
     * is stored. With no root view, null is returned and nothing is cached.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return (viewCache as HashMap<Int, View?>)[resId]
            ?: view?.let { root ->
                root.findViewById<View>(resId).also {
                    (viewCache as HashMap<Int, View?>)[resId] = it
                }
            }
    }
}
