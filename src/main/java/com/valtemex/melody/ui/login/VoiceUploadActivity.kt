/*
 * Uploads the recorded voice file, registers it and polls the server for a recognition result,
 * then lets the user pick one of the returned avatar and nickname pairs. doInit starts the upload,
 * wires the observers and hosts a VoiceRecognizeFragment. A successful upload calls
 * requestRegistryVoice, and the detect id in its reply starts a background polling job. A
 * successful poll goes to showResult, which stores it in mData and fills the AvatarSelectView.
 * Confirming either returns the chosen avatar to the caller in select mode or updates the profile
 * and opens MainActivity; mJob holds the polling job so finish can cancel it.
 */
package com.valtemex.melody.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants
import app.login.VoiceRecognizeFragment
import app.login.viewmodel.VoiceRegistryViewModel
import app.profile.viewmodel.UserProfileViewModel
import com.valtemex.melody.utils.DensityUtils
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.home.MainActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.anim.AlphaOrderAnim
import com.valtemex.melody.utils.extension.fitStatusBar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.weiget.AvatarSelectView
import com.valtemex.melody.weiget.TitleBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VoiceUploadActivity : BaseActivity() {
    lateinit var mEditViewModel: UserProfileViewModel
    lateinit var mViewModel: VoiceRegistryViewModel
    lateinit var mVoiceRecognizeFragment: VoiceRecognizeFragment
    /**
     * Set only in showResult after a non-null, non-refused poll result; bindAvatarList and the
     * confirm click handler read it.
     */
    lateinit var mData: VoiceRegistryBean
    companion object {
        const val TRANSITION_NAME = "transitionImage"
    }

    /**
     * Upper bound on pullTimes; since polling starts with pullTimes at 1, at most 15 polls run,
     * one second apart.
     */
    private val MAX_PULL_TIME = 15

    /**
     * Number of the poll about to run; reset to 1 for each new detect id and incremented after
     * every poll.
     */
    private var pullTimes = 0
    /**
     * Holds the polling coroutine so the catch branch and finish can cancel it.
     */
    private var mJob: Job? = null


    private fun showUploadProgress(currentSize: Long, totalSize: Long) {
        // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. Multiplying before
        // dividing keeps the Long division from truncating every partial upload to 0.
        val progress = (currentSize * 100 / totalSize).toInt()
        TrendLog.d("chao","progress $progress")
        updateProgress(progress)
    }


    private fun handleUploadResult(result: Boolean, url: String) {
        // Posting to Dispatchers.Main keeps the registry request and the toast on the UI thread
        // whatever thread the upload callback runs on.
        GlobalScope.launch(Dispatchers.Main) {
            TrendLog.d("chao", "result $result url $url")
            if (result) {
                // The uploaded URL starts registration; its reply arrives through the
                // voiceLiveData observer set up in doInit.
                mViewModel.requestRegistryVoice(url)
            } else {
                finishAfterTransition()
                showToast("声音上传失败，请检查您的网络")
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_voice_upload
    }

    override fun doInit() {
        StatusBarCompat.setLightStatusBar(this, false)
       findViewById<TitleBar>(R.id.title_bar).apply {
           fitStatusBar()
           applyDefaultStyle()
       }
        // The result page stays hidden until recognition ends or polling fails.
        findViewById<ConstraintLayout>(R.id.cl_result_page).visibility = View.GONE

        val filePath = VoiceRecorder.filePath
        // Without a recording there is no upload, so no registry request or polling starts.
        if (filePath != null) {
            uploadAvatar(filePath)
        }

        mEditViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        mViewModel = ViewModelProvider(this).get(VoiceRegistryViewModel::class.java)

        mViewModel.voiceLiveData.observe(this, Observer {
            val response = it as WrapResult<VoiceDetectBean>
            // A failed or empty registry reply shows the error layout and starts no polling.
            if (!response.isSuccess || response.result == null) {
                findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
                return@Observer
            }
            // Resetting the counter gives each new detect id the full number of polls.
            pullTimes = 1
            val detectId = response.result!!.detectId
            startPullForSuccess(detectId)
        })

        findViewById<TextView>(R.id.tv_retry).setOnSingleClickListener {
            finishAfterTransition()
        }
        findViewById<TextView>(R.id.tv_back).setOnSingleClickListener {
            finishAfterTransition()
        }
        // Toggles playback of the recording; the icon shows what the next tap will do, and the
        // completion callback resets it to play when playback ends by itself.
        findViewById<FrameLayout>(R.id.fl_play_content).setOnSingleClickListener {
            if (VoiceRecorder.isPlaying) {
                findViewById<ImageView>(R.id.iv_play_btn).setImageResource(R.mipmap.play_white)
                VoiceRecorder.stopPlay()
            } else {
                findViewById<ImageView>(R.id.iv_play_btn).setImageResource(R.mipmap.pause_white)
                VoiceRecorder.startPlay {
                    findViewById<ImageView>(R.id.iv_play_btn).setImageResource(R.mipmap.play_white)
                }
            }
        }

        // Reply to updateUserProfile from the confirm button outside select mode: success leads
        // into MainActivity, failure toasts the server message or the generic network error.
        mEditViewModel.updateResult.observe(this, Observer {
            val response = it as WrapResult<VoiceRegistryBean>
            if (response.isSuccess) {
                enterMainAfterAnim()
            } else {
                val msg = response.exception?.message ?: getString(R.string.net_error)
                showToast(msg)
            }
        })

        if (isSelectMode()) {
            findViewById<AvatarSelectView>(R.id.asv).enableSelectMode()
        }

        mVoiceRecognizeFragment = VoiceRecognizeFragment()
        mVoiceRecognizeFragment.arguments = Bundle()
        // Forwards the recognize type from the launching intent, or 0 when the extra is absent.
        mVoiceRecognizeFragment.arguments?.putInt(ActivityConstants.keyRecognizeType, intent.getIntExtra(ActivityConstants.keyRecognizeType, 0))
        // commitAllowingStateLoss lets the replace go through even after state has been saved,
        // with the risk that the transaction is not restored.
        supportFragmentManager.beginTransaction().replace(
                R.id.fl_uploading_content,
                mVoiceRecognizeFragment
        ).commitAllowingStateLoss()

        Glide.with(this)
                .asGif()
                .load(R.mipmap.bg_detect_sound_view)
                .into(findViewById<ImageView>(R.id.iv_gif_bg))
    }

    /**
     * A missing keyMode extra counts as select mode, because modeSelect is the default.
     */
    private fun isSelectMode() = intent.getIntExtra(ActivityConstants.keyMode, ActivityConstants.modeSelect) == ActivityConstants.modeSelect


    private fun enterMainAfterAnim() {
        // Runs an alpha animation on the playback area and the action buttons before the avatar
        // callback opens MainActivity.
        AlphaOrderAnim().bindViews(
                findViewById<FrameLayout>(R.id.fl_play_content),
                findViewById<LinearLayout>(R.id.ll_action_btns)
        ).isDoShowAnim(false).doAlphaAnim()

        findViewById<AvatarSelectView>(R.id.asv).withSelectedAvatar { ivAvatar, avatarUrl ->
            ivAvatar.transitionName = TRANSITION_NAME
            // Marks the user as logged in before leaving for the main screen.
            KVPrefs.putBoolean("isLogin", true)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(ActivityConstants.keyEntry, ActivityConstants.entryVoice)
            intent.putExtra(ActivityConstants.keyAvatarUrl, avatarUrl)
            // The same TRANSITION_NAME is set on the avatar view and passed to
            // makeSceneTransitionAnimation, so the avatar serves as the shared element.
            startActivity(
                    intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, ivAvatar, TRANSITION_NAME).toBundle()
            )

        }
    }

    private fun bindAvatarList() {
        findViewById<AvatarSelectView>(R.id.asv).setAvatars(
                mData.avatar.map {
                    it.fileUrl
                }, mData.nickname
        )
    }


    // Polls the recognition result once per second until it succeeds or the pull limit is reached
    private fun startPullForSuccess(detectId: String) {
        mJob = GlobalScope.launch {
            var withRetry = true
            // pullTimes runs from 1 to 15; after the fifteenth poll it becomes 16 and the loop
            // ends, about 15 seconds after polling began.
            while (pullTimes <= MAX_PULL_TIME) {
                if (!withRetry) {
                    break
                }
                // The wait comes before each poll. After a success has cancelled the job, this
                // delay throws, which ends the loop.
                delay(1000L)
                try {
                    val result = mViewModel.pullForCheckRegistrySuccess(detectId)
                    if (result.isSuccess && result.result != null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            showResult(result)
                        }
                        // cancel() stops this coroutine, so no further poll runs and the failure
                        // block below is skipped.
                        cancel()
                    } else {
                        val errCode = result.exception?.errorCode
                        // Error 404205 ends polling at once instead of retrying; any other failed
                        // result is retried on the next pass.
                        if (errCode == 404205) {
                            withRetry = false
                        }
                    }
                } catch (e: Throwable) {
                    // Any thrown error shows the network error toast and switches to the result
                    // page. It then cancels the job from the main thread, so the loop stops at its
                    // next delay.
                    GlobalScope.launch(Dispatchers.Main) {
                        showToast(getString(R.string.net_error))
                        findViewById<LottieAnimationView>(R.id.lav).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fl_play_content).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_action_btns).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.cl_result_page).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.fl_uploading_content).visibility = View.GONE
                        mJob?.cancel()
                    }
                }
                pullTimes++
            }
            // This block runs when the loop exits through the limit or the 404205 break; a job
            // cancelled by a success (also one on the last poll) shows no failure. It finishes the
            // activity and then switches the views to the result page.
            if (isActive) {
                GlobalScope.launch(Dispatchers.Main) {
                   showToast(getString(R.string.voice_recognize_fail))
                    finishAfterTransition()
                    findViewById<LottieAnimationView>(R.id.lav).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.fl_play_content).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_action_btns).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cl_result_page).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.fl_uploading_content).visibility = View.GONE
                }
            }
        }
    }


    private fun uploadAvatar(path: String) {
        OSSUploadHelper().upload(path,{ currentSize, totalSize ->
            showUploadProgress(currentSize, totalSize)

        },  { result, url ->
            handleUploadResult(result, url)
        })
    }

    fun showResult(it: WrapResult<VoiceRegistryBean>) {
        // A missing or refused result shows the error layout and hides the uploading fragment;
        // mData stays unset.
        if (it.result == null || it.result.refused) {
            findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_uploading_content).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
        // The listener reads mData and the selected index only when tapped, which is after mData
        // is assigned below.
        findViewById<TextView>(R.id.iv_ok).setOnSingleClickListener {
            mData.let {
                if (isSelectMode()) {
                    val data = Intent()
                    // Select mode returns the chosen avatar's fileUrl and fileName to the caller
                    // instead of changing the profile.
                    data.putExtra("fileUrl" , mData.avatar[findViewById<AvatarSelectView>(R.id.asv).mSelectedIndex].fileUrl)
                    data.putExtra("fileName" , mData.avatar[findViewById<AvatarSelectView>(R.id.asv).mSelectedIndex].fileName)
                    setResult(RESULT_OK, data)
                    finishAfterTransition()
                } else {
                    // Outside select mode, the chosen nickname and avatar file name go to
                    // updateUserProfile; the updateResult observer in doInit handles the reply.
                    mEditViewModel.updateUserProfile(
                            UpdateUserProfileBody(
                                    null,
                                    mData.nickname[findViewById<AvatarSelectView>(R.id.asv).mSelectedIndex],
                                    mData.avatar[findViewById<AvatarSelectView>(R.id.asv).mSelectedIndex].fileName,
                                    null,
                                    null,
                                    1
                            )
                    )
                }
            }
        }
        mData = it.result!!
        bindAvatarList()
        // The switch to the result page waits for the fragment's recognize-end callback, not only
        // for the poll result.
        mVoiceRecognizeFragment.setOnRecognizeEnd {
            findViewById<FrameLayout>(R.id.fl_uploading_content).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_result_page).visibility = View.VISIBLE
            // The isAnimating checks keep a repeated callback from restarting animations that are
            // already playing; the bells start 160dp above their laid-out position.
            if(!findViewById<LottieAnimationView>(R.id.anim_bells).isAnimating()) {
                findViewById<LottieAnimationView>(R.id.anim_bells).translationY = -DensityUtils.dpToPx(160).toFloat()
                findViewById<LottieAnimationView>(R.id.anim_bells).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.anim_bells).playAnimation()
            }
            if(!findViewById<LottieAnimationView>(R.id.anim_snow_down).isAnimating()) {
                findViewById<LottieAnimationView>(R.id.anim_snow_down).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.anim_snow_down).playAnimation()
            }
        }
    }

    override fun isSwipeBackEnabled() = true

    override fun finish() {
        super.finish()
        // Cancelling the polling job here makes the loop stop at its next delay, so it posts no
        // more UI work after the activity closes.
        mJob?.cancel()
    }
}
