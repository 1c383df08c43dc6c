package app.home.dynamic

/**
 * A page that is told when the tab holding it is selected or left, such as a tab of the home page.
 */
interface ISelectable {
    fun onSelect(isSelected: Boolean)
}
