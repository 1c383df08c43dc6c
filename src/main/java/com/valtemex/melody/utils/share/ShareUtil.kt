/*
 * Builds share content for the UMeng social SDK and sends it to the SHARE_MEDIA platforms WEIXIN,
 * WEIXIN_CIRCLE or SINA. Each public method wraps its input in a UMWeb link, a UMImage picture or
 * a UMMin mini program card, then runs the same ShareAction chain: attach the media, pick the
 * platform, attach a listener, and call share() last. Every listener logs a tag through
 * mLogManager and then calls the caller's doShareSuccess, but only in onResult; onError prints the
 * stack trace, and onCancel and onStart do nothing. The three mini program entry points funnel
 * into two private shareMiniProgramInternal overloads, and Kotlin picks one by the thumbnail's
 * type, String or Bitmap.
 */
package com.valtemex.melody.utils.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.ui.log.StringManifest

/**
 * The class holds no state and every method sits in the companion object, so callers use
 * ShareUtil.shareX(...) with no instance.
 */
class ShareUtil {
    companion object {
        /**
         * Shares a link card to WEIXIN_CIRCLE. It refuses an empty url and falls back to the
         * launcher icon when no thumbnail bitmap is given.
         */
        fun shareWebToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            // An empty url shows a toast and returns before any SDK object is built, so
            // doShareSuccess is never called. For example, url = "" gives only the no_share_url
            // message.
            if (url.isEmpty()) {
                Toast.makeText(activity, StringManifest.toXmlString(R.string.no_share_url), Toast.LENGTH_SHORT).show()
                return
            }
            val web = UMWeb(url)
            web.title = title
            // A null bitmap is replaced by the R.mipmap.ic_launcher resource, so the card always
            // carries a thumbnail.
            val thumb = if (bitmap != null) {
                UMImage(activity, bitmap)
            } else {
                UMImage(activity, R.mipmap.ic_launcher)
            }
            web.setThumb(thumb)
            web.description = descprition
            // Title, thumbnail and description are all set on web before this chain, and share()
            // comes last so the request goes out with its media, platform and listener already
            // attached.
            ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(
                    object : UMShareListener {
                        // Logs the "scp_wx_web" tag first and only then runs doShareSuccess, so a
                        // throwing callback cannot skip the log.
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.shareMelody("scp_wx_web")
                            doShareSuccess()
                        }

                        // A failure is only printed. The caller gets no callback, so from its side
                        // an error looks the same as a cancel.
                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Shares a full picture to WEIXIN_CIRCLE with a separate thumbnail bitmap. Both bitmaps go
         * to UMImage as given, with no fallback icon like the one the web methods use.
         */
        fun sharePicToWxCircle(
            activity: BaseActivity,
            bitmap: Bitmap?,
            thumb: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            val uMImage = UMImage(activity, bitmap)
            uMImage.setThumb(UMImage(activity, thumb))
            ShareAction(activity).withMedia(uMImage).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            // Picture shares log through sharePic rather than shareMelody, with
                            // their own tag.
                            mLogManager.sharePic("scp_wx_pic")
                            doShareSuccess()
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {

                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Shares a mini program card to WEIXIN. A null bitmap is replaced by R.mipmap.logo,
         * decoded here, rather than the ic_launcher fallback that the web methods use.
         */
        fun shareMiniProgramToWx(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            bitmap: Bitmap?,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {
            val thumb: Bitmap = bitmap ?: BitmapFactory.decodeResource(
                activity.resources,
                R.mipmap.logo
            )

            // thumb is a Bitmap, so this resolves to the Bitmap overload of
            // shareMiniProgramInternal, which logs "scp_wx_xcx_multy".
            shareMiniProgramInternal(
                url,
                activity,
                thumb,
                title,
                desc,
                SHARE_MEDIA.WEIXIN,
                roomId,
                doShareSuccess
            )
        }

        /**
         * Shares a single picture to WEIXIN. There is no empty or null guard before the image is
         * built.
         */
        fun shareImageToWx(
            activity: AppCompatActivity,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            // The same UMImage serves as both the shared picture and its own thumbnail, so no
            // second image object is created.
            val thumb = UMImage(activity, bitmap)
            thumb.setThumb(thumb)
            ShareAction(activity).withMedia(thumb).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.sharePic("scp_wxcircle_pic")
                            doShareSuccess()
                        }
                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {

                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Same as shareMiniProgramToWx except that the thumbnail is a String handed straight to
         * UMImage. There is no fallback, and the call resolves to the String overload, which logs
         * "scp_wx_xcx_url".
         */
        fun shareMiniProgramToWxWithUrl(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            thumb: String,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {

            shareMiniProgramInternal(
                url,
                activity,
                thumb,
                title,
                desc,
                SHARE_MEDIA.WEIXIN,
                roomId,
                doShareSuccess
            )

        }

        /**
         * Shares a mini program card to WEIXIN_CIRCLE. thumb is a non-null Bitmap, so no fallback
         * is needed, and the call goes to the Bitmap overload.
         */
        fun shareMiniProgramToWxCircle(
            activity: AppCompatActivity,
            url: String,
            title: String,
            desc: String,
            thumb: Bitmap,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {
            // Like the other mini program entry points, this one passes doShareSuccess through
            // to the internal share.
            shareMiniProgramInternal(
                url,
                activity,
                thumb,
                title,
                desc,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                roomId,
                doShareSuccess
            )
        }

        /**
         * Same steps as shareWebToWxCircle, but it takes a BaseActivity and has neither the
         * empty-url toast nor the launcher-icon fallback. The url and bitmap go to the SDK as
         * given.
         */
        fun shareWebToWxCircel(
            activity: BaseActivity,
            url: String,
            title: String,
            desc: String,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            val web = UMWeb(url)
            web.title = title
            web.setThumb(UMImage(activity, bitmap))
            web.description = desc
            ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.shareMelody("scp_wx_web")
                            doShareSuccess()
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Same steps as shareWebToWxCircle with WEIXIN as the platform. Both methods log
         * "scp_wx_web", so the logged tag alone does not tell the two targets apart.
         */
        fun shareWebToWx(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            if (url.isEmpty()) {
                Toast.makeText(activity, StringManifest.toXmlString(R.string.no_share_url), Toast.LENGTH_SHORT).show()
                return
            }
            val web = UMWeb(url)
            web.title = title
            val thumb = if (bitmap != null) {
                UMImage(activity, bitmap)
            } else {
                UMImage(activity, R.mipmap.ic_launcher)
            }
            web.setThumb(thumb)
            web.description = descprition
            ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.shareMelody("scp_wx_web")
                            doShareSuccess()
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Link share to SINA with the same empty-url guard and thumbnail fallback as the WEIXIN
         * variants. The thumbnail is built before the title here, which has no effect because
         * everything is set before share().
         */
        fun shareWebToWb(
            activity: AppCompatActivity,
            url: String,
            title: String,
            descprition: String,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            if (url.isEmpty()) {
                Toast.makeText(activity, StringManifest.toXmlString(R.string.no_share_url), Toast.LENGTH_SHORT).show()
                return
            }
            val web = UMWeb(url)
            val thumb = if (bitmap != null) {
                UMImage(activity, bitmap)
            } else {
                UMImage(activity, R.mipmap.ic_launcher)
            }
            web.title = title
            web.setThumb(thumb)
            web.description = descprition
            ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.shareMelody("scp_wb_web")
                            doShareSuccess()
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    }
                ).share()
        }

        /**
         * Shares text plus an image loaded from imageUrl to SINA. The same string builds two
         * UMImage objects, one for the picture and one for its thumbnail.
         */
        fun shareWbTextAndImage(
            activity: AppCompatActivity,
            text: String,
            imageUrl: String?,
            doShareSuccess: () -> Unit = {}
        ) {
            val image = UMImage(activity, imageUrl)
            image.setThumb(UMImage(activity, imageUrl))
            // withText and withMedia both attach content to one ShareAction, so the text and the
            // image go out together in a single share.
            ShareAction(activity).withText(text).withMedia(image).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                        mLogManager.shareMelody("scp_wb_text_image")
                        doShareSuccess()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        p1?.printStackTrace()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                }).share()
        }

        /**
         * Picture share to SINA, with the UMImage used as its own thumbnail as in shareImageToWx.
         * Unlike the WEIXIN picture methods, this one logs through shareMelody.
         */
        fun shareImageToWb(
            activity: BaseActivity,
            bitmap: Bitmap?,
            doShareSuccess: () -> Unit = {}
        ) {
            val thumb = UMImage(activity, bitmap)
            thumb.setThumb(thumb)
            ShareAction(activity).withMedia(thumb).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(
                    object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            mLogManager.shareMelody("scp_wb_pic")
                            doShareSuccess()
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            p1?.printStackTrace()
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }

                    }
                )
                .share()
        }


        /**
         * String-thumbnail builder for mini program cards. UMImage receives the string unchanged,
         * and the caller picks the platform through media.
         */
        private fun shareMiniProgramInternal(
            url: String,
            activity: AppCompatActivity,
            thumb: String,
            title: String,
            desc: String,
            media: SHARE_MEDIA,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {
            val mini = UMMin(url)
            val image = UMImage(activity, thumb)
            // A roomId of -1 means no room is appended. For example, roomId = 42 gives
            // "pages/room/index?roomId=42", while -1 leaves "pages/room/index".
            val page = "pages/room/index" + if (roomId != -1L) "?roomId=$roomId" else ""
            mini.setThumb(image)
            mini.title = title
            mini.description = desc
            mini.path = page

            // userName 小程序原始ID
            mini.userName = "YOUR_MINI_PROGRAM_ID"

            // This listener logs "scp_wx_xcx_url", which separates String-thumbnail shares from
            // Bitmap-thumbnail shares in the logs.
            ShareAction(activity).withMedia(mini)
                .setPlatform(media)
                .setCallback(object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                        mLogManager.shareMelody("scp_wx_xcx_url")
                        doShareSuccess()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        p1?.printStackTrace()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                })
                .share()
        }


        /**
         * Bitmap-thumbnail builder, reached from shareMiniProgramToWx and
         * shareMiniProgramToWxCircle. Apart from the thumbnail type and the log tag, it builds the
         * same UMMin as the String overload.
         */
        private fun shareMiniProgramInternal(
            url: String,
            activity: AppCompatActivity,
            thumb: Bitmap,
            title: String,
            desc: String,
            media: SHARE_MEDIA,
            roomId: Long,
            doShareSuccess: () -> Unit = {}
        ) {
            val mini = UMMin(url)
            val image = UMImage(activity, thumb)
            mini.setThumb(image)
            mini.title = title
            mini.description = desc
            // Same path rule as the String overload. It is set after the title here, which is
            // harmless because nothing is sent until share().
            val page = "pages/room/index" + if (roomId != -1L) "?roomId=$roomId" else ""
            mini.path = page
            mini.userName = "YOUR_MINI_PROGRAM_ID"

            ShareAction(activity).withMedia(mini)
                .setPlatform(media)
                .setCallback(object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                        // Only the successful result logs and runs doShareSuccess. Errors print
                        // their stack trace, and cancel or start are ignored.
                        mLogManager.shareMelody("scp_wx_xcx_multy")
                        doShareSuccess()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        p1?.printStackTrace()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                })
                .share()
        }
    }
}
