package app.home.dynamic

/**
 * A page of a category pager, told when its page is selected or left.
 */
interface ICategory {
    fun setTabSelected(selected: Boolean)
}
