/*
 * Shows the signed-in user's own profile page on top of UserFragment. It builds the tab pager by
 * role, swaps the follow button for a publish button, and wires the name, id, slogan and avatar
 * views to edit screens started for a result. onActivityResult updates the cached user info in
 * place, then sends an UpdateUserProfileBody through mEditViewModel, whose updateResult observer
 * shows a toast and redraws the header. A successful edit sets hasEdit, and onDestroyView then
 * posts "refresh_user_profile" so observers of that key fetch the profile again. onViewCreated
 * must run before any edit can be sent, since it is what creates mEditViewModel.
 */
package app.user.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.ui.user.edit.EditTextActivity
import com.valtemex.melody.ui.user.invite.InviteActivity
import com.valtemex.melody.ui.user.settings.SettingsActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showSnackBar
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingType
import androidx.viewpager.widget.ViewPager
import com.valtemex.melody.weiget.indicator.magic.MagicIndicatorUtil
import com.valtemex.melody.weiget.ui.user.FollowButton
import app.api.ActivityConstants
import app.api.ActivityConstants.AppConfig
import com.valtemex.melody.ui.login.VoiceRecordActivity
import app.ui.column2.BaseFragment
import app.ui.column2.ClickTrackingFragment
import app.profile.viewmodel.UserProfileViewModel
import net.lucode.hackware.magicindicator.MagicIndicator

