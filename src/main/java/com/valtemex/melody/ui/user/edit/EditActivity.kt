/*
 * Shows the current account's profile and saves one field at a time to the server. Each row opens
 * an editor for a result under its own request code, and onActivityResult maps that code to the
 * single UpdateUserProfileBody field it fills. A successful update sets mHasEdit and fetches the
 * profile again; that observer replaces mUserInfo and rebinds the views. mHasEdit is checked in
 * onDestroy, which posts "refresh_user_profile" once when the page closes.
 */
package com.valtemex.melody.ui.user.edit

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.profile.viewmodel.UserProfileViewModel
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.login.VoiceRecordActivity
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus

/**
 * 编辑资料：头像、昵称、ID 和签名。文字项在 EditTextActivity 里编辑，头像重新录音后从推荐头像里选；
 * 结果按各项的请求码回来，保存到服务端。请求码也供个人页直接打开 EditTextActivity 时使用。
 */
class EditActivity : BaseActivity() {

    /**
     * mEditViewModel sends the updates; mProfileViewModel reloads the profile after each
     * successful update.
     */
    private lateinit var mEditViewModel: UserProfileViewModel
    private lateinit var mProfileViewModel: UserProfileViewModel2

    /** 本页显示和编辑的资料，取自当前账号 */
    private lateinit var mUserInfo: UserInfo

    /** 有修改保存成功时，离开本页通知其它页面刷新资料 */
    private var mHasEdit = false

    override fun getLayoutId(): Int = R.layout.activity_edit_profile

    override fun getPageName(): String = "EditActivity"

    override fun isSwipeBackEnabled(): Boolean = true

    override fun doInit() {
        super.doInit()
        // Starts from the cached account and is replaced only by a successful reload.
        mUserInfo = AccountManager.currentUserInfo
        mEditViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        mProfileViewModel = ViewModelProvider(this).get(UserProfileViewModel2::class.java)

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener { finish() }
        findViewById<ImageView>(R.id.iv_avatar).setOnSingleClickListener {
            // Re-recording the voice offers new avatars; the chosen one comes back with
            // avatarRequestCode.
            val intent = Intent(this, VoiceRecordActivity::class.java)
            intent.putExtra(ActivityConstants.KEY_FROM, ActivityConstants.FROM_EDIT)
            startActivityForResult(intent, avatarRequestCode())
        }
        findViewById<TextView>(R.id.tv_nickname).setOnSingleClickListener {
            // Nickname and id are capped at 20 characters and the slogan at 5000; an empty desc
            // hides the description line in the editor.
            openEditText(getString(R.string.edit_name), mUserInfo.nickname ?: "", "", nameRequestCode(), 20)
        }
        findViewById<TextView>(R.id.tv_with_id).setOnSingleClickListener {
            openEditText(
                getString(R.string.edit_id), mUserInfo.withId ?: "",
                getString(R.string.with_id_edit_desc), idRequestCode(), 20
            )
        }
        findViewById<TextView>(R.id.tv_slogan).setOnSingleClickListener {
            openEditText(getString(R.string.edit_slogan), mUserInfo.resume ?: "", "", sloganRequestCode(), 5000)
        }

        // A successful update leaves the views alone; they change only when the reload below
        // returns.
        mEditViewModel.updateResult.observe(this, Observer {
            if (it.isSuccess) {
                mHasEdit = true
                showToast(R.string.update_success)
                // The own profile is fetched again, which also updates the account.
                mProfileViewModel.requestUserProfile(null)
            } else {
                showToast(it.exception?.message ?: getString(R.string.update_fail))
            }
        })
        mProfileViewModel.userProfileObserver.observe(this, Observer {
            val info = it.result
            // A failed reload keeps the old info on screen and shows no message.
            if (it.isSuccess && info != null) {
                mUserInfo = info
                bindUserInfo()
            }
        })
        bindUserInfo()
    }

    private fun bindUserInfo() {
        findViewById<ImageView>(R.id.iv_avatar).loadAvatar(mUserInfo.avatar)
        findViewById<TextView>(R.id.tv_nickname).text = mUserInfo.nickname
        findViewById<TextView>(R.id.tv_with_id).text = mUserInfo.withId
        // A null or empty resume shows default_slogan; nickname and withId are shown as they are.
        findViewById<TextView>(R.id.tv_slogan).text =
            if (mUserInfo.resume.isNullOrEmpty()) getString(R.string.default_slogan) else mUserInfo.resume
    }

    /**
     * The request code also travels as the "code" extra, which EditTextActivity uses to allow an
     * empty slogan.
     */
    private fun openEditText(title: String, text: String, desc: String, code: Int, maxLength: Int) {
        val intent = Intent(this, EditTextActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("text", text)
        intent.putExtra("desc", desc)
        intent.putExtra("code", code)
        intent.putExtra("maxLength", maxLength)
        startActivityForResult(intent, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancel, back and an unchanged text all stop here, because EditTextActivity finishes
        // without a result when nothing changed, so no request is sent.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // The text can be empty only for the slogan, and it is sent to the server as returned.
            nameRequestCode() -> updateProfile(UpdateUserProfileBody(nickName = data.getStringExtra("text")))
            idRequestCode() -> updateProfile(UpdateUserProfileBody(withId = data.getStringExtra("text")))
            sloganRequestCode() -> updateProfile(UpdateUserProfileBody(resume = data.getStringExtra("text")))
            avatarRequestCode() -> {
                // The server takes the file name; the url is only for showing.
                val fileName = data.getStringExtra("fileName") ?: return
                updateProfile(UpdateUserProfileBody(avatar = fileName))
            }
        }
    }

    private fun updateProfile(body: UpdateUserProfileBody) {
        mEditViewModel.updateUserProfile(body)
    }

    /**
     * Posted once before super.onDestroy, however many fields were saved.
     */
    override fun onDestroy() {
        if (mHasEdit) {
            LiveEventBus.get().with("refresh_user_profile").post()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The four codes must stay distinct, because onActivityResult tells the fields apart by
         * them alone.
         */
        private const val REQUEST_CODE_NAME = 101
        private const val REQUEST_CODE_ID = 102
        private const val REQUEST_CODE_SLOGAN = 103
        private const val REQUEST_CODE_AVATAR = 104

        /** Request (and "code" extra) of the nickname editor. */
        @JvmStatic
        fun nameRequestCode(): Int = REQUEST_CODE_NAME

        /** Request of the user id (withId) editor. */
        @JvmStatic
        fun idRequestCode(): Int = REQUEST_CODE_ID

        /** Request of the slogan editor. */
        @JvmStatic
        fun sloganRequestCode(): Int = REQUEST_CODE_SLOGAN

        /** Request of the avatar choice; its result carries "fileUrl" and "fileName". */
        @JvmStatic
        fun avatarRequestCode(): Int = REQUEST_CODE_AVATAR
    }
}
