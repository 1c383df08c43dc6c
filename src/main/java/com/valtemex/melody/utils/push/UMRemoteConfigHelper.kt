/*
 * Reads a remote config switch as a Boolean, yielding false whenever the lookup or conversion
 * throws.
 */
package com.valtemex.melody.utils.push

import com.umeng.cconfig.UMRemoteConfig

object UMRemoteConfigHelper {

    val huaweiEnableRefresh: Boolean
        get() = try {
            val configValue = UMRemoteConfig.getInstance().getConfigValue("huawei_living_switch")
            configValue.toBoolean()
        } catch (e: Throwable) {
            false
        }
}
