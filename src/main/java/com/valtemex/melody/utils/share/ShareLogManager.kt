package com.valtemex.melody.utils.share

import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType

/** The share log [ShareUtil] reports finished shares to. */
internal val mLogManager = ShareLogManager

/**
 * Reports finished shares as tracking events. The event name tells platform and form, e.g.
 * "scp_wx_web" for a web card sent to a WeChat chat; the type tells what was shared.
 */
object ShareLogManager {

    /** A room, page or mini program card of the app was shared. */
    fun shareMelody(event: String) {
        TrackingHelper.event(event).with(TrackingType.UM).addParams(TrackingKey.TYPE, "melody").track()
    }

    /** A picture was shared. */
    fun sharePic(event: String) {
        TrackingHelper.event(event).with(TrackingType.UM).addParams(TrackingKey.TYPE, "pic").track()
    }
}