class UserProfileFragment2 : UserFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this) in onViewCreated. It stays null
     * before that, so updateProfile calls made earlier are dropped.
     */
    var mEditViewModel: UserProfileViewModel? = null
    /**
     * Becomes true on the first successful profile update and is never reset in this class. Once
     * set, every later onDestroyView of this fragment instance posts the refresh event.
     */
    var hasEdit = false

    /**
     * Tracking runs inside runCatching, so an exception from the tracking chain is swallowed and
     * never breaks the click that triggered it.
     */
    override fun trackVoiceClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_BTN_MY_VOICE)
                .with(TrackingType.UM)
                .track()
        }
    }

    override fun trackFollowClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_FOLLOW_BTN_IN_USER_PAGE)
                .with(TrackingType.UM)
                .track()
        }
    }

    override fun trackFansClick() {
        runCatching {
            TrackingHelper.event(TrackingEvent.CLICK_FANS_BTN_IN_USER_PAGE)
                .with(TrackingType.UM)
                .track()
        }
    }

    /**
     * The early return on an existing adapter keeps repeat calls from appending duplicate pages to
     * fragments. Publishers get four pages (dynamic, replay, column, subscribe), and everyone else
     * gets one (subscribe). The title array in each branch must list titles in the same order and
     * count as the pages added.
     */
    override fun setupViewPager() {
        val vp = requireView().findViewById<ViewPager>(R.id.vp_user)
        if (vp.adapter != null) {
            return
        }

        // This page is added in its own publisher check before the block below, so it lands at
        // index 0, matching the first title "dynamic".
        if (getUserInfo()?.isPublisher == true) fragments.add(
            UserDynamicFragment().apply {
                arguments = Bundle().apply {
                    // If no user info is loaded, the page receives userId 0.
                    putLong(ActivityConstants.ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                }
            }
        )

        // 发布者还展示回放、专栏和订阅
        if (getUserInfo()?.isPublisher == true) {
            fragments.add(
                UserReplayFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ActivityConstants.ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                    }
                }
            )

            fragments.add(
                BaseFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ActivityConstants.ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                    }
                }
            )

            fragments.add(
                ClickTrackingFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ActivityConstants.ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                    }
                }
            )

            // Four titles pair by position with the four pages added above, e.g. index 2 is the
            // BaseFragment page shown as "column".
            val mi = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
            val indicatorTitles = arrayOf(
                getString(R.string.dynamic),
                getString(R.string.replay),
                getString(R.string.column),
                getString(R.string.subscribe)
            )
            mi.navigator = MagicIndicatorUtil.createNavigator(
                requireContext(), requireView().findViewById<ViewPager>(R.id.vp_user),
                indicatorTitles
            )
        }
        // 只有普通用户
        else {

            fragments.add(
                ClickTrackingFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ActivityConstants.ArgKeys2.userIdKey, getUserInfo()?.userId ?: 0)
                    }
                }
            )

            // A single title for the single subscribe page that non-publishers get.
            val mi = requireView().findViewById<MagicIndicator>(R.id.mi_indicator)
            val indicatorTitles = arrayOf(
                getString(R.string.subscribe)
            )
            mi.navigator = MagicIndicatorUtil.createNavigator(
                requireContext(), requireView().findViewById<ViewPager>(R.id.vp_user),
                indicatorTitles
            )

        }
        // The adapter is set only after the navigator exists; bindWidth then ties the indicator to
        // this pager.
        vp.adapter = PagerAdapter(fragments)
        MagicIndicatorUtil.bindWidth(
            requireView().findViewById<MagicIndicator>(R.id.mi_indicator),
            vp
        )
    }

    /**
     * On your own profile, the publish button replaces the follow button. A click with no user
     * info loaded only logs and returns. Otherwise the current UserInfo is passed as a parcelable
     * to the edit-publish route.
     */
    override fun setupActionButtons() {
        requireView().findViewById<FollowButton>(R.id.tv_follow).visibility = View.GONE
        val publishBtn = requireView().findViewById<View>(R.id.tv_publish)
        publishBtn.visibility = View.VISIBLE
        publishBtn.setOnSingleClickListener {
            if (getUserInfo() == null) {
                TrendLog.i("alex", "error when click float btn because userinfo is null")
                return@setOnSingleClickListener
            }

            val bundle = Bundle().apply {
                putParcelable(ActivityConstants.ArgKeys2.userInfoKey, getUserInfo())
            }
            Routers.toEditPublishActivity(requireActivity(), bundle)
        }
    }

    /**
     * The request code is sent both as the "code" extra and as the result request code, so
     * onActivityResult can tell which field came back. The extra keys "title", "text", "desc",
     * "code" and "maxLength" are the contract with EditTextActivity.
     */
    fun openEditTextActivity(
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

    fun updateProfile(body: UpdateUserProfileBody) {
        // Does nothing while mEditViewModel is null, which is the case until onViewCreated has
        // created it.
        mEditViewModel?.updateUserProfile(body)
    }

    // 主播不能编辑资料：提示并返回 true
    private fun checkNotPublisher(): Boolean {
        if (AccountManager.isPublisher()) {
            val message = getString(R.string.host_can_not_edit_profile)
            showSnackBar(message, true)
            return true
        }
        return false
    }

    /**
     * After the base handling, the fragment's user info is copied into AccountManager, so the
     * account cache tracks what this page holds.
     */
    override fun onUserInfoLoaded(userInfo: UserInfo) {
        super.onUserInfoLoaded(userInfo)
        AccountManager.setCurrentUserInfo(getUserInfo()!!)
    }

    /**
     * Does nothing while getUserInfo() is null. A null or empty resume shows the default slogan
     * instead of a blank line.
     */
    fun showUserInfo() {
        getUserInfo()?.apply {
            requireView().findViewById<ImageView>(R.id.iv_avatar).loadAvatar(avatar)
            requireView().findViewById<TextView>(R.id.tv_name).text = nickname
            requireView().findViewById<TextView>(R.id.tv_id).text = getString(R.string.with_id, withId)
            if (getUserInfo()?.resume.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_desc).text = getString(R.string.default_slogan)
            } else {
                requireView().findViewById<TextView>(R.id.tv_desc).text = getUserInfo()?.resume
            }
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Cached account info is loaded before super.onViewCreated, so the base setup already has a
        // user to work with.
        if (AccountManager.hasInfo()) {
            // setUserInfo must come first, because onUserInfoLoaded reads the value back through
            // getUserInfo().
            setUserInfo(AccountManager.currentUserInfo)
            onUserInfoLoaded(AccountManager.currentUserInfo)
            // The loading state is cleared at once, since the cached info is already enough to
            // draw the page.
            setLoading(false)
        }
        super.onViewCreated(savedInstanceState)
        // In the title bar, settings and invite are shown, with the invite icon tinted black, and
        // the more button is hidden.
        requireView().findViewById<View>(R.id.title_bar).apply {
            findViewById<ImageView>(R.id.iv_settings).apply {
                visibility = View.VISIBLE
                setOnSingleClickListenerWithAnim {
                    startActivity(Intent(this@UserProfileFragment2.context, SettingsActivity::class.java))
                    trackSettingsClick()
                }
            }
            findViewById<ImageView>(R.id.iv_invite_code).apply {
                visibility = View.VISIBLE
                setImageResource(R.mipmap.ic_share_add_friend)
                getDrawable().setTint(Color.BLACK)

                setOnSingleClickListenerWithAnim {
                    startActivity(Intent(this@UserProfileFragment2.context, InviteActivity::class.java))
                }
            }

            findViewById<ImageView>(R.id.iv_more).apply {
                visibility = View.GONE
            }
        }

        // 编辑昵称
        requireView().findViewById<TextView>(R.id.tv_name).let {
            it.setOnSingleClickListener {
                val title = getString(R.string.edit_name)
                val value = getUserInfo()?.nickname ?: ""
                // The current nickname, or "" if none, is pre-filled, with no description text and
                // a 20-character limit.
                openEditTextActivity(
                    title,
                    value,
                    "",
                    EditActivity.nameRequestCode(),
                    20
                )
                trackClick(AppConfig.editNameTrack)
            }
        }
        // 编辑 withId
        requireView().findViewById<TextView>(R.id.tv_id).let {
            it.setOnSingleClickListener {
                val title = getString(R.string.edit_id)
                val value = getUserInfo()?.withId ?: ""
                val desc = getString(R.string.with_id_edit_desc)
                // Unlike the name edit, the id edit shows an explanatory description; it also
                // allows at most 20 characters.
                openEditTextActivity(
                    title,
                    value,
                    desc,
                    EditActivity.idRequestCode(),
                    20
                )
                trackClick(AppConfig.editIdTrack)
            }
        }
        // 编辑 slogan
        requireView().findViewById<TextView>(R.id.tv_desc).let {
            it.setOnSingleClickListener {
                val title = getString(R.string.edit_slogan)
                val value = getUserInfo()?.resume ?: ""
                // The slogan allows up to 5000 characters, far more than name or id.
                openEditTextActivity(
                    title,
                    value,
                    "",
                    EditActivity.sloganRequestCode(),
                    5000
                )
                trackClick(AppConfig.editSloganTrack)
            }
        }

        // 编辑头像
        requireView().findViewById<ImageView>(R.id.iv_avatar).let {
            it.setOnSingleClickListener {
                // The avatar is picked through VoiceRecordActivity, opened with the extra
                // key/value pair. Its result comes back under avatarRequestCode with "fileUrl" and
                // "fileName" extras.
                val intent = Intent(context, VoiceRecordActivity::class.java)
                intent.putExtra(
                    ActivityConstants.ArgKeys2.extraKey,
                    ActivityConstants.ArgKeys2.extraValue
                )
                startActivityForResult(intent, EditActivity.avatarRequestCode())
                trackClick(AppConfig.avatarTrack)
            }
        }

        // 更新
        LiveEventBus.get().with("refresh_user_profile").observe(viewLifecycleOwner, object : LiveEventBus.EventObserver<Any>() {
            // Each event waits 500 ms before asking for the profile again. If the view is gone by
            // then, view?. skips the post, and a null userProfileViewModel skips the request.
            override fun onChanged(t: Any?) {
                view?.postDelayed({
                    userProfileViewModel?.requestUserProfile(getUserId())
                }, 500)
            }
        })

        // updateResult is observed with viewLifecycleOwner, so the observer is removed when the
        // view is destroyed and added again on the next onViewCreated.
        ViewModelProvider(this).get(UserProfileViewModel::class.java).let { vm ->
            mEditViewModel = vm
            vm.updateResult?.observe(viewLifecycleOwner, Observer {
                if (it.isSuccess) {
                    hasEdit = true
                    Toast.makeText(
                        context, R.string.update_success, Toast.LENGTH_SHORT
                    ).show()
                    // Redraws from the local user info that onActivityResult already changed, not
                    // from a fresh server response.
                    showUserInfo()
                } else {
                    // Shows the exception's message when there is one, or else the generic failure
                    // string.
                    Toast.makeText(
                        context,
                        it.exception?.message ?: getString(R.string.update_fail),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            })
        }
    }

    /**
     * Only RESULT_OK with a non-null Intent is handled; a cancelled edit changes nothing. The
     * request code decides which field the returned "text" extra belongs to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val text = data.getStringExtra("text")
            if (requestCode == EditActivity.nameRequestCode()) {
                getUserInfo()?.apply {
                    // The cached user is changed before the request is sent, which is why
                    // showUserInfo on success already shows the new value.
                    nickname = text
                }
                updateProfile(UpdateUserProfileBody(nickName = text))
                trackEvent(AppConfig.editNameTrack)
            } else if (requestCode == EditActivity.idRequestCode()) {
                getUserInfo()?.apply {
                    withId = text
                }
                updateProfile(UpdateUserProfileBody(withId = text))
                trackEvent(AppConfig.editIdTrack)
            } else if (requestCode == EditActivity.sloganRequestCode()) {
                getUserInfo()?.apply {
                    resume = text
                }
                updateProfile(UpdateUserProfileBody(resume = text))
                trackEvent(AppConfig.editSloganTrack)
            } else if (requestCode == EditActivity.avatarRequestCode()) {
                // The URL goes into the local user info for display, while only fileName is sent
                // to the server. If either extra is missing, no update is sent, but the avatar
                // event is still tracked.
                val url = data.getStringExtra("fileUrl")
                val fileName = data.getStringExtra("fileName")
                if (url != null && fileName != null) {
                    getUserInfo()?.apply {
                        avatar = url
                    }
                    updateProfile(UpdateUserProfileBody(avatar = fileName))
                }
                trackEvent(AppConfig.avatarTrack)
            }
        }
    }

    /**
     * The event is posted after the base teardown and only when some edit succeeded, so a later
     * screen observing "refresh_user_profile" reloads the profile.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (hasEdit) {
            LiveEventBus.get().with("refresh_user_profile").post()
        }
    }
}
