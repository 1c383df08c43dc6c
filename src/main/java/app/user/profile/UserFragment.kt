/*
 * Shows another user's profile page: a header drawn from their UserInfo, a horizontal row of their
 * S-zones, and a pager of content tabs, with follow and report actions. onFragmentCreated reads
 * the user id from the arguments and creates both view models for this fragment. It then runs
 * onViewCreated, which registers the observers, wires the clicks and lists, and only after that
 * sends the profile request and the S-zone page 1 request. When the profile answers, its info and
 * id replace the fields, the header is redrawn and the pager is built the first time. Clicks and
 * reports read getUserId() when they fire, so they use the profile's id once it has arrived, and
 * the open methods let a subclass change the buttons, pages and tracking.
 */
package app.user.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.ActivityConstants.ArgKeys2
import app.comment.dialog.SzoneAdapter
import app.dialog.ReportDialog
import app.dorsaren.viewmodel.SilentZoneViewModel
import app.list.BaseFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.ui.album.BaseAlbumListFragment
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.ui.user.widget.MatureUserVoiceView
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import com.valtemex.melody.weiget.ui.user.FollowButton
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 个人页：头部资料（头像、昵称、ID、签名、背景、声音、粉丝和关注数）、该用户的空间和内容分页。
 * 看别人时可关注和举报；自己的个人页（MeFragment）在此基础上加编辑入口。
 * 用户 id 来自参数 ArgKeys2.userIdKey。
 */
open class UserFragment : BaseFragment2() {

    /**
     * Null until a profile answer succeeds, or until a subclass calls setUserInfo before
     * super.onViewCreated.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Starts as the argument id (0 when missing) and is replaced by the userId of each successful
     * profile answer.
     */
    private var mUserId = 0L

    /** 资料请求返回前是否显示加载框 */
    private var mLoading = false

    /** 背景图的来源（相册或拍照），随编辑结果一起上报 */
    private var mPhotoSource = 0

    /** 内容分页 */
    val fragments: MutableList<Fragment> = ArrayList()

    /** 资料、关注和举报的请求 */
    var userProfileViewModel: UserProfileViewModel2? = null

    /** 该用户的空间 */
    var szoneViewModel: SilentZoneViewModel? = null

    /** 从相册选背景图的请求码 */
    val easyPhotosRequestCode = REQUEST_CODE_ALBUM

    /**
     * Created in onViewCreated and filled by the S-zone observer; it is null before the view is
     * set up.
     */
    private var mSzoneAdapter: SzoneAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_user

    override fun getPageName(): String = "UserFragment"

    fun getUserInfo(): UserInfo? = mUserInfo

