/*
 * Bottom dialog that inflates dialog_share_mature and asks for a height matching its parent, so it
 * can fill the screen vertically.
 */
package app.share.mature

import android.os.Bundle
import android.view.ViewGroup
import app.list.BottomDialogFragment
import com.valtemex.melody.R

/**
 * 分升级提示dialog
 * */
class ShareMatureDialog : BottomDialogFragment() {
    override fun initData(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun getLayoutId(): Int = R.layout.dialog_share_mature

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

}
