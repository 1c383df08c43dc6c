/*
 * Formats a millisecond duration as a localized status: non-positive means offline, otherwise
 * whole minutes, hours or days by integer division, capped at seven days.
 */
package com.valtemex.melody.utils

import com.valtemex.melody.R
import com.valtemex.melody.utils.ui.log.StringManifest

object DurationUtils {
    fun simplifyDuration(timeLen: Long): String {
        return if (timeLen <= 0) {
            StringManifest.toXmlString(R.string.user_status_offline)
        } else {
            // Example: 5,400,000 ms is not under 3,600,000, so the hours branch reports 5,400,000
            // / 3,600,000 = 1.
            if (timeLen < 1 * 60 * 60 * 1000) {
                StringManifest.toXmlString(R.string.user_left_sud, (timeLen / (60 * 1000)).toString())
            } else if (timeLen < 1 * 60 * 60 * 1000 * 24) {
                StringManifest.toXmlString(R.string.user_left_hours, (timeLen / (60 * 60 * 1000)).toString())
            } else if (timeLen >= 1 * 60 * 60 * 1000 * 24 && timeLen < 1 * 60 * 60 * 1000 * 24 * 7) {
                StringManifest.toXmlString(R.string.user_left_days, (timeLen / (60 * 60 * 1000 * 24)).toString())
            } else {
                StringManifest.toXmlString(R.string.user_left_days, 7.toString())
            }
        }
    }
}
