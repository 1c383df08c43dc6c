package app.home

import android.os.Bundle
import android.view.ViewGroup
import app.home.dynamic.CategoryTabFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.StatusBarCompat
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * A home tab made of category pages in a pager. Subclasses set up in [initData] and load their
 * tabs from [onTabSelected].
 */
abstract class BaseTabPagerFragment : CategoryTabFragment() {

    /**
     * Runs once the view exists; subclasses create their view models and observers here.
     */
    open fun initData(bundle: Bundle?) {
    }

    /**
     * The home tab holding this page was selected (true) or left (false).
     */
    open fun onTabSelected(value: Boolean) {
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        // The home page lays its tabs out under the status bar; the indicator goes below it.
        val indicator = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
        (indicator.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(context)
        initData(savedInstanceState)
    }

    override fun onSelect(isSelected: Boolean) {
        super.onSelect(isSelected)
        onTabSelected(isSelected)
    }
}
