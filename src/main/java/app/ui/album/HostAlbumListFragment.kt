package app.ui.album

class HostAlbumListFragment : BaseAlbumListFragment() {

    /**
     * Each call requests the page of the user's subscribed albums at the base class's current page
     * index.
     */
    override fun loadAlbums() {
        getAlbumViewModel().getMySubscriptionOfAlbum(pageIndex)
    }
}
