/*
 * Shows the signed-in user's own profile on top of BaseUserFragment: follow controls are hidden,
 * and the coin balance, settings, edit and invite entries are shown. Taps on the nickname, id and
 * slogan open a text editor for a result. The avatar opens a viewer, and image picks are uploaded
 * as the background. Returned edits patch the local user info and go out as single-field
 * UpdateUserProfileBody requests through editViewModel, whose updateResult observer marks hasEdit,
 * shows a toast and rebinds the views. Account changes arrive through the listener kept in
 * accountListener, and the refresh is deferred to onResume via shouldInitViewOnResume when the
 * fragment is not resumed.
 */
package app.user.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountChangeListener
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.user.edit.EditActivity
import com.valtemex.melody.ui.user.edit.EditTextActivity
import com.valtemex.melody.ui.user.settings.SettingsActivity
import com.valtemex.melody.ui.user.widget.MatureExpandTextView
import com.valtemex.melody.utils.FileUtil
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.ui.user.FollowButton
import app.home.dynamic.ISelectable
import app.list.BaseListFragment2
import app.pay.coin.PayCallbackResult
import app.profile.viewmodel.UserProfileViewModel
import com.valtemex.melody.utils.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserProfileFragment : BaseUserFragment(), ViewPager.OnPageChangeListener, ISelectable {

    /**
     * Set only after a successful profile update; onDestroyView then posts "refresh_user_profile"
     * so observers of that event ask for the profile again.
     */
    var hasEdit = false
    /**
     * Created in bindUserInfo with this fragment as owner; until then it is null and updateProfile
     * does nothing.
     */
    var editViewModel: UserProfileViewModel? = null
    var hasRefresh = false;
    /**
     * Set by the account listener when a change arrives while not resumed; onResume clears it and
     * refreshes once.
     */
    var shouldInitViewOnResume = false;
    // The account listener of the last bind, removed at the next bind and when the view goes.
    private var accountListener: AccountChangeListener? = null

    /**
     * Each call re-attaches the click handlers, the "refresh_user_profile" observer, the update
     * observer and the account listener, so it runs again on every bind.
     */
    override fun bindUserInfo(userInfo: UserInfo) {
        super.bindUserInfo(userInfo)
        requireView().findViewById<FollowButton>(R.id.btn_follow).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.fl_follow).run {
            this.visibility = View.GONE
        }

        requireView().findViewById<LinearLayout>(R.id.ll_coins_info).run {
            this.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_coins).run {
            this.text = userInfo.coin.toString()
        }
        // Reloads each child list that is a BaseListFragment2; runCatching drops any exception so
        // one failing list does not abort the rest of the bind.
        getListFragments().forEach {
            runCatching {
                (it as? BaseListFragment2<*>)?.refresh()
            }

        }

        requireView().findViewById<TextView>(R.id.tv_nickname).run {
            // The editor starts with the current nickname, or an empty string when there is no
            // user info, and allows at most 20 characters; the request code routes the result in
            // onActivityResult.
            this.setOnSingleClickListener {

                val string = getString(R.string.edit_name)
                openEditText(
                    string, getUserInfo()?.nickname ?: "", "", EditActivity.nameRequestCode(), 20
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tv_with_id).run {
            this.setOnSingleClickListener {
                openEditText(
                    getString(R.string.edit_id),
                    getUserInfo()?.withId ?: "",
                    getString(R.string.with_id_edit_desc),
                    EditActivity.idRequestCode(), 20
                )

            }
        }
        requireView().findViewById<MatureExpandTextView>(R.id.tv_desc).run {
            // The slogan editor allows up to 5000 characters, far more than the 20 for the name
            // and id.
            this.setOnOriginalTextClick {
                openEditText(
                    getString(R.string.edit_slogan),
                    getUserInfo()?.resume ?: "",
                    "",
                    EditActivity.sloganRequestCode(), 5000
                )
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_avatar).let {
            it.setOnSingleClickListener {
                Routers.toAvatarWatcher(
                    requireActivity() as BaseActivity,
                    getUserInfo(),
                    "user_me"
                )
            }
        }

        // When the event fires, the profile is requested again 500 ms later through the activity
        // view model; if the view is already gone, view?. skips the request.
        LiveEventBus.get()
            .with("refresh_user_profile", Any::class.java)
            .observe(this, object : LiveEventBus.EventObserver<Any?>() {
                override fun onChanged(t: Any?) {
                    view?.postDelayed(
                        {
                            getActivityViewModel()?.requestUserProfile(null)
                        }, 500L)
                }
            })

        //注册编辑业务VM  观察者
        editViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        // On success the edit is already in the local user info, so bindUserViews only has to
        // redraw it; on failure the exception message is shown, or the generic failure text if
        // there is none.
        editViewModel?.updateResult?.observe(this, Observer {
            val result: WrapResult<Any> = it
            if (result.isSuccess()) {
                hasEdit = true
                showToast(R.string.update_success)

                bindUserViews()
            } else {
                showToast(result.getException()?.message ?: getString(
                    R.string.update_fail
                ))
            }
        })

        // Removes the listener from the previous bind so repeated binds do not stack listeners on
        // AccountManager.
        accountListener?.let { AccountManager.removeListener(it) }
        AccountManager.addListener(object : AccountChangeListener {
            override fun onAccountChange(info: UserInfo?) {
                setUserInfo(info)
                setUserId(getUserInfo()!!.userId)
                // Expands the app bar without animation so the new account's header is in view.
                view?.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true, false)

                // A refresh needs a resumed fragment; otherwise it waits for onResume, and a null
                // account is not refreshed at all.
                if (isResumed) {
                    if (info == null) {
                        return
                    }
                    refreshUserInfo(info)
                } else {
                    shouldInitViewOnResume = true
                }
            }
        }.also { accountListener = it })

    }


    /**
     * Only delegates to the base implementation.
     */
    override fun refreshUserInfo(userInfo: UserInfo) {
        super.refreshUserInfo(userInfo)
    }

    /**
     * Updates the coin count from pay callbacks; the observer is tied to viewLifecycleOwner, so it
     * is removed with the view, and the payload is cast to PayCallbackResult.
     */
    override fun initObservers() {
        super.initObservers()
        LiveEventBus
            .get()
            .with("CALLBACK_PAY_RESULT", Any::class.java)
            .observe(viewLifecycleOwner, object :
                LiveEventBus.EventObserver<Any?>() {
                override fun onChanged(t: Any?) {
                    Log.e("TAG_PAY", "initObservers get broadcast")
                    val eventBean: PayCallbackResult =
                        t as PayCallbackResult
                    requireView().findViewById<TextView>(R.id.tv_coins).run {
                        this.text = eventBean.getCoins().toString()
                    }
                }
            })
    }

    /**
     * Adds the owner-only edit and invite entries to the views the base class sets up.
     */
    override fun initViews() {
        super.initViews()
        requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_invite).run {
            this.visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.iv_edit).setOnSingleClickListener {
            openEditActivity();
        }
    }


    override fun onInit(savedInstanceState: Bundle?) {

        // With cached account info the profile is bound at once and the base class is told not to
        // fetch it; without it, the base class is asked to request it. This happens before
        // super.onInit runs.
        if (AccountManager.hasInfo()) {
            setUserInfo(AccountManager.currentUserInfo)
            bindUserInfo(getUserInfo()!!)
            setNeedRequestUserInfo(false)
        } else {
            setNeedRequestUserInfo(true)
        }
        super.onInit(savedInstanceState)
        // When user info exists after the base init, the header is refreshed and the id is handed
        // to the base class.
        getUserInfo()?.let {
            refreshUserInfo(it)
            setUserId(userId = getUserInfo()!!.userId)
        }

        requireView().findViewById<ImageView>(R.id.iv_settings).run {
            this.setOnSingleClickListener {
                startActivity(Intent(getContext(), SettingsActivity::class.java))
            }
            this.visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.iv_more).run {
            this.visibility = View.GONE
        }

        GlobalScope.launch {
            // reads the latest stored notification; the result is not used
            MainApplication.getInstance().database.notificationDao().getLastOne()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_coins_info).run {
            this.setOnSingleClickListener {
                Routers.openPaymentPage(requireActivity())
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.ll_indicator).run {
            // Clears the bottom margin of the indicator bar.
            val lp = this.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin =
                DensityUtils.dp2px(0)
        }


    }

    /**
     * editCode is both an extra and the request code, so the edited text comes back to
     * onActivityResult under the same code.
     */
    fun openEditText(
        title: String,
        text: String,
        desc: String,
        editCode: Int,
        maxLength: Int
    ) {
        val intent = Intent(getContext(), EditTextActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("text", text)
        intent.putExtra("desc", desc)
        intent.putExtra("code", editCode)
        intent.putExtra("maxLength", maxLength)
        startActivityForResult(intent, editCode)
    }


    /**
     * Cancelled or data-less results are ignored. An image-pick result is uploaded as the
     * background; any other code is treated as a text or avatar edit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }

        if (requestCode == getImageSelectCode()) {
            val photoList = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")

            // Only the first picked photo is used.
            val photo =
                photoList?.get(0) as Photo


            var photoPath = photo.path
            if (photoPath != null) {
                uploadImage(photoPath)
            } else {
                TrendLog.e("photos", "cannot find myPhotoResult")
            }
        } else {
            // The text is read once, may be null, and is stored and sent as it is.
            val text = data.getStringExtra("text")
            when (requestCode) {
                // Each edit case first patches the local copy so bindUserViews shows it after
                // success, then sends a body with only that one field set.
                EditActivity.nameRequestCode() -> {
                    getUserInfo()?.nickname = text
                    updateProfile(
                        UpdateUserProfileBody(
                            nickName = text
                        )
                    )
                }
                EditActivity.idRequestCode() -> {
                    getUserInfo()?.withId = text
                    updateProfile(
                        UpdateUserProfileBody(
                            withId = text
                        )
                    )
                }
                EditActivity.sloganRequestCode() -> {
                    getUserInfo()?.resume = text
                    updateProfile(
                        UpdateUserProfileBody(
                            resume = text
                        )
                    )
                }
                EditActivity.avatarRequestCode() -> {
                    val fileUrl = data.getStringExtra("fileUrl")
                    val fileName = data.getStringExtra("fileName")

                    // Both extras are needed: the local avatar gets the full URL, while the server
                    // is sent only the file name.
                    if (fileUrl == null || fileName == null) {
                        return
                    }

                    getUserInfo()?.avatar = fileUrl
                    updateProfile(
                        UpdateUserProfileBody(
                            avatar = fileName
                        )
                    )
                }
            }
        }

    }

    /**
     * Unregisters the account listener so AccountManager no longer calls into a fragment without a
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountListener?.let { AccountManager.removeListener(it) }
        if (hasEdit) {
            LiveEventBus.get().with("refresh_user_profile").post()
        }
    }


    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}

    override fun onResume() {
        super.onResume()

        if (shouldInitViewOnResume) {
            shouldInitViewOnResume = false
            // If the view is gone there is nothing to refresh; posting to the app bar runs the
            // refresh after the messages already queued on the view.
            val appBar = view?.findViewById<AppBarLayout>(R.id.app_bar) ?: return
            appBar.post {
                val userinfo = getUserInfo() ?: return@post
                refreshUserInfo(userinfo)
            }
        }
    }

    /**
     * When selected, marks the tab, requests this user's profile and page 1 of their discovery
     * list, and tells the first child list, if it is a UserDynamicFragment, that its parent was
     * selected; when deselected, it only tells that child.
     */
    override fun onSelect(isSelected: Boolean) {
        if (isSelected) {
            setTabSelected(true)
            getActivityViewModel()?.requestUserProfile(userId = getUserId())

            getDiscoveryViewModel()
                ?.getSzoneDiscoveryListByUser(1, userId = getUserId())

            (getListFragments().getOrNull(0) as? UserDynamicFragment)?.onParentSelect(true)
        } else {
            (getListFragments().getOrNull(0) as? UserDynamicFragment)?.onParentSelect(false)
        }
    }

    fun openEditActivity() {
        startActivity(Intent().setClass(requireActivity() as BaseActivity, EditActivity::class.java))
    }

    /**
     * Does nothing while editViewModel is still null.
     */
    fun updateProfile(body: UpdateUserProfileBody) {
        editViewModel?.updateUserProfile(body)
    }

    /**
     * Writes the current user info into the header. A null or empty resume shows the default
     * slogan, and the background falls back to the bundled title image.
     */
    fun bindUserViews() {
        getUserInfo()?.let {
            //头像
            requireView().findViewById<ImageView>(R.id.iv_avatar).loadAvatar(it.avatar)
            requireView().findViewById<TextView>(R.id.tv_nickname).run {
                this.text = it.nickname
            }
            requireView().findViewById<TextView>(R.id.tv_with_id).run {
                this.text = getString(R.string.with_id, it.withId)
            }
            //slogan
            if (it.resume.isNullOrEmpty()) {
                requireView().findViewById<MatureExpandTextView>(R.id.tv_desc).setCloseText(
                    getString(R.string.default_slogan)
                )
            } else {
                requireView().findViewById<MatureExpandTextView>(R.id.tv_desc).setCloseText(it.resume)
            }
            requireView().findViewById<ImageView>(R.id.bg_title_layout)
                .loadImage(it.bgPic, R.mipmap.icon_bg_personal_title)

        }
    }

    /**
     * Shows loading before the upload; forwardUploadResult hides it whether or not the upload
     * succeeds.
     */
    private fun uploadImage(path: String) {
        showLoading()
        OSSUploadHelper().uploadImageBeforeZip(path, { current, total ->
            forwardUploadProgress(current, total)
        }, { result, url ->
            forwardUploadResult(result, url)
        }, true)
    }

    private fun forwardUploadProgress(current: Long, total: Long) {
        // Multiplies before dividing so integer math keeps the percentage, e.g. current 512 and
        // total 2048 give 51200 / 2048 = 25.
        val progress = (current * 100 / total).toInt()
        TrendLog.d("chao", "progress--$progress")
    }

    private fun forwardUploadResult(result: Boolean, url: String) {
        // Switches to the main dispatcher before touching user info and the loading UI. On success
        // the local bgPic keeps the full URL, while the server receives the name
        // FileUtil.findNameFromUrl takes from it.
        GlobalScope.launch(context = Dispatchers.Main) {
            if (result) {
                getUserInfo()?.bgPic = url
                updateProfile(
                    UpdateUserProfileBody(bgPic = FileUtil.findNameFromUrl(url))
                )
            }
            hideLoading()
        }
    }

}
