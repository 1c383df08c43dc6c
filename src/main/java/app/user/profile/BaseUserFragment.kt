/*
 * Drives a user's profile page in a fixed order. onFragmentCreated reads the user id and takes the
 * profile view model from the activity and the S-zone view model from this fragment. It then runs
 * initViews, initObservers and onInit, each open for subclasses. onInit sends the requests, and a
 * profile answer for this user is stored and passed to bindUserInfo. That method redraws the
 * header, updates the follow button and, the first time only, builds the content pages. The S-zone
 * answer fills a horizontal strip that hides when empty, and a report answer only shows a toast.
 */
package app.user.profile

import android.os.Bundle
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
import app.image.glide.PhotoPickerConfig
import app.list.BaseFragment2
import app.profile.viewmodel.UserProfileViewModel2
import app.ui.album.BaseAlbumListFragment
import com.huantansheng.easyphotos.EasyPhotos
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.user.widget.MatureExpandTextView
import com.valtemex.melody.ui.user.widget.MatureUserVoiceView
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import com.valtemex.melody.weiget.ui.user.FollowButton
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 个人页（MatureUserActivity）：头部资料、关注和举报、该用户的空间和内容分页。自己的个人页
 * （UserProfileFragment）在此基础上加编辑、金币和设置入口。用户 id 来自参数 ArgKeys2.userIdKey。
 */
open class BaseUserFragment : BaseFragment2() {

    /**
     * Null until a profile answer for this user is accepted.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Comes from the arguments; 0 means any profile answer is accepted and its id adopted.
     */
    private var mUserId = 0L
    private var mNeedRequestUserInfo = true
    /**
     * Whether the page is the selected home tab, so an impression fires only on the change from
     * unselected to selected.
     */
    private var mTabSelected = false
    /**
     * Filled once by setupPages, in the same order as the indicator titles.
     */
    private val mListFragments = ArrayList<Fragment>()
    /**
     * Scoped to the activity, so the hosting activity and this page see the same profile and
     * report answers.
     */
    private var mActivityViewModel: UserProfileViewModel2? = null
    /**
     * Scoped to this fragment.
     */
    private var mDiscoveryViewModel: SilentZoneViewModel? = null
    private var mSzoneAdapter: SzoneAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_user_profile

    override fun getPageName(): String = "BaseUserFragment"

    fun getUserInfo(): UserInfo? = mUserInfo

