package app.gift

/**
 * Paging state of one list, shared by the requests of that list: the page to ask for next and
 * whether the current request is a pull to refresh (which restarts at page 1).
 * requestPage resets the page on a pull and advances it after each successful page.
 */
class GiftWallRankPageParams {
    var page: Int = 1
    var isPull: Boolean = true
}
