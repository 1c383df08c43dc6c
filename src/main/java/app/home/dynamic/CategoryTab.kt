package app.home.dynamic

import app.list.BaseFragment2

/**
 * A category page that loads when its category is selected. Selection counts as the page becoming
 * visible, so a list page loads from its onVisibleChanged.
 */
interface CategoryTab : ICategory {

    fun onCategorySelected(selected: Boolean) {
        setTabSelected(selected)
    }

    override fun setTabSelected(selected: Boolean) {
        (this as? BaseFragment2)?.onVisibleChanged(selected)
    }
}
