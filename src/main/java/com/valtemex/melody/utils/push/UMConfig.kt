package com.valtemex.melody.utils.push

import com.umeng.commonsdk.UMConfigure
import com.valtemex.melody.MainApplication

/**
 * Umeng set-up that waits for the user's consent: MainApplication only pre-initialises the SDK,
 * the full initialisation runs once the user has logged in (and so agreed to the privacy policy).
 */
object UMConfig {

    fun initUM() {
        UMConfigure.init(
            MainApplication.getInstance(),
            PushConstants.APP_KEY,
            PushConstants.CHANNEL,
            UMConfigure.DEVICE_TYPE_PHONE,
            PushConstants.MESSAGE_SECRET
        )
    }
}
