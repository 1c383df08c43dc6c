/*
 * Lets the user choose a new avatar, either from a server-provided grid or from their own album,
 * and saves it through a profile update. doInit builds the views and then starts observing:
 * UserProfileViewModel2 supplies the avatar list, and UserProfileViewModel's updateResult posts a
 * "refresh_user_profile" event and closes the page when it succeeds. selectedPos is shared by the
 * item click listener, the confirm button and the refresh action, with -1 meaning nothing is
 * chosen. The album path passes through onActivityResult twice: the picker result starts an oval
 * crop, then the cropped file is uploaded and the returned string becomes the avatar.
 */
package com.valtemex.melody.ui.user.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.AvatarBean
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ImageUtils
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.doRotation
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import app.profile.viewmodel.UserProfileViewModel
import app.profile.viewmodel.UserProfileViewModel2
import app.replay.avatar.AvatarAdapter
import app.image.glide.PhotoPickerConfig
import com.huantansheng.easyphotos.EasyPhotos
import kotlinx.android.synthetic.main.activity_avatar_edit.*

//选择头像页面
@Route(path = "/app/edit/avatar")
class AvatarEditActivity : BaseActivity() {

    // Request code handed to the album picker, and matched in onActivityResult to tell its result
    // apart from the crop result.
    val requestCodeAlbum = 100

    val adapter by lazy {
        AvatarAdapter(this)
    }

    val viewModel by lazy {
        ViewModelProvider(this).get(UserProfileViewModel2::class.java)
    }

    val editViewModel by lazy {
        ViewModelProvider(this).get(UserProfileViewModel::class.java)
    }

    // FileProvider authority handed to the album picker.
    private var photoFileProvider = "com.valtemex.melody.fileprovider"
    // Index into adapter.data of the chosen avatar; the confirm button refuses to send an update
    // while it is -1.
    private var selectedPos = -1

    // The picker opens only when the permission callback reports true. It is limited to one photo
    // and answers in onActivityResult under requestCodeAlbum.
    private fun pickAvatarFromAlbum() {
        PermissionUtil.requestFilePermission(this) {
            if(it){
                TrendLog.d("chopht","begin to getPhotoFromAlbumWithFragment in EDIT")
                EasyPhotos.createAlbum(this, true,true,PhotoPickerConfig.getInstance())
                    .setCount(  1) //最大选择图片数量
                    .setFileProviderAuthority(photoFileProvider)  //FileProvider
                    .start(requestCodeAlbum)  //请求码
            }else{
                TrendLog.d("chopt","no permission for photo in edit")
                showToast(getString(R.string.please_give_permission_of_storage))
            }
        }
    }

    private fun observeViewModel() {
        // Each successful load replaces the adapter data with it.list. Errors show the server
        // message, or the generic network error when there is none.
        viewModel.avatarsObserver.observeState(this) {
            onSuccess {
                adapter.setNewData(it.list)
            }
            onError {
                showToast(it?.message ?: getString(R.string.net_error))
            }
        }


        // Both the grid confirm and the upload path end here. A failed result leaves the page
        // open, with no message from this observer.
        editViewModel.updateResult.observe(this,
            androidx.lifecycle.Observer {
                if (it.isSuccess()) {
                    LiveEventBus.get().with("refresh_user_profile").post()
                    finish()
                }
            })

        // Initial fetch of the avatar list; the refresh action calls it again.
        viewModel.getAvatarsMap()
    }

