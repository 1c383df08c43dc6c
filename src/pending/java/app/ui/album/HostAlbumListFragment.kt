package app.ui.album

class HostAlbumListFragment : BaseAlbumListFragment() {

    /**
     * Each call requests the album page at the base class's current page index.
     */
    override fun loadAlbums() {
        getAlbumViewModel().requestAlbums(getPageIndex())
    }
}
