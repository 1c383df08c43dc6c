package com.valtemex.melody.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.telephony.TelephonyManager
import app.api.ActivityConstants
import com.alibaba.android.arouter.launcher.ARouter
import java.util.Locale

object CommonUtil {

    private const val CHINA_ZIP_CODE = "+86"

    /** Dial codes of the regions the login page offers, by ISO country. */
    private val ZIP_CODES = mapOf(
        "CN" to CHINA_ZIP_CODE,
        "SG" to "+65",
        "ID" to "+62",
        "TW" to "+886",
        "MY" to "+60",
    )

    private val MOBILE_NO = Regex("^1[3-9]\\d{9}$")

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    @JvmStatic
    fun isMobileNO(mobile: String?): Boolean = mobile != null && MOBILE_NO.matches(mobile)

    /**
     * Opens url in the app's web page, under title.
     */
    @JvmStatic
    @JvmOverloads
    fun openUrl(context: Context, url: String, title: String = "") {
        val keys = ActivityConstants
        ARouter.getInstance().build("/app/token/h5")
            .withString(keys.keyUrl, url)
            .withString(keys.keyTitle, title)
            .navigation(context)
    }

    @JvmStatic
    fun copyToClipboard(context: Context?, text: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    /**
     * Whether a user's region (a dial code as the login sends it) is mainland China.
     */
    @JvmStatic
    fun isChinese(region: String?): Boolean = region == CHINA_ZIP_CODE

    /**
     * The dial code of the SIM's country, else the network's, else the device locale's; empty
     * when the country is not one the app serves.
     */
    @JvmStatic
    fun getCountryZipCode(context: Context?): String {
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        return ZIP_CODES[country.uppercase(Locale.ROOT)] ?: ""
    }
}
