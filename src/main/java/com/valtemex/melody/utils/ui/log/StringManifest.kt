package com.valtemex.melody.utils.ui.log

import androidx.annotation.StringRes
import com.valtemex.melody.MainApplication

/**
 * Strings from the app's resources where no context is at hand.
 */
object StringManifest {

    @JvmStatic
    fun toXmlString(@StringRes resId: Int): String = MainApplication.getInstance().getString(resId)

    @JvmStatic
    fun toXmlString(@StringRes resId: Int, vararg args: Any?): String =
        MainApplication.getInstance().getString(resId, *args)
}
