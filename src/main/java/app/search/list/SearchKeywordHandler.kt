/*
 * Declares a keyword search that takes a no-argument callback, plus a clear operation.
 */
package app.search.list

interface SearchKeywordHandler {
    fun onKeywordSearch(keyword: String, callback: () -> Unit)
    fun clear()
}
