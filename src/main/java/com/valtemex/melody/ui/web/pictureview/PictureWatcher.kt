/*
 * Full-screen viewer that collects picture URLs from the launching intent into mPictures and shows
 * them in a ViewPager2 with an index label. It can save the current picture to the shared Pictures
 * collection. doInit fills the list once before the adapter is attached, and finishes the activity
 * at once when no source gives a URL.
 */
package com.valtemex.melody.ui.web.pictureview

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.ActivityConstants
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 看大图：一张图（keyImageUrl）、一组图（keyPictureList，从 keyPicturePos 开始）或用户头像
 * （keyUserInfo）。点图关闭，可把当前这张存到相册。
 */
@Route(path = "/app/picture")
class PictureWatcher : BaseActivity() {

    private val mPictures = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.activity_picture_watcher

    override fun getPageName(): String = "PictureWatcher"

    override fun fullScreen(): Boolean = true

    override fun isTitleBarVisible(): Boolean = false

    override fun doInit() {
        super.doInit()
        val keys = ActivityConstants
        val list = intent.getParcelableExtra<PictureWatchList>(keys.keyPictureList)?.pictures
        val userInfo = intent.getParcelableExtra<UserInfo>(keys.keyUserInfo)
        val url = intent.getStringExtra(keys.keyImageUrl)
        // Sources are tried in order and only the first present one is used: a non-empty list,
        // then the user's avatar, then the single URL.
        when {
            !list.isNullOrEmpty() -> mPictures.addAll(list)
            userInfo?.avatar != null -> mPictures.add(userInfo.avatar)
            !url.isNullOrEmpty() -> mPictures.add(url)
        }
        if (mPictures.isEmpty()) {
            finish()
            return
        }

        val pager = findViewById<ViewPager2>(R.id.vp_pictures)
        val indexView = findViewById<TextView>(R.id.tv_index)
        pager.adapter = PictureAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indexView.text = "${position + 1}/${mPictures.size}"
            }
        })
        indexView.visibility = if (mPictures.size > 1) View.VISIBLE else View.GONE
        // coerceIn keeps keyPicturePos inside the list. With 3 pictures, a position of 5 opens the
        // third and -1 opens the first. mPictures is non-empty here, so the upper bound is at
        // least 0.
        val start = intent.getIntExtra(keys.keyPicturePos, 0).coerceIn(0, mPictures.size - 1)
        pager.setCurrentItem(start, false)
        // The label is also set directly, because asking for the page already shown, such as 0,
        // may not produce a page selection callback.
        indexView.text = "${start + 1}/${mPictures.size}"

        findViewById<View>(R.id.tv_save).setOnSingleClickListener {
            // Saves the page showing at tap time, which may differ from the start page.
            savePicture(mPictures[pager.currentItem])
        }
    }

    /**
     * Downloads the picture and adds it to the gallery's Pictures folder.
     */
    private fun savePicture(url: String) {
        // Runs in lifecycleScope, so the save stops with the activity. Download and writes run on
        // the IO dispatcher, and only the toast runs back on the main thread.
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    // submit().get() blocks until Glide has the image as a local file, which is
                    // why this runs off the main thread.
                    val file = Glide.with(this@PictureWatcher).asFile().load(url).submit().get()
                    val values = ContentValues().apply {
                        // Each entry is named by the current time and declared as JPEG, whatever
                        // format the downloaded bytes are in.
                        put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        ?: throw IllegalStateException("no gallery entry for $url")
                    contentResolver.openOutputStream(uri)?.use { out ->
                        file.inputStream().use { it.copyTo(out) }
                    }
                    true
                }.onFailure {
                    TrendLog.e("PictureWatcher", "save failed: ${it.message}")
                }.getOrDefault(false)
            }
            showToast(if (saved) R.string.save_success else R.string.save_fail)
        }
    }

    private inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each page is a bare full-size ImageView. onBindViewHolder casts itemView back to load
         * the URL, and a tap on the picture closes the viewer.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnSingleClickListener { finish() }
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).loadImage(mPictures[position])
        }

        override fun getItemCount(): Int = mPictures.size
    }

    companion object {
        /**
         * Shows one picture, e.g. one a page offers to save.
         */
        @JvmStatic
        fun show(activity: Activity, url: String) {
            // Only keyImageUrl is set, so doInit uses its third source and the index label stays
            // hidden.
            activity.startActivity(
                Intent(activity, PictureWatcher::class.java)
                    .putExtra(ActivityConstants.keyImageUrl, url)
            )
        }
    }
}
