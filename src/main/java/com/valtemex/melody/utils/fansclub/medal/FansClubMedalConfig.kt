package com.valtemex.melody.utils.fansclub.medal

import com.valtemex.melody.MainApplication
import com.valtemex.melody.R

/**
 * The look of a fans club medal by the club's style (FansClubInfo.style, 1 or 2): the medal
 * picture the level number sits on, and the colour of the club name beside it.
 */
object FansClubMedalConfig {

    private class MedalStyle(val imageRes: Int, val colorRes: Int)

    private val styles = mapOf(
        1 to MedalStyle(R.mipmap.ic_fans_club_medal_1, R.color.fans_club_medal_style_1),
        2 to MedalStyle(R.mipmap.ic_fans_club_medal_2, R.color.fans_club_medal_style_2)
    )

    /**
     * The medal picture of style as a resource uri image loaders take, null for an unknown style.
     */
    fun getMedalImage(style: Int): String? {
        val medal = styles[style] ?: return null
        val context = MainApplication.getInstance()
        return "android.resource://${context.packageName}/${medal.imageRes}"
    }

    /**
     * The club-name colour of style, null for an unknown style.
     */
    fun getMedalColor(style: Int): Int? {
        val medal = styles[style] ?: return null
        return MainApplication.getInstance().resources.getColor(medal.colorRes)
    }
}
