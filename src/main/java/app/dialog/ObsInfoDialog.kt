/*
 * Bottom dialog that shows a room's RTC connection details as one text block: the token, channel
 * name and owner's RTC uid, all read from the DetailRoomBean passed in.
 */
package app.dialog

import android.os.Bundle
import android.widget.TextView
import app.list.BottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DetailRoomBean

class ObsInfoDialog(val result: DetailRoomBean) : BottomDialogFragment() {
    /**
     * No-argument path for fragment recreation: it supplies an empty bean and sets
     * rebuiltWithoutData.
     */
    constructor() : this(DetailRoomBean()) { rebuiltWithoutData = true }

    override fun getLayoutId(): Int = R.layout.dialog_obs

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_obs_info).text = """
            AppID : YOUR_RTC_APP_ID
            
            AppToken : ${result.rtcToken.token}
            
            频道 : ${result.rtcChannelName}
            
            用户id : ${result.owner.rtcUid}
        """.trimIndent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