    /**
     * Only stores the info; nothing is redrawn until refreshUserInfo or onUserInfoLoaded runs.
     */
    fun setUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
    }

    fun getUserId(): Long = mUserId

    /**
     * Affects only what reads the id afterwards; requests already sent, and the id handed to the
     * follow button in setupActionButtons, keep the old value.
     */
    fun setUserId(userId: Long) {
        mUserId = userId
    }

    /**
     * true: the loading dialog stays up until the profile request answers (there is nothing to
     * show yet); false: the known profile is shown and refreshed quietly.
     */
    fun setLoading(loading: Boolean) {
        mLoading = loading
    }

    /** FileProvider authority under which the album shares camera pictures. */
    fun getAlbumAuthority(): String = requireContext().packageName + ".fileprovider"

    /**
     * Kept until the next call; trackEvent reports whatever was set last, or 0 if this was never
     * called.
     */
    fun setPhotoSource(source: Int) {
        mPhotoSource = source
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        // With no arguments or no such key the id is 0, and the first requests carry that 0.
        mUserId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        // Both view models are scoped to this fragment, so they survive view recreation but not
        // the fragment; they must exist before onViewCreated, whose observers and listeners read
        // them.
        userProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)
        szoneViewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        // Calls the class's own one-argument onViewCreated, not Fragment's; it uses requireView,
        // so it throws if the fragment has no view yet.
        onViewCreated(savedInstanceState)
    }

    /**
     * Sets up the page once its view exists. Subclasses that know the user already call
     * setUserInfo and setLoading(false) before calling super.
     */
    open fun onViewCreated(savedInstanceState: Bundle?) {
        // Observers come first and are tied to viewLifecycleOwner, so they stop when the view is
        // destroyed; the requests at the end of this method report into them.
        observeViewModels()

        val titleBar = requireView().findViewById<View>(R.id.title_bar)
        titleBar.findViewById<ImageView>(R.id.iv_page_back).setOnSingleClickListener {
            activity?.finish()
        }
        // The report callback reads getUserId() only when the dialog confirms, so it reports the
        // id of the profile loaded by then; showNow adds the dialog synchronously.
        titleBar.findViewById<ImageView>(R.id.iv_more).setOnSingleClickListener {
            ReportDialog {
                userProfileViewModel?.requestUserReport(getUserId())
            }.showNow(childFragmentManager, "report")
        }

        // Both count links pass the current id; trackFansClick and trackFollowClick do nothing
        // here unless a subclass fills them in.
        requireView().findViewById<TextView>(R.id.tv_fans_num).setOnSingleClickListener {
            trackFansClick()
            Routers.toFansActivity(requireActivity(), getUserId())
        }
        requireView().findViewById<TextView>(R.id.tv_follow_num).setOnSingleClickListener {
            trackFollowClick()
            Routers.toFollowsActivity(requireActivity(), getUserId())
        }
        requireView().findViewById<ImageView>(R.id.iv_parallex)
            .setOnSingleClickListener(PhotoOperationClickListener(this))

        // The items are the SzoneDetailBean list set by the S-zone observer, which is why the
        // click casts each item to that type.
        mSzoneAdapter = SzoneAdapter(requireContext())
        // A card opens its S-zone, as DorsaRenFragment's do.
        mSzoneAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as SzoneDetailBean
            // The zone's owner comes from bean.owner.userId, not from this page's id, and the bean
            // itself is passed along as data.
            Routers.toDorsaRenPage(requireActivity(), bean.owner.userId, bean.id, data = bean, source = "UserFragment")
        }
        requireView().findViewById<RecyclerView>(R.id.rv_szone).apply {
            // Horizontal and not reversed, so the cards run left to right in list order.
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = mSzoneAdapter
        }

        // Runs after the header views are found; the base version needs userProfileViewModel,
        // which onFragmentCreated has already set.
        setupActionButtons()

        // Only a page without a known profile shows the dialog; the profile observer hides it on
        // the first answer, success or not.
        if (mLoading) {
            showLoading()
        }
        // Both requests go out after everything above is wired, so their answers find the
        // observers and views in place; the S-zone row asks for page 1 only.
        userProfileViewModel?.requestUserProfile(getUserId())
        szoneViewModel?.getSzoneDiscoveryListByUser(1, getUserId())
        // Reports the id as it is now, normally the argument id, because the profile has not
        // answered yet.
        trackPersonalPageImpression()
    }

    private fun observeViewModels() {
        userProfileViewModel?.userProfileObserver?.observe(viewLifecycleOwner, Observer {
            if (mLoading) {
                // The flag is cleared before hiding, so later profile answers never call
                // hideLoading again.
                mLoading = false
                hideLoading()
            }
            val info = it.result
            // A success with a null result falls into the error branch and shows a toast, like a
            // failure does.
            if (it.isSuccess && info != null) {
                setUserInfo(info)
                // The id from the server replaces the argument id, and later clicks and reports
                // use it.
                setUserId(info.userId)
                onUserInfoLoaded(info)
            } else {
                // Shows the exception's message when there is one, otherwise the generic network
                // error text.
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        userProfileViewModel?.reportObserver?.observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                showToast(R.string.report_success)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        szoneViewModel?.szoneListByUserObserver?.observe(viewLifecycleOwner, Observer {
            val list = it.result?.list
            // Failures and null lists are ignored, which leaves the row as it was.
            if (it.isSuccess && list != null) {
                mSzoneAdapter?.setNewData(list)
                // An empty list hides the row: zero zones gives GONE, one or more gives VISIBLE.
                view?.findViewById<RecyclerView>(R.id.rv_szone)?.visibility =
                    if (list.isEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * The profile arrived (or was known when the page opened): the header is redrawn and the
     * content pages are built.
     */
    open fun onUserInfoLoaded(userInfo: UserInfo) {
        // Runs on every successful answer. The header is redrawn each time, but the pager is built
        // only once, because setupViewPager returns when it already has an adapter.
        refreshUserInfo(userInfo)
        setupViewPager()
    }

    /**
     * Draws the header from userInfo.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun refreshUserInfo(userInfo: UserInfo) {
        // Returns without drawing when the view is gone, so callers need not check for a view
        // first.
        val root = view ?: return
        // The avatar sits inside the title bar, so it is looked up through that view.
        root.findViewById<View>(R.id.title_bar).findViewById<ImageView>(R.id.iv_avatar)
            .loadAvatar(userInfo.avatar)
        root.findViewById<TextView>(R.id.tv_name).text = userInfo.nickname
        root.findViewById<TextView>(R.id.tv_id).text = getString(R.string.with_id, userInfo.withId)
        // A null or empty resume shows the default slogan instead.
        root.findViewById<TextView>(R.id.tv_desc).text =
            if (userInfo.resume.isNullOrEmpty()) getString(R.string.default_slogan) else userInfo.resume
        root.findViewById<ImageView>(R.id.iv_parallex)
            .loadImage(userInfo.bgPic, R.mipmap.icon_bg_personal_title)
        root.findViewById<TextView>(R.id.tv_fans_num).text =
            getString(R.string.fans_num, userInfo.fansNum)
        root.findViewById<TextView>(R.id.tv_follow_num).text =
            getString(R.string.follow_num, userInfo.followNum)

        root.findViewById<FollowButton>(R.id.tv_follow).apply {
            // FollowButton gets an empty name rather than null.
            setUserName(userInfo.nickname ?: "")
            setStatus(userInfo.relationType)
        }

        val voiceView = root.findViewById<MatureUserVoiceView>(R.id.voice_view)
        val voiceUrl = userInfo.voiceUrl
        // A null or empty URL hides the player entirely.
        if (voiceUrl.isNullOrEmpty()) {
            voiceView.visibility = View.GONE
        } else {
            voiceView.visibility = View.VISIBLE
            voiceView.setUp(voiceUrl)
            // The view plays on its own click; the touch is only watched to report it.
            voiceView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    trackVoiceClick()
                }
                // Returning false leaves the event unconsumed, so the view still receives it and
                // handles its own click.
                false
            }
        }
    }

    /**
     * The content pages of another user: moments, and albums for a publisher. Built once.
     */
    open fun setupViewPager() {
        val vp = requireView().findViewById<ViewPager>(R.id.vp_user)
        // The pages are built once per ViewPager; later profile answers find the adapter already
        // set and return here.
        if (vp.adapter != null) {
            return
        }
        // Uses the loaded profile's id when there is one, otherwise the current id.
        val userId = getUserInfo()?.userId ?: getUserId()
        fragments.add(UserDynamicFragment().apply {
            arguments = Bundle().apply { putLong(ArgKeys2.userIdKey, userId) }
        })
        // A null or false isPublisher gives a single page. The titles array lists the pages in the
        // same order as fragments, for example [dynamic, album] for a publisher.
        val titles = if (getUserInfo()?.isPublisher == true) {
            fragments.add(BaseAlbumListFragment().apply {
                arguments = Bundle().apply { putLong(ArgKeys2.userIdKey, userId) }
            })
            arrayOf(getString(R.string.dynamic), getString(R.string.album))
        } else {
            arrayOf(getString(R.string.dynamic))
        }
        val indicator = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
        indicator.navigator = MagicIndicatorUtil.createNavigator(requireContext(), vp, titles)
        // A limit equal to the page count (1 or 2) keeps every page alive while the user swipes.
        vp.offscreenPageLimit = fragments.size
        // The pages come from the fragments list filled just above, so the adapter never creates
        // fragments of its own.
        vp.adapter = PagerAdapter(fragments)
        MagicIndicatorUtil.bindWidth(indicator, vp)
    }

    /**
     * Another user's page offers following; editing and publishing belong to the own page.
     */
    open fun setupActionButtons() {
        // The base page hides edit and publish and shows the follow button; a subclass overrides
        // this method to change that.
        requireView().findViewById<View>(R.id.tv_edits).visibility = View.GONE
        requireView().findViewById<View>(R.id.tv_publish).visibility = View.GONE
        requireView().findViewById<FollowButton>(R.id.tv_follow).apply {
            visibility = View.VISIBLE
            // The follow button takes the id as it is now, usually the argument id, and keeps it;
            // the !! relies on onFragmentCreated having set the view model.
            bind(this@UserFragment, getUserId(), userProfileViewModel!!)
        }
    }

    /**
     * HOST is the page's user id at the moment of the call.
     */
    open fun trackPersonalPageImpression() {
        TrackingHelper.event(TrackingEvent.IMP_PERSONAL_PAGE)
            .with(TrackingType.UM)
            .addParams(TrackingKey.HOST, getUserId())
            .track()
    }

    /**
     * Empty hooks; a subclass overrides them to report the fans, follow and voice clicks.
     */
    open fun trackFansClick() {
    }

    open fun trackFollowClick() {
    }

    open fun trackVoiceClick() {
    }

    fun trackSettingsClick() {
        trackClick(SETTINGS_TRACK)
    }

    /** A click on an entry of the page, e.g. one of the edit fields. */
    fun trackClick(name: String) {
        // SOURCE here is always PERSONAL_PAGE, whereas trackEvent reports EDIT.
        TrackingHelper.event(name)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, TrackingSource.PERSONAL_PAGE)
            .track()
    }

    /** An edit came back from its editor, with where a picked photo came from. */
    fun trackEvent(name: String) {
        // TYPE carries mPhotoSource, so setPhotoSource must run first for a picked photo's source
        // to be reported correctly.
        TrackingHelper.event(name)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, TrackingSource.EDIT)
            .addParams(TrackingKey.TYPE, mPhotoSource)
            .track()
    }

    /**
     * Declared inner so it can use childFragmentManager, which nests the pages under this
     * fragment; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches
     * RESUMED, and the others stop at STARTED.
     */
    inner class PagerAdapter(private val pages: List<Fragment>) :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Hands back the prebuilt instance at that index, so getItem never creates a page.
         */
        override fun getItem(position: Int): Fragment = pages[position]

        override fun getCount(): Int = pages.size
    }

    companion object {
        /**
         * Exposed through easyPhotosRequestCode.
         */
        private const val REQUEST_CODE_ALBUM = 1001
        /**
         * The event name that trackSettingsClick sends through trackClick.
         */
        private const val SETTINGS_TRACK = "click_settings"
    }
}
