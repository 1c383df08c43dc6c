/*
 * Bottom sheet with rows for watching and changing a background picture; callers set the
 * visibility flags and click callbacks before the view exists, then initData hides disabled rows
 * and wires each row to its callback.
 */
package app.profile.bgpic.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

class BgPicOperationDialog:BottomDialogFragment() {

    override fun initData(savedInstanceState: Bundle?) {
        // The flags are read only here, so changing them after initData has run leaves the rows as
        // they were.
        if(!showChangePic){
            requireView().findViewById<TextView>(R.id.tv_change_pic)
                .visibility = View.GONE
        }
        if(!showWatchPic){
            requireView().findViewById<TextView>(R.id.tv_watch_pic)
                .visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_watch_pic).setOnSingleClickListener {
            onWatchButtonClick()
        }
        requireView().findViewById<TextView>(R.id.tv_change_pic).setOnSingleClickListener {
            onChangeButtonClick()
        }
    }

    fun setChangePicVisible(visible:Boolean){
        showChangePic = visible
    }

    fun setWatchPicVisible(visible: Boolean){
        showWatchPic = visible
    }


    /**
     * By default only the watch row shows; the caller must enable the change row.
     */
    var showChangePic = false
    var showWatchPic = true

    /**
     * Defaults to a no-op, so a click with no handler set does nothing.
     */
    var onWatchButtonClick :()->Unit = {}

    var onChangeButtonClick :()->Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_personal_bg_pic_operation
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Height follows the layout's content instead of a fixed size.
     */
    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

}
