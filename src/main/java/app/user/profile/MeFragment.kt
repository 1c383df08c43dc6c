/*
 * Shows the signed-in user's own profile page on top of UserFragment. It fills the header from
 * cached account info, builds a tabbed pager whose tabs depend on the publisher flag, and hides
 * the follow button in favour of edit and publish buttons. Name, id and slogan edits come back
 * through onActivityResult, are written into the local user info, and are sent as single-field
 * bodies to editViewModel. Its updateResult observer toasts and rebinds the header, and sets
 * hasEdit so onDestroyView can post a profile refresh. The account listener is added in
 * onViewCreated and must be removed in onDestroyView.
 */
package app.user.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountChangeListener
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.ui.user.edit.EditTextActivity
import com.valtemex.melody.ui.user.invite.InviteActivity
import com.valtemex.melody.ui.user.settings.SettingsActivity
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import app.api.ActivityConstants.ArgKeys2
import app.api.ActivityConstants.AppConfig
import app.home.dynamic.ISelectable
import app.list.BaseListFragment2
import app.profile.viewmodel.UserProfileViewModel
import app.ui.album.BaseAlbumListFragment
import app.ui.album.HostAlbumListFragment
import kotlinx.android.synthetic.main.fragment_user.*
import kotlinx.android.synthetic.main.layout_user_title.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MeFragment : UserFragment(), ViewPager.OnPageChangeListener, ISelectable {
    /**
     * Created in onViewCreated and scoped to this fragment, so it outlives view recreation; until
     * then it is null and updateUserProfile does nothing.
     */
    var editViewModel: UserProfileViewModel? = null

    /**
     * Set only after a successful profile update, then read in onDestroyView to decide whether to
     * post refresh_user_profile; it is never reset here.
     */
    var hasEdit: Boolean = false
    var hasRefresh: Boolean = false
    // Added when the view is created and removed when it goes.
    private var accountListener: AccountChangeListener? = null
    /**
     * Multiplies before dividing so integer math keeps the percentage: currentSize 512 of
     * totalSize 2048 gives 51200 / 2048 = 25, logged as "progress--25".
     */
    private fun reportProgress(currentSize: Long, totalSize: Long) {
        TrendLog.d("user_me", "progress--${(currentSize * 100 / totalSize).toInt()}")
    }

    /**
     * Runs on the main dispatcher because it touches user info and the loading view. On success
     * the full url is kept locally as bgPic while only the name FileUtil extracts from it goes to
     * the server. hideLoading runs whether or not the upload succeeded, closing the indicator
     * opened by uploadAvatar.
     */
    private fun handleUploadResult(result: Boolean, url: String) {
        GlobalScope.launch(Dispatchers.Main){
            if (result){
                getUserInfo()?.bgPic = url
                updateUserProfile(UpdateUserProfileBody(bgPic = FileUtil.findNameFromUrl(url)))
            }
            hideLoading()
        }
    }

    /**
     * Shows loading, then hands the path to OSSUploadHelper with a progress callback and a
     * completion callback; the indicator stays up until handleUploadResult hides it.
     */
    private fun uploadAvatar(path: String){        showLoading()
        OSSUploadHelper().uploadImageBeforeZip(path,
        { currentSize, totalSize -> reportProgress(currentSize, totalSize) },
            { result, url -> handleUploadResult(result, url) }, true
        )

    }

    /**
     * A non-null adapter means the pager was already built for an earlier view, so returning keeps
     * the fragments list from being appended to twice.
     */
    override fun setupViewPager() {
        if (vp_user.adapter != null) {
            return
        }

        UserDynamicFragment().also { fragment ->
            val args = Bundle()
            // A missing user info gives user id 0 to the child fragment.
            args.putLong(ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
            fragment.arguments = args
            fragments.add(fragment)
        }

        // Only an explicit true counts; a null user info or flag takes the two-tab branch.
        if (getUserInfo()?.isPublisher == true) {

            BaseAlbumListFragment().also { albumFragment ->
                val args = Bundle()
                args.putLong(ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                albumFragment.arguments = args
                fragments.add(albumFragment)
            }

            HostAlbumListFragment().also { hostFragment ->
                val args = Bundle()
                args.putLong(ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                hostFragment.arguments = args
                fragments.add(hostFragment)
            }

            // Title order must match the order fragments were added (dynamic, album, subscribe).
            // Both indicators get their own navigator bound to the same pager so they stay in
            // step.
            mi_indicator.navigator =
                MagicIndicatorUtil.createNavigator(
                    requireContext(), vp_user,
                    arrayOf(
                        getString(R.string.dynamic),
                        getString(R.string.album),
                        getString(R.string.subscribe)
                    )
                )

            mi_indicator_title.navigator =
                MagicIndicatorUtil.createNavigator(
                    requireContext(), vp_user,
                    arrayOf(
                        getString(R.string.dynamic),
                        getString(R.string.album),
                        getString(R.string.subscribe)
                    )
                )
        } else {
            HostAlbumListFragment().also { hostFragment ->
                val args = Bundle()
                args.putLong(ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                hostFragment.arguments = args
                fragments.add(hostFragment)
            }

            mi_indicator.navigator =
                MagicIndicatorUtil.createNavigator(
                    requireContext(), vp_user,
                    arrayOf(
                        getString(R.string.dynamic),
                        getString(R.string.subscribe)
                    )
                )

            mi_indicator_title.navigator =
                MagicIndicatorUtil.createNavigator(
                    requireContext(), vp_user,
                    arrayOf(
                        getString(R.string.dynamic),
                        getString(R.string.subscribe)
                    )
                )
        }

        // With at most three pages, a limit of 3 keeps every tab alive while swiping.
        vp_user.offscreenPageLimit = 3

        vp_user.addOnPageChangeListener(this)
        vp_user.adapter = PagerAdapter(fragments)
        MagicIndicatorUtil.bindWidth(mi_indicator, vp_user)
        MagicIndicatorUtil.bindWidth(mi_indicator_title, vp_user)

    }

    override fun trackPersonalPageImpression() {
        TrackingHelper.event(TrackingEvent.IMP_PERSONAL_PAGE).with(TrackingType.UM).track()
    }

    /**
     * Runs the superclass handling first, then stores the fragment's current user info in
     * AccountManager, which is why getUserInfo() is read rather than the parameter. Each list
     * fragment is refreshed inside runCatching, so one failing refresh does not stop the rest;
     * fragments that are not BaseListFragment2 are skipped by the safe cast.
     */
    override fun onUserInfoLoaded(userInfo: UserInfo) {
        super.onUserInfoLoaded(userInfo)
        AccountManager.setCurrentUserInfo(getUserInfo()!!)

        if (userInfo.szoneExists) {
            tv_test_color.visibility = View.VISIBLE
        } else {
            tv_test_color.visibility = View.GONE
        }
        fragments.forEach {
            runCatching {
                (it as? BaseListFragment2<*>)?.refresh()
            }
        }

    }

    /**
     * The request code is sent both as the "code" extra and as the result code; the edited value
     * comes back as the "text" extra and is matched in onActivityResult.
     */
    fun startEditTextActivity(
        title: String,
        text: String,
        desc: String,
        requestCode: Int,
        maxLength: Int
    ) {
        val intent = Intent(context, EditTextActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("text", text)
        intent.putExtra("desc", desc)
        intent.putExtra("code", requestCode)
        intent.putExtra("maxLength", maxLength)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Started without a request code, so onActivityResult is not involved in what happens there.
     */
    fun openEditProfile() {
        startActivity(
            Intent().setClass(
                requireActivity() as BaseActivity,
                EditActivity::class.java
            )
        )

    }

    /**
     * The outcome is delivered asynchronously to the updateResult observer set up in
     * onViewCreated.
     */
    fun updateUserProfile(body: UpdateUserProfileBody) {

        editViewModel?.updateUserProfile(body)

    }

    /**
     * Does nothing when there is no user info. A null or empty resume shows the default slogan,
     * and a missing background falls back to the bundled title image.
     */
    fun bindUserInfo() {
        val userinfo = getUserInfo()

        userinfo?.let {

            iv_avatar.loadAvatar(it.avatar)
            tv_name.text = it.nickname
            tv_id.text = getString(R.string.with_id, it.withId)

            if (it.resume.isNullOrEmpty())
                tv_desc.text = getString(R.string.default_slogan)
            else
                tv_desc.text = it.resume

            iv_parallex.loadImage(it.bgPic, R.mipmap.icon_bg_personal_title)

        }
    }

    /**
     * Cached account info is applied before super.onViewCreated so the superclass sees it; with no
     * cache the page starts in the loading state and waits for a fetch.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        if (AccountManager.hasInfo()) {
            setUserInfo(AccountManager.currentUserInfo)
            onUserInfoLoaded(getUserInfo()!!)
            setLoading(false)
        }
        else {
            setLoading(true)
        }
        super.onViewCreated(savedInstanceState)

        // Starts a refresh of the cached user and sets the id used by every later
        // requestUserProfile call.
        getUserInfo()?.let {
            refreshUserInfo(it)
            setUserId(it.userId)
        }


        title_bar.iv_settings.visibility = View.VISIBLE
        title_bar.iv_settings setOnSingleClickListenerWithAnim {
            val intent = Intent(context, SettingsActivity::class.java)
            startActivity(intent)
            trackSettingsClick()
        }

        title_bar.iv_invite_code.visibility = View.VISIBLE
        title_bar.iv_invite_code setOnSingleClickListenerWithAnim {
            val intent = Intent(context, InviteActivity::class.java)
            startActivity(intent)
        }

        // Back and more buttons are hidden because this is the user's own page.
        iv_page_back.visibility = View.GONE
        iv_more.visibility = View.GONE

        (title_bar as MotionLayout).getConstraintSet(R.id.end).getConstraint(R.id.iv_avatar).layout.also { positionKeyFrame ->
            // Without resources the rest of the setup is skipped
            context?.resources?.run {
                // Changes the avatar's left margin in the MotionLayout "end" constraint set, that
                // is, its position once the title bar has collapsed.
                positionKeyFrame.leftMargin = getDimension(R.dimen.home_padding_edge_28).toInt()
            } ?: return
        }

        // The name and id editors allow 20 characters and the slogan 5000. Each one uses its own
        // EditActivity request code, which is what onActivityResult uses to tell them apart.
        tv_name.apply {
            setOnSingleClickListener {
                val title = getString(R.string.edit_name)
                val name = getUserInfo()?.nickname ?: ""
                startEditTextActivity(
                    title,
                    name,
                    "",
                    EditActivity.nameRequestCode(),
                    20
                )
                trackClick(AppConfig.editNameTrack)
            }
        }

        tv_id.apply {
            setOnSingleClickListener {
                val title = getString(R.string.edit_id)
                val text = getUserInfo()?.withId ?: ""
                val desc = getString(R.string.with_id_edit_desc)
                startEditTextActivity(
                    title,
                    text,
                    desc,
                    EditActivity.idRequestCode(),
                    20
                )
                trackClick(AppConfig.editIdTrack)
            }
        }

        tv_desc.apply {
            setOnSingleClickListener {
                val title = getString(R.string.edit_slogan)
                val text = getUserInfo()?.resume ?: ""
                startEditTextActivity(
                    title,
                    text,
                    "",
                    EditActivity.sloganRequestCode(),
                    5000
                )
                trackClick(AppConfig.editSloganTrack)
            }
        }

        iv_avatar.apply {
            setOnSingleClickListener {
            }
        }

        // Both events reload the profile 500 ms later through the view's handler; if the view is
        // gone no reload is queued. Observing with viewLifecycleOwner ties each subscription to
        // the current view.
        LiveEventBus.get().with("refresh_user_profile")
            .observe(viewLifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    view?.postDelayed(object : Runnable {
                        override fun run() {
                            userProfileViewModel?.requestUserProfile(getUserId())
                        }

                    }, 500)

                }

            })
        LiveEventBus.get().with("refresh_user_color")
            .observe(viewLifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
                override fun onChanged(t: Any?) {
                    view?.postDelayed(object : Runnable {
                        override fun run() {
                            userProfileViewModel?.requestUserProfile(getUserId())
                        }

                    }, 500)

                }

            })

        // The observer is re-registered on each new view lifecycle, while the ViewModel itself is
        // shared across them.
        editViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        editViewModel?.updateResult?.observe(viewLifecycleOwner, Observer {

            it.apply {
                // On success the header is rebound from local user info already updated in
                // onActivityResult. On failure the server's exception message is shown, or a
                // generic failure string if there is none.
                val result = it as WrapResult<*>
                if (result.isSuccess) {
                    hasEdit = true
                    Toast.makeText(context, R.string.update_success, Toast.LENGTH_SHORT).show()
                    bindUserInfo()
                } else {
                    Toast.makeText(
                        context,
                        result.exception?.message ?: getString(R.string.update_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        // This listener is added on every onViewCreated and removed in onDestroyView.
        AccountManager.addListener(object : AccountChangeListener {
            // A null userInfo still reaches setUserInfo, but refreshUserInfo runs only for a
            // non-null account.
            override fun onAccountChange(userInfo: UserInfo?) {
                setUserInfo(userInfo)
                setUserId(getUserInfo()!!.userId)

                userInfo?.let {
                    refreshUserInfo(it)
                }
            }

        }.also { accountListener = it })

    }

    /**
     * Tracking is wrapped in runCatching so a tracking failure never reaches the click handler.
     */
    override fun trackFansClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_FANS_BTN_IN_USER_PAGE).with(TrackingType.UM)
                .track()
        }
    }

    override fun trackFollowClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_FOLLOW_BTN_IN_USER_PAGE).with(TrackingType.UM)
                .track()
        }
    }

    override fun trackVoiceClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_BTN_MY_VOICE)
                .with(TrackingType.UM)
                .track()
        }
    }

    /**
     * On one's own page the follow button is hidden, while the edit and publish buttons are shown
     * and wired here.
     */
    override fun setupActionButtons() {

        tv_follow.visibility = View.GONE
        tv_edits.visibility = View.VISIBLE
        tv_publish.visibility = View.VISIBLE

        tv_edits setOnSingleClickListener {
            trackClick(AppConfig.editProfileTrack)
            openEditProfile()
        }

        tv_publish setOnSingleClickListener {

            // Publishing needs the user info parcel, so a click without it is logged and ignored.
            if (getUserInfo() == null) {
                TrendLog.i("user_me", "error when click float btn because userinfo is null")
                return@setOnSingleClickListener
            }

            val bundle = Bundle()
            bundle.putParcelable(ArgKeys2.userInfoKey, getUserInfo())
            Routers.toEditPublishActivity(requireActivity(), bundle)

        }

    }

    /**
     * Ignores anything but RESULT_OK with data. The easyPhotosRequestCode branch uploads the first
     * picked photo, and handleUploadResult stores that upload as bgPic. Other codes read "text",
     * set the matching field locally and send only that field. For example, a name result "Ann"
     * sets nickname to "Ann" and sends UpdateUserProfileBody(nickName = "Ann"); the header updates
     * once updateResult reports success.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == easyPhotosRequestCode) {

                val resultPhotos =
                    data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                (resultPhotos?.get(0) as Photo).also {

                    if (it.path != null) {
                        uploadAvatar(it.path)
                    } else {
                        TrendLog.e("photos","cannot find myPhotoResult")
                    }


                }


                // Tracked after the upload has been started, whether or not a path was found.
                trackEvent(AppConfig.choosePhotoTrack)

            } else {

                val text = data.getStringExtra("text")

                if (requestCode == EditActivity.nameRequestCode()) {
                    val userinfo = getUserInfo()
                    userinfo?.nickname = text
                    updateUserProfile(
                        UpdateUserProfileBody(
                            nickName = text
                        )
                    )
                    trackEvent(AppConfig.editNameTrack)
                } else if (requestCode == EditActivity.idRequestCode()) {
                    val userinfo = getUserInfo()
                    userinfo?.withId = text
                    updateUserProfile(
                        UpdateUserProfileBody(
                            withId = text
                        )
                    )
                    trackEvent(AppConfig.editIdTrack)
                } else if (requestCode == EditActivity.sloganRequestCode()) {
                    val userinfo = getUserInfo()
                    userinfo?.resume = text
                    updateUserProfile(
                        UpdateUserProfileBody(
                            resume = text
                        )
                    )
                    trackEvent(AppConfig.editSloganTrack)
                } else if (requestCode == EditActivity.avatarRequestCode()) {


                    // Both extras are required: the url is stored locally for display while only
                    // the file name is sent to the server. The avatar track still fires when
                    // either extra is missing.
                    val fileUrl = data.getStringExtra("fileUrl")
                    val fileName = data.getStringExtra("fileName")
                    if (fileUrl != null && fileName != null) {
                        val userinfo = getUserInfo()
                        userinfo?.avatar = fileUrl
                        updateUserProfile(
                            UpdateUserProfileBody(
                                avatar = fileName
                            )
                        )
                    }

                    trackEvent(AppConfig.avatarTrack)

                }
            }
        }
    }

    /**
     * Removing the listener here keeps registrations from piling up, since onViewCreated adds a
     * new one for each view. A refresh is posted only if an edit succeeded during this fragment's
     * life.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountListener?.let { AccountManager.removeListener(it) }
        if (hasEdit) {
            LiveEventBus.get().with("refresh_user_profile").post()
        }
    }

    /**
     * On selection, reloads the profile and page 1 of the user's szone list, then records an
     * impression from the personal page; deselection does nothing.
     */
    override fun onSelect(isSelected: Boolean) {
        if (isSelected) {
            userProfileViewModel?.requestUserProfile(getUserId())
            szoneViewModel?.getSzoneDiscoveryListByUser(1, getUserId())
            TrackingHelper.event(TrackingEvent.IMP_S_ZONE_PAGE)
                .addParams(TrackingKey.SOURCE, TrackingSource.PERSONAL_PAGE).track()
        }

    }

    fun setPageVisible(visibility: Boolean) {


    }

    /**
     * The three pager callbacks are required by ViewPager.OnPageChangeListener, which
     * setupViewPager registers, but this page reacts to none of them.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }
}
