package com.valtemex.melody.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.logging.Logger
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * The avatars offered after the voice test, each with its nickname below, in a row. A tap picks
 * one ([mSelectedIndex], -1 while none is picked); the others are dimmed.
 */
class AvatarSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mSelectedIndex = -1
        private set

    /** How often the user picked an avatar, reported when the page is left. */
    var headChooseTimes = 0
        private set

    private val avatarViews = ArrayList<ImageView>()
    private val nameViews = ArrayList<TextView>()
    private var avatarUrls: List<String> = emptyList()
    private var selectMode = false
    private var editMode = false
    private var source = ""

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** The page the view is shown on, written to the log with every pick. */
    fun setSource(source: String) {
        this.source = source
    }

    /**
     * Select mode starts with the first avatar picked, so the page can go on without a tap.
     */
    fun enableSelectMode() {
        selectMode = true
        if (mSelectedIndex < 0 && avatarUrls.isNotEmpty()) {
            select(0)
        }
    }

    /**
     * Editing a profile changes only the avatar, so the nicknames are hidden.
     */
    fun switchToEditMode() {
        editMode = true
        nameViews.forEach { it.visibility = GONE }
    }

    fun setAvatars(urls: List<String>, nicknames: List<String>) {
        removeAllViews()
        avatarViews.clear()
        nameViews.clear()
        avatarUrls = urls
        mSelectedIndex = -1
        val size = DensityUtils.dp2px(AVATAR_SIZE_DP)
        urls.forEachIndexed { index, url ->
            val item = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val avatar = ImageView(context)
            avatar.loadAvatar(url)
            item.addView(avatar, LayoutParams(size, size))
            val name = TextView(context).apply {
                text = nicknames.getOrNull(index).orEmpty()
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                gravity = Gravity.CENTER
                setSingleLine()
                visibility = if (editMode) GONE else VISIBLE
            }
            item.addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = DensityUtils.dp2px(6)
            })
            item.setOnSingleClickListener {
                headChooseTimes++
                select(index)
                Logger.info(TAG, "avatar $index picked, source $source")
            }
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            avatarViews.add(avatar)
            nameViews.add(name)
        }
        if (selectMode && urls.isNotEmpty()) {
            select(0)
        }
    }

    /**
     * Runs block with the picked avatar's view and url; does nothing while none is picked.
     */
    fun withSelectedAvatar(block: (ImageView, String) -> Unit) {
        val index = mSelectedIndex
        if (index in avatarUrls.indices) {
            block(avatarViews[index], avatarUrls[index])
        }
    }

    private fun select(index: Int) {
        mSelectedIndex = index
        avatarViews.forEachIndexed { i, view ->
            val picked = i == index
            view.alpha = if (picked) 1f else UNPICKED_ALPHA
            view.scaleX = if (picked) PICKED_SCALE else 1f
            view.scaleY = if (picked) PICKED_SCALE else 1f
        }
    }

    private companion object {
        const val TAG = "AvatarSelectView"
        const val AVATAR_SIZE_DP = 64
        const val UNPICKED_ALPHA = 0.5f
        const val PICKED_SCALE = 1.1f
    }
}