    fun setUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
    }

    fun getUserId(): Long = mUserId

    fun setUserId(userId: Long) {
        mUserId = userId
    }

    /** The content pages, in pager order; empty until the profile is known. */
    fun getListFragments(): List<Fragment> = mListFragments

    /** The profile requests, shared with the hosting activity. */
    fun getActivityViewModel(): UserProfileViewModel2? = mActivityViewModel

    /** The user's S-zones. */
    fun getDiscoveryViewModel(): SilentZoneViewModel? = mDiscoveryViewModel

    /** false when the profile is already known and bound, so onInit does not fetch it. */
    fun setNeedRequestUserInfo(need: Boolean) {
        mNeedRequestUserInfo = need
    }

    /** Request code of the background picture picked from the album. */
    fun getImageSelectCode(): Int = REQUEST_CODE_IMAGE_SELECT

    /** The page became (true) or stopped being (false) the selected home tab. */
    fun setTabSelected(selected: Boolean) {
        // Example: calls with true, true, false, true track two impressions.
        if (selected && !mTabSelected) {
            trackImpression()
        }
        mTabSelected = selected
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        mUserId = arguments?.getLong(ArgKeys2.userIdKey, 0L) ?: 0L
        // Both view models must exist before initViews, which binds the follow button to the
        // activity's one.
        mActivityViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel2::class.java)
        mDiscoveryViewModel = ViewModelProvider(this).get(SilentZoneViewModel::class.java)
        initViews()
        // Observers are registered before onInit sends the requests they listen for.
        initObservers()
        onInit(savedInstanceState)
    }

    /**
     * Sets up the views that do not depend on the profile.
     */
    open fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener {
            activity?.finish()
        }
        requireView().findViewById<ImageView>(R.id.iv_more).setOnSingleClickListener {
            // Confirming the dialog sends a report for the id known at that moment; its answer
            // arrives in reportObserver.
            ReportDialog {
                getActivityViewModel()?.requestUserReport(getUserId())
            }.showNow(childFragmentManager, "report")
        }
        requireView().findViewById<TextView>(R.id.tv_fans_num).setOnSingleClickListener {
            // getUserId() is read at tap time, so a page opened with id 0 uses the id it adopted
            // from the profile.
            Routers.toFansActivity(requireActivity(), getUserId())
        }
        requireView().findViewById<TextView>(R.id.tv_follow_num).setOnSingleClickListener {
            Routers.toFollowsActivity(requireActivity(), getUserId())
        }
        // Only the owner changes the background picture; the result comes back under
        // getImageSelectCode().
        requireView().findViewById<ImageView>(R.id.bg_title_layout).setOnSingleClickListener {
            if (AccountManager.isSelf(getUserId())) {
                pickBackground()
            }
        }
        mSzoneAdapter = SzoneAdapter(requireContext())
        // A card opens its S-zone, as UserFragment's do.
        mSzoneAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as SzoneDetailBean
            Routers.toDorsaRenPage(requireActivity(), bean.owner.userId, bean.id, data = bean, source = "BaseUserFragment")
        }
        requireView().findViewById<RecyclerView>(R.id.rv_szone).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            adapter = mSzoneAdapter
        }
        // Bound with the id known now; the name and relation are set later by bindUserInfo.
        requireView().findViewById<FollowButton>(R.id.btn_follow)
            .bind(this, getUserId(), getActivityViewModel()!!)
    }

    open fun initObservers() {
        getActivityViewModel()?.userProfileObserver?.observe(viewLifecycleOwner, Observer {
            val info = it.result
            if (it.isSuccess && info != null) {
                // The view model is the activity's; a profile of another user is not this page's.
                if (getUserId() == 0L || info.userId == getUserId()) {
                    setUserInfo(info)
                    setUserId(info.userId)
                    bindUserInfo(info)
                }
            } else {
                // A failed profile request only shows a toast; the header keeps whatever it
                // showed.
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        getActivityViewModel()?.reportObserver?.observe(viewLifecycleOwner, Observer {
            if (it.isSuccess) {
                showToast(R.string.report_success)
            } else {
                showToast(it.exception?.message ?: getString(R.string.net_error))
            }
        })
        getDiscoveryViewModel()?.szoneListByUserObserver?.observe(viewLifecycleOwner, Observer {
            val list = it.result?.list
            // A failed S-zone request leaves the strip untouched.
            if (it.isSuccess && list != null) {
                mSzoneAdapter?.setNewData(list)
                view?.findViewById<RecyclerView>(R.id.rv_szone)?.visibility =
                    if (list.isEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * Loads what the page shows: the profile (unless already bound) and the user's S-zones.
     */
    open fun onInit(savedInstanceState: Bundle?) {
        if (mNeedRequestUserInfo) {
            getActivityViewModel()?.requestUserProfile(userId = getUserId())
        }
        // Whether or not the profile is requested, the S-zones of page 1 are requested with the
        // current id.
        getDiscoveryViewModel()?.getSzoneDiscoveryListByUser(1, userId = getUserId())
    }

    /**
     * The profile is known: the header is drawn, the follow button shows the relation and the
     * content pages are built.
     */
    open fun bindUserInfo(userInfo: UserInfo) {
        refreshUserInfo(userInfo)
        requireView().findViewById<FollowButton>(R.id.btn_follow).apply {
            setUserName(userInfo.nickname ?: "")
            setStatus(userInfo.relationType)
        }
        // setupPages builds the pages once, so later profile answers refresh the header and follow
        // button but not the pages.
        setupPages(userInfo)
    }

    /**
     * Draws the header from userInfo.
     */
    open fun refreshUserInfo(userInfo: UserInfo) {
        // Does nothing once the view is gone.
        val root = view ?: return
        root.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(userInfo.avatar)
        root.findViewById<TextView>(R.id.tv_nickname).text = userInfo.nickname
        root.findViewById<TextView>(R.id.tv_with_id).text = getString(R.string.with_id, userInfo.withId)
        // An empty or missing resume shows the default slogan.
        root.findViewById<MatureExpandTextView>(R.id.tv_desc).setCloseText(
            if (userInfo.resume.isNullOrEmpty()) getString(R.string.default_slogan) else userInfo.resume
        )
        root.findViewById<ImageView>(R.id.bg_title_layout)
            .loadImage(userInfo.bgPic, R.mipmap.icon_bg_personal_title)
        root.findViewById<TextView>(R.id.tv_fans_num).text = getString(R.string.fans_num, userInfo.fansNum)
        root.findViewById<TextView>(R.id.tv_follow_num).text =
            getString(R.string.follow_num, userInfo.followNum)

        val voiceView = root.findViewById<MatureUserVoiceView>(R.id.voice_view)
        val voiceUrl = userInfo.voiceUrl
        // The voice player shows only when the url is non-empty.
        if (voiceUrl.isNullOrEmpty()) {
            voiceView.visibility = View.GONE
        } else {
            voiceView.visibility = View.VISIBLE
            voiceView.setUp(voiceUrl)
        }
    }

    /**
     * The content pages: moments, and albums for a publisher. Built once.
     */
    private fun setupPages(userInfo: UserInfo) {
        val vp = requireView().findViewById<ViewPager>(R.id.vp_user)
        // An adapter that is already set means the pages were built; returning here keeps
        // mListFragments from gaining duplicates.
        if (vp.adapter != null) {
            return
        }
        mListFragments.add(UserDynamicFragment().apply {
            arguments = Bundle().apply { putLong(ArgKeys2.userIdKey, userInfo.userId) }
        })
        // Moments always come first, and only a publisher gets a second page for albums, so titles
        // and mListFragments both have length 1 or 2.
        val titles = if (userInfo.isPublisher) {
            mListFragments.add(BaseAlbumListFragment().apply {
                arguments = Bundle().apply { putLong(ArgKeys2.userIdKey, userInfo.userId) }
            })
            arrayOf(getString(R.string.dynamic), getString(R.string.album))
        } else {
            arrayOf(getString(R.string.dynamic))
        }
        val indicator = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
        indicator.navigator = MagicIndicatorUtil.createNavigator(requireContext(), vp, titles)
        // Keeps every page within the offscreen limit, so switching tabs does not rebuild them.
        vp.offscreenPageLimit = mListFragments.size
        vp.adapter = ListPagerAdapter(mListFragments)
        MagicIndicatorUtil.bindWidth(indicator, vp)
        // Only a subclass that implements OnPageChangeListener hears page changes.
        if (this is ViewPager.OnPageChangeListener) {
            vp.addOnPageChangeListener(this)
        }
    }

    private fun pickBackground() {
        PermissionUtil.requestFilePermission(requireActivity() as BaseActivity) { granted ->
            if (!granted) {
                showToast(R.string.please_give_permission_of_storage)
                return@requestFilePermission
            }
            // The answer can come after the page was closed.
            if (!isAdded) {
                return@requestFilePermission
            }
            // Exactly one picture may be picked; the authority is the app's package name followed
            // by .fileprovider.
            EasyPhotos.createAlbum(this, true, false, PhotoPickerConfig.getInstance())
                .setCount(1)
                .setFileProviderAuthority(requireContext().packageName + ".fileprovider")
                .start(getImageSelectCode())
        }
    }

    private fun trackImpression() {
        // Reports the impression with the viewed user's id as host.
        TrackingHelper.event(TrackingEvent.IMP_PERSONAL_PAGE)
            .with(TrackingType.UM)
            .addParams(TrackingKey.HOST, getUserId())
            .track()
    }

    /**
     * Inner so it can use this fragment's childFragmentManager. It hands out the prebuilt pages,
     * and BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the shown page reach the resumed state.
     */
    inner class ListPagerAdapter(private val pages: List<Fragment>) :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment = pages[position]

        override fun getCount(): Int = pages.size
    }

    companion object {
        private const val REQUEST_CODE_IMAGE_SELECT = 1002
    }
}