    private fun initView() {

        // Avatars are laid out in a three-column grid.
        rv_avatars.layoutManager = GridLayoutManager(this, 3)
        rv_avatars.adapter = adapter

        // Shows the account's current avatar until a new one is saved.
        ImageUtils.loadAvatarWithBorder(
            AccountManager.currentUserInfo.avatar,
            iv_avatar_main
        )


        //不喜欢头像文字的spannableString
        SpannableStringBuilder(getString(R.string.dont_like_avatars)).apply {
            // Colours characters 9 and 10 of the resource text (the end index is exclusive), so
            // that text must be at least 11 characters long for setSpan to accept the range.
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FF8A8A")),
                9,
                11,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_dont_like.text = this
        }

        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
                view: View,
                position: Int
            ) {
                // Every flag is cleared before the clicked one is set, so at most one item is
                // marked. Only the old and new positions are redrawn.
                this@AvatarEditActivity.adapter.data.forEach {
                    (it as AvatarBean).isSelected = false
                }
                (this@AvatarEditActivity.adapter.data[position] as AvatarBean).isSelected = true
                this@AvatarEditActivity.adapter.notifyItemChanged(selectedPos)
                this@AvatarEditActivity.adapter.notifyItemChanged(position)
                selectedPos = position
            }
        })


        tv_btn_confirm.setOnSingleClickListener {
            if (selectedPos == -1) {
                showToast(getString(R.string.please_select_a_avatar))
            } else {
                // The chosen AvatarBean's fileName is sent as the new avatar value.
                editViewModel.updateUserProfile(
                    UpdateUserProfileBody(
                        avatar = (adapter.data[selectedPos] as AvatarBean).fileName
                    )
                )
            }
        }

        iv_back.setOnSingleClickListener {
            finish()
        }


        //刷新头像
        ll_refresh.setOnSingleClickListener {
            // Reloads the list and forgets the chosen index, since the new data need not hold the
            // same item at that position. The refresh icon also spins.
            viewModel.getAvatarsMap()
            selectedPos = -1
            iv_refresh.doRotation()
        }

        //不喜欢这些头像
        tv_dont_like.setOnSingleClickListener {
            // Lets the user use a picture of their own instead of the offered avatars.
            pickAvatarFromAlbum()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_avatar_edit
    }

    override fun doInit() {
        super.doInit()
        //状态栏相关设置
        StatusBarCompat.setLightStatusBar(this, true)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))

        // Views and the adapter are set up before observing starts, so loaded data has a grid to
        // land in.
        initView()
        observeViewModel()
    }


    //修改头像
    //获取回调结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //从EasyPhoto返回
        if (requestCode == requestCodeAlbum && resultCode == Activity.RESULT_OK) {  //相册接收
            // Reads the picked photos from the picker's result extra. Only the first one is used,
            // matching the count of 1 set on the picker.
            val photos = data?.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            if (photos != null) {
                // Crops to a fixed 1:1 ratio in an oval shape at a requested 300 by 300 size. The
                // cropper's answer comes back through onActivityResult.
                CropImage.activity(photos[0].uri) //源图片
                    .setFixAspectRatio(true)
                    .setAspectRatio(1, 1)
                    .setRequestedSize(300, 300)
                    .setCropShape(CropImageView.CropShape.OVAL) //裁剪的形状
                    .start(this)
            }

            // Stops here so the crop branch below is not evaluated for the picker's result.
            return
        }
        //从剪裁页面返回
        else if (requestCode == 203 && resultCode == Activity.RESULT_OK) {

            // A result with code 203 is read as a crop result, and the local path of its uri is
            // what gets uploaded.
            val mCropImageFile = CropImage.getActivityResult(data)
            val resultUri = mCropImageFile.uri
            showLoading()
            // OSS上传图片
            val ossUploadHelper = OSSUploadHelper()
            resultUri.path?.let { path ->
                // The upload answers on the storage SDK's thread; the page is touched on the main thread.
                ossUploadHelper.uploadImageBeforeZip(path, callback = { bo: Boolean, str: String -> runOnUiThread {
                    // On success, str is passed on as the avatar value, and the updateResult
                    // observer then closes the page.
                    hideLoading()
                    if (bo) {
                        editViewModel.updateUserProfile(
                            UpdateUserProfileBody(
                                avatar = str
                            )
                        )
                    } else {
                        // On upload failure the page stays open so the user can try again.
                        showToast(getString(R.string.upload_fail))
                    }
                } })
            }
        }
    }

}
