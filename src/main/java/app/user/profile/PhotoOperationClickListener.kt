/*
 * Shows a background-picture options dialog when a view is clicked. The "change" option is enabled
 * only when the loaded profile belongs to the signed-in account. "Watch" just closes the dialog.
 * "Change" asks for file permission. If permission is granted, it opens a single-photo album
 * picker that reports back to the fragment under easyPhotosRequestCode and marks the album as the
 * photo source. If it is denied, it shows a toast.
 */
package app.user.profile

import android.view.View
import app.api.ActivityConstants
import app.image.glide.PhotoPickerConfig
import app.profile.bgpic.dialog.BgPicOperationDialog
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.permission.PermissionUtil
import com.huantansheng.easyphotos.EasyPhotos

/**
 * Being a (View) -> Unit lets an instance be passed anywhere a click lambda is expected.
 */
class PhotoOperationClickListener(private val userFragment: UserFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val dialog = BgPicOperationDialog()
        val info = userFragment.getUserInfo()
        // A null info, meaning the profile is not loaded yet, leaves the dialog's own default
        // visibility for the change option.
        if (info != null && info.userId == AccountManager.currentUserInfo.userId){
            dialog.setChangePicVisible(true)
        }
            dialog.onWatchButtonClick = {
                dialog.dismissAllowingStateLoss()
            }
        dialog.onChangeButtonClick = {
            runCatching {
                PermissionUtil.requestFilePermission(dialog.requireActivity() as BaseActivity) { granted ->
                    // The permission result can arrive after the fragment is removed, so nothing
                    // is done then.
                    if (!userFragment.isAdded){
                        return@requestFilePermission
                    }
                    if (granted) {
                        TrendLog.d("chopht", "begin to getPhotoFromAlbumWithFragment in userfrag")
                        // Open the album picker for a single photo
                        EasyPhotos.createAlbum(userFragment, true, false, PhotoPickerConfig.getInstance())
                            .setCount(1)
                            .setFileProviderAuthority(userFragment.getAlbumAuthority())
                            .start(userFragment.easyPhotosRequestCode)
                        userFragment.setPhotoSource(ActivityConstants.albumSource)
                    } else {
                        TrendLog.d("chopht", "no permission for photo in detail")
                        userFragment.showToast(userFragment.getString(R.string.please_give_permission_of_storage))
                    }

                }
            }
            dialog.dismissAllowingStateLoss()
        }
        // showNow attaches the dialog synchronously under the fragment's child manager, tying it
        // to that fragment's lifecycle.
        dialog.showNow(userFragment.childFragmentManager, "picOper")
    }
}
