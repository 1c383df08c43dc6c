/*
 * Delivers fans club news (types 1 to 6) to the user on the main thread, as a toast or as a dialog
 * on the topmost activity. show hops to the main looper and picks a formatted message by type. For
 * the three title types it shows the dialog only when asked to and when a live activity is on top;
 * otherwise it falls back to the same toast. showPopup builds the dialog's layout in code: avatar,
 * medal, message and an optional gap line.
 */
package com.valtemex.melody.ui.fans_club

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.fansclub.FansClubMedal

/**
 * Tells the user what happened to their fans club standing (the "fans_club" IM command, see
 * FansClubTipsBean): intimacy gained (type 1), a fans title got (2), raised (3) or at its top (4),
 * joining a club (5), a title lowered (6). Small news shows as a toast; a title got, raised or at
 * the top opens a popup with the club owner's avatar and the new medal on the page on top.
 */
object FansClubTips {

    private const val TYPE_INTIMACY = 1
    private const val TYPE_TITLE_GOT = 2
    private const val TYPE_LEVEL_UP = 3
    private const val TYPE_LEVEL_MAX = 4
    private const val TYPE_JOINED = 5
    private const val TYPE_LEVEL_DOWN = 6

    /**
     * Bound to the main looper so that every toast and dialog is created on the UI thread,
     * whichever thread calls show.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * May be called from any thread. With showPopup false the title news shows as a toast too.
     * level is the fans title level after the change.
     */
    fun show(
        type: Int,
        style: Int,
        ownerAvatar: String,
        clubName: String,
        showPopup: Boolean,
        level: Int,
        deltaIntimacy: Int,
        deltaIntimacyInDay: Int,
        maxIntimacyInDay: Int,
        nextLevelGap: Int
    ) {
        // The whole decision runs inside the posted block, so the top activity is looked up when
        // the message actually runs, not when show was called.
        mainHandler.post {
            val context = MainApplication.getInstance()
            // The when has no else branch: a type outside 1 to 6 shows nothing at all.
            when (type) {
                // The format arguments go in this order: the gain, the club, the gain so far
                // today, then the daily cap.
                TYPE_INTIMACY -> toast(
                    context.getString(R.string.fans_club_intimacy_up, deltaIntimacy, clubName, deltaIntimacyInDay, maxIntimacyInDay)
                )
                TYPE_JOINED -> toast(context.getString(R.string.fans_club_joined, clubName))
                TYPE_LEVEL_DOWN -> toast(context.getString(R.string.fans_club_level_down, clubName, level))
                // These three types share one path and differ only in their message string, which
                // is formatted with the club name and the new level.
                TYPE_TITLE_GOT, TYPE_LEVEL_UP, TYPE_LEVEL_MAX -> {
                    val message = when (type) {
                        TYPE_TITLE_GOT -> context.getString(R.string.fans_club_title_got, clubName, level)
                        TYPE_LEVEL_UP -> context.getString(R.string.fans_club_level_up, clubName, level)
                        else -> context.getString(R.string.fans_club_level_max, clubName, level)
                    }
                    val activity = ActivityStackManager.getTopActivity()
                    // A missing or finishing activity cannot host a dialog, so the message still
                    // reaches the user as a toast instead of being dropped.
                    if (!showPopup || activity == null || activity.isFinishing) {
                        toast(message)
                    } else {
                        // A club at its top level has no next level, so type 4 passes no gap text
                        // and the popup then adds no second line. Types 2 and 3 show the intimacy
                        // still needed.
                        val gapText = if (type == TYPE_LEVEL_MAX) "" else
                            context.getString(R.string.fans_club_next_level_gap, nextLevelGap)
                        showPopup(activity, style, ownerAvatar, clubName, level, message, gapText)
                    }
                }
            }
        }
    }

    private fun toast(text: String) {
        Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show()
    }

    private fun showPopup(
        activity: Activity,
        style: Int,
        ownerAvatar: String,
        clubName: String,
        level: Int,
        message: String,
        gapText: String
    ) {
        // There is no bottom padding because the dialog's button row sits directly below this
        // content.
        val padding = DensityUtils.dp2px(20)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, 0)
            // The placeholder shape is the image's background, so it shows behind the avatar while
            // the avatar loads or if loading fails.
            addView(ImageView(activity).apply {
                setBackgroundResource(R.drawable.shape_avatar_placeholder)
                loadAvatar(ownerAvatar)
            }, LinearLayout.LayoutParams(DensityUtils.dp2px(64), DensityUtils.dp2px(64)))
            addView(FansClubMedal(activity, null).apply {
                setData(style, clubName, level, true)
            }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DensityUtils.dp2px(12) })
            addView(TextView(activity).apply {
                text = message
                gravity = Gravity.CENTER
                textSize = 16f
                setPadding(0, DensityUtils.dp2px(12), 0, 0)
            })
            if (gapText.isNotEmpty()) {
                addView(TextView(activity).apply {
                    text = gapText
                    gravity = Gravity.CENTER
                    textSize = 12f
                    setPadding(0, DensityUtils.dp2px(6), 0, 0)
                })
            }
        }
        // The confirm button has a null listener, so it only dismisses the dialog; nothing is kept
        // or reported after it closes.
        AlertDialog.Builder(activity)
            .setView(content)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }
}
