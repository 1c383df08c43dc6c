/*
 * Uploads the recorded voice file, asks the server to register it, and polls once a second until a
 * registry result arrives, then shows the detected gender with suggested avatars and nicknames.
 * The upload completion calls VoiceRegistryViewModel.requestRegistryVoice. Its voiceLiveData
 * observer starts the polling coroutine, which hands a result to showRegistryResult on the main
 * thread. showRegistryResult stores mData and wires the confirm button, but the result page
 * appears only when the child VoiceRecognizeFragment reports that recognizing has ended.
 * Confirming returns the chosen avatar to the calling activity in edit mode, or saves the profile
 * through UserProfileViewModel, whose success calls onFinish.
 */
package app.login

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.utils.OSSUploadHelper
import com.valtemex.melody.utils.extension.fitStatusBar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.media.voice.VoiceRecorder
import com.valtemex.melody.utils.tracking.LoginTrackingNum
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.AvatarSelectView
import com.valtemex.melody.weiget.TitleBar

import app.api.ActivityConstants
import app.list.BaseFragment2
import app.login.viewmodel.VoiceRegistryViewModel
import app.profile.viewmodel.UserProfileViewModel
import com.valtemex.melody.utils.DensityFloatUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VoiceUploadFragment : BaseFragment2() {

    /**
     * Assigned in onFragmentCreated after the upload has started. handleUploadResult reads it only
     * from a coroutine launched on Dispatchers.Main, which is queued behind the running
     * main-thread callback.
     */
    lateinit var mViewModel: VoiceRegistryViewModel
    lateinit var mEditViewModel: UserProfileViewModel
    /**
     * Gender from the last registry result, 0 until one arrives. The retry and back buttons pass
     * it, or its flip, to onRetry, and the profile-save path passes it to onFinish.
     */
    var detectGender: Int = 0
    /**
     * Set at the end of showRegistryResult. The confirm click and playResultAnimations read it, so
     * neither may run before a registry result has been shown.
     */
    lateinit var mData: VoiceRegistryBean
    lateinit var mVoiceRecognizeFragment: VoiceRecognizeFragment
    /**
     * Attempt cap for polling. The observer resets pullTimes to 1, so at most 15 one-second
     * attempts run per detection.
     */
    private val MAX_PULL_TIME = 15
    private var pullTimes = 0
    /**
     * The polling coroutine. showNetError and onDestroyView cancel it.
     */
    private var pullJob: Job? = null

    /**
     * 进入性别编辑页，或是确认页时
     * 0 男
     * 1 女
     */
    var onRetry: (Int) -> Unit = {}
    /**
     * Called with detectGender once the profile update succeeds. Only the login path sends that
     * update, because edit mode returns through setResult instead.
     */
    var onFinish: (Int) -> Unit = {}

    override fun getPageName(): String {
        return "VoiceUploadFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_voice_upload
    }

    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        val arg = ActivityConstants.ArgKeys2
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        titleBar.fitStatusBar()
        titleBar.applyDefaultStyle()
        val clResultPage = requireView().findViewById<ConstraintLayout>(R.id.cl_result_page)
        // Stays hidden until the child fragment's recognize-end callback, set in
        // showRegistryResult, reveals it.
        clResultPage.visibility = View.GONE
        // The upload starts only if a recording path exists. Without one, no registry request or
        // polling happens.
        VoiceRecorder.filePath?.let {
            uploadVoiceFile(it)
        }
        // Missing arguments or a missing KEY_FROM fall back to FROM_LOGIN, which also hides the
        // title bar.
        fromType = arguments?.getInt(arg.KEY_FROM, arg.FROM_LOGIN) ?: arg.FROM_LOGIN
        if (fromType == arg.FROM_LOGIN) {
            titleBar.visibility = View.GONE
        }
        fromSource = when (fromType) {
            arg.FROM_LOGIN -> TrackingSource.LOGIN
            arg.FROM_EDIT -> TrackingSource.EDIT
            else -> TrackingSource.UNKNOWN
        }
        val asv = requireView().findViewById<AvatarSelectView>(R.id.asv)
        asv.setSource(fromSource)
        trackVoiceUploadPageView(fromSource)
        mEditViewModel = ViewModelProvider(this)[UserProfileViewModel::class.java]
        mViewModel = ViewModelProvider(this)[VoiceRegistryViewModel::class.java]
        // A detect id starts polling, and pullTimes goes back to 1 so every detection gets the
        // full attempt budget. A failed or empty result only reveals ll_error, and nothing polls.
        mViewModel.voiceLiveData.observe(this, Observer {
            if (it.isSuccess() && it.getResult() != null) {
                pullTimes = 1
                val detectId = (it.getResult() as VoiceDetectBean).detectId
                startPullForSuccess(detectId)
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
            }
        })
        val tvRetry = requireView().findViewById<TextView>(R.id.tv_retry)
        // In login, the detected gender is flipped before it reaches onRetry: 0 becomes 1, and any
        // other value becomes 0. The click is tracked as action 0. Outside login the button just
        // closes the page. Both buttons raise the shared counter that trackVoiceRecordTimes later
        // reports and resets.
        tvRetry.setOnSingleClickListener {
            LoginTrackingNum.recordingTimeNumber ++
            trackReRecordClick(fromSource, 0)
            if (fromType == arg.FROM_LOGIN) {
                onRetry(if (detectGender == 0) 1 else 0)
            } else {
                finishPage()
            }
        }
        val tvBack = requireView().findViewById<TextView>(R.id.tv_back)
        // Same as retry but passes detectGender unchanged, tracked as action 1.
        tvBack.setOnSingleClickListener {
            LoginTrackingNum.recordingTimeNumber ++
            trackReRecordClick(fromSource, 1)
            if (fromType == arg.FROM_LOGIN) {
                onRetry(detectGender)
            } else {
                finishPage()
            }
        }
        val flPlay = requireView().findViewById<FrameLayout>(R.id.fl_play_content)
        // Toggles playback, with the icon showing what the next tap will do. The completion
        // callback uses view?. because playback may end after the view is gone.
        flPlay.setOnSingleClickListener {
            if (VoiceRecorder.isPlaying) {
                val ivPlay = requireView().findViewById<ImageView>(R.id.iv_play_btn)
                ivPlay.setImageResource(R.mipmap.play_white)
                VoiceRecorder.stopPlay()
            } else {
                trackCheckVoiceClick(fromSource)
                val ivPlay = requireView().findViewById<ImageView>(R.id.iv_play_btn)
                ivPlay.setImageResource(R.mipmap.pause_white)
                VoiceRecorder.startPlay {
                    val ivPlay = view?.findViewById<ImageView>(R.id.iv_play_btn)
                    ivPlay?.setImageResource(R.mipmap.play_white)
                }
            }
        }
        // Errors show the exception's message, or net_error when there is none.
        mEditViewModel.updateResult.observe(this, Observer {
            if (it.isSuccess()) {
                onFinish(detectGender)
            } else {
                showToast(it.getException()?.message ?: getString(R.string.net_error))
            }
        })
        if (isEditMode()) {
            asv.switchToEditMode()
        }
        // The child recognize fragment receives KEY_RECOGNIZE_TYPE from this fragment's arguments,
        // 0 when absent. Its recognize-end hook is attached later, in showRegistryResult.
        mVoiceRecognizeFragment = VoiceRecognizeFragment().also {
            it.arguments = Bundle()
            it.arguments?.putInt(arg.KEY_RECOGNIZE_TYPE,  arguments?.getInt(arg.KEY_RECOGNIZE_TYPE, 0) ?: 0)
        }
        // commitAllowingStateLoss lets the replace go through even if the host state has already
        // been saved.
        childFragmentManager.beginTransaction().run {
            replace(R.id.constraintLayout, mVoiceRecognizeFragment)
            commitAllowingStateLoss()
        }
        Glide.with(this)
            .asGif()
            .load(R.mipmap.bg_detect_sound_view)
            .into(requireView().findViewById<ImageView>(R.id.iv_gif_bg))
    }

    /**
     * Set from KEY_FROM in onFragmentCreated. It holds 0 only before that.
     */
    private var fromType: Int = 0
    private var fromSource = TrackingSource.UNKNOWN
    /**
     * Uploads under the client/voice prefix. Progress goes to showUploadProgress and completion to
     * handleUploadResult.
     */
    private fun uploadVoiceFile(path: String) {
        OSSUploadHelper().uploadWithPath(path, "client/voice", { byteWriten, total ->
            showUploadProgress(byteWriten, total)
                             }, { result, fileUrl ->
                handleUploadResult(result, fileUrl)
                            })
    }

    /**
     * 走轮询
     */
    private fun startPullForSuccess(detectId: String) {
        // Runs in GlobalScope, so it keeps going until pullJob is cancelled, and every UI step is
        // launched separately on Dispatchers.Main. Each pass waits one second first, so the first
        // check comes a second after detection. With pullTimes running from 1 to 15, that is up to
        // 15 checks over about 15 seconds before showPullFailure.
        pullJob = GlobalScope.launch {
            var notFound = false
            while (pullTimes <= MAX_PULL_TIME && !notFound) {
                delay(1000)
                runCatching {
                    val res = mViewModel.pullForCheckRegistrySuccess(detectId)
                    if (res.isSuccess() && res.getResult() != null) {
                        GlobalScope.launch(Dispatchers.Main) {
                            showRegistryResult(res)
                        }
                        // cancel() does not leave the loop right away. pullTimes still increments,
                        // and the next delay(1000) throws because the job is cancelled. That exit
                        // or the isActive check after the loop, keeps showPullFailure from running
                        // after a successful result.
                        cancel()
                    } else {
                        // Error code 404205 ends polling early and leads to showPullFailure. Any
                        // other error keeps polling until the cap.
                        if (res.getException()?.getErrorCode() == 404205) {
                            notFound = true
                        }
                    }
                }.onFailure {
                    // A thrown call shows the network error. showNetError then cancels pullJob, so
                    // the loop stops at its next delay.
                    GlobalScope.launch(Dispatchers.Main) {
                        showNetError()
                    }
                }
                // Counted for every attempt, whatever its result.
                pullTimes ++
            }
            // This point is reached when attempts run out or notFound is set. A cancelled job shows
            // no failure.
            if (isActive) {
                GlobalScope.launch(Dispatchers.Main) {
                    showPullFailure()
                }
            }
        }
    }
    /**
     * Closes the page and switches to the result page with the upload, avatar selection, playback
     * and action views hidden. The view?. calls do nothing once the view is gone.
     */
    private fun showPullFailure() {
        showToast(getString(R.string.voice_recognize_fail))
        finishPage()
        view?.findViewById<LottieAnimationView>(R.id.lav)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.fl_play_content)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_action_btns)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.cl_result_page)?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.fl_uploading_content)?.visibility = View.GONE
    }
    /**
     * Same layout switch as showPullFailure, but the page stays open and polling stops. The toast
     * is wrapped so that a failure there still lets the layout change and the cancel run.
     */
    private fun showNetError(){
        runCatching {
            showToast(getString(R.string.net_error))
        }
        view?.findViewById<LottieAnimationView>(R.id.lav)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.fl_play_content)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.ll_action_btns)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.cl_result_page)?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.fl_uploading_content)?.visibility = View.GONE
        pullJob?.cancel()
    }

    private fun showUploadProgress(byteWriten: Long, total: Long) {
        // Percentage by Long integer division, truncated: 1500 of 4000 bytes gives 37.
        val progress = byteWriten * 100 / total
        TrendLog.d("zeno", "progress " + progress.toInt())
        updateProgress(progress.toInt())
    }

    /**
     * Moves to the main thread before touching the view model or the UI. Success submits the
     * uploaded URL for registry. Failure closes the page and shows the upload-error toast.
     */
    private fun handleUploadResult(result: Boolean, fileUrl: String) {
        GlobalScope.launch(Dispatchers.Main) {
            TrendLog.d("zeno", "result $result url $fileUrl")
            if (result) {
                mViewModel.requestRegistryVoice(fileUrl)
            } else {
                finishPage()
                showToast(StringManifest.toXmlString(R.string.voice_upload_error))
            }
        }
    }


    /**
     * The flower plays and fades in over 1 s while the avatars load into a hidden asv at alpha 0.
     * After 2 s the flower fades out and asv fades in, each over 1 s.
     */
    private fun playResultAnimations(){
        val lavFlower = view?.findViewById<LottieAnimationView>(R.id.lav_flower)
        lavFlower?.visibility = View.VISIBLE
        lavFlower?.playAnimation()

        lavFlower?.alpha = 0f
        ObjectAnimator.ofFloat(lavFlower, "alpha", 0f, 1f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            start()
        }

        view?.findViewById<AvatarSelectView>(R.id.asv)?.also {
            it.alpha = 0f
            // Avatar URLs are passed in mData order alongside mData.nickname.
            it.setAvatars(mData.avatar.map { it.fileUrl },
                mData.nickname)
        }
        Handler().postDelayed({
            val flowerOut = ObjectAnimator.ofFloat(
                view?.findViewById<LottieAnimationView>(R.id.lav_flower),
                "alpha", 1f, 0f
            )
            val avatarOut = ObjectAnimator.ofFloat(
                view?.findViewById<AvatarSelectView>(R.id.asv),
                "alpha", 0f, 1f
            )
            flowerOut.duration = 1000
            avatarOut.duration = 1000
            flowerOut.start()
            avatarOut.start()
            // Added after start() but still in time, since the end callback comes after the 1 s
            // run. It pauses the flower's Lottie once the fade-out ends.
            flowerOut.addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    view?.findViewById<LottieAnimationView>(R.id.lav_flower)?.pauseAnimation()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
                          }, 2000)
    }

    fun showRegistryResult(it: WrapResult<VoiceRegistryBean>) {
        detectGender = it.getResult()?.gender ?: 0
        val llSelect = requireView().findViewById<LinearLayout>(R.id.ll_select)
        llSelect.visibility = View.VISIBLE
        trackProfilePicPageView(fromSource)
        // When the passed KEY_GENDER (default 0) differs from the detected gender, both buttons
        // are relabelled by the passed value: 0 takes the male confirm and female-error texts, and
        // any other value takes the female confirm and male-error texts.
        if ((arguments?.getInt(ActivityConstants.ArgKeys2.KEY_GENDER, 0) ?: 0) != detectGender) {
            val buttonLove = requireView().findViewById<TextView>(R.id.iv_ok)
            val buttonCancel = requireView().findViewById<TextView>(R.id.tv_back)
            if ((arguments?.getInt(ActivityConstants.ArgKeys2.KEY_GENDER, 0) ?: 0) == 0) {
                buttonLove.text = getString(R.string.male_login_enter)
                buttonCancel.text = getString(R.string.female_detect_error)
            } else {
                buttonLove.text = getString(R.string.female_login_enter)
                buttonCancel.text = getString(R.string.male_detect_error)
            }
            buttonCancel.requestLayout()
        }
        val ivOk = requireView().findViewById<TextView>(R.id.iv_ok)
        // Confirm works only when the selected index lies within mData.avatar. mData.nickname is
        // read at the same index, so it must hold at least as many entries.
        ivOk.setOnSingleClickListener {
            val asv = requireView().findViewById<AvatarSelectView>(R.id.asv)
            if (asv.mSelectedIndex in 0 until mData.avatar.size) {

                // Edit mode returns the chosen avatar's fileUrl and fileName to the calling
                // activity and closes the page. Login saves that nickname and avatar file name
                // through updateUserProfile, whose observer then calls onFinish.
                if (isEditMode()) {
                    trackChangeProfileTimes(fromSource, asv.headChooseTimes)
                    trackVoiceRecordTimes(fromSource, LoginTrackingNum.recordingTimeNumber)
                    val intent = Intent()
                    intent.putExtra("fileUrl", mData.avatar[asv.mSelectedIndex].fileUrl)
                    intent.putExtra("fileName", mData.avatar[asv.mSelectedIndex].fileName)
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    finishPage()
                } else {
                    trackChangeProfileTimes(fromSource, asv.headChooseTimes)
                    trackVoiceRecordTimes(fromSource, LoginTrackingNum.recordingTimeNumber)
                    mEditViewModel.updateUserProfile(
                            UpdateUserProfileBody(
                                    null,
                                    mData.nickname[asv.mSelectedIndex],
                                    mData.avatar[asv.mSelectedIndex].fileName,
                                    null,
                                    null,
                                    1,
                                    true
                            ))
                }
            }
        }
        // Assigned after the listener is set, which works because the listener reads mData only
        // when clicked. The non-null assertion relies on polling passing only results with a
        // non-null value.
        mData = it.getResult()!!
        // The result page appears only when recognizing ends. The isAnimating checks keep a
        // repeated callback from restarting the bells, the result animations or the snow.
        // runCatching drops the animations if the view is gone.
        mVoiceRecognizeFragment.setOnRecognizeEnd {
            view?.findViewById<FrameLayout>(R.id.fl_uploading_content)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.cl_result_page)?.visibility = View.VISIBLE
            runCatching {
                val bell = requireView().findViewById<LottieAnimationView>(R.id.anim_bells)
                if (!bell.isAnimating){
                    showBellAnimation()
                    playResultAnimations()
                }
            }
            runCatching {
                val snow = requireView().findViewById<LottieAnimationView>(R.id.anim_snow_down)
                if (!snow.isAnimating){
                    snow.visibility = View.VISIBLE
                    snow.playAnimation()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume logs the re-record event with action 2, alongside 0 for retry and 1 for
        // back.
        trackReRecordClick(fromSource, 2)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling loop together with the view.
        pullJob?.cancel()
    }

    private fun trackProfilePicPageView(source: String) {
        TrackingHelper.event(TrackingEvent.IMP_PROFILE_PIC_PAGE)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }

    private fun trackVoiceUploadPageView(source: String) {
        TrackingHelper.event(TrackingEvent.IMP_VOICE_UPLOAD_PAGE)
                .with(TrackingType.UM)
                .addParams(TrackingKey.SOURCE, source)
                .track()
    }

    private fun trackCheckVoiceClick(source: String) {
        TrackingHelper.event(TrackingEvent.CLICK_CHECK_VOICE_IN_PROFILE)
                .with(TrackingType.UM)
                .addParams(TrackingKey.SOURCE, source)
                .track()
    }

    private fun trackReRecordClick(source: String, action: Int) {
        TrackingHelper.event(TrackingEvent.CLICK_RE_RECORD_IN_PICTURE_PAGE)
            .with(TrackingType.UM)
            .addParams(TrackingKey.ACTION, action)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }

    /**
     * Reports the shared re-record counter and then resets it, so each confirm reports only the
     * re-records since the previous report.
     */
    private fun trackVoiceRecordTimes(source: String, times: Int) {
        TrackingHelper.event(TrackingEvent.CHANGE_VOICE_RECORD_TIMES)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .addParams(TrackingKey.TIMES, times)
            .track()
        LoginTrackingNum.recordingTimeNumber = 0
    }

    /**
     * Sends the count minus one, so three avatar choices are reported as 2.
     */
    private fun trackChangeProfileTimes(source: String, times: Int) {
        TrackingHelper.event(TrackingEvent.CHANGE_PROFILE_PIC_TIMES)
            .with(TrackingType.UM)
            .addParams(TrackingKey.TIMES, times - 1)
            .addParams(TrackingKey.SOURCE, source)
            .track()
    }
    /**
     * Returns true only when arguments exist and KEY_FROM equals FROM_EDIT.
     */
    private fun isEditMode() : Boolean{
        if (arguments != null) {
            // A bundle without KEY_FROM counts as login, as in onViewCreated: the registration
            // wizard passes none and saves the picked profile.
            if (arguments!!.getInt(ActivityConstants.ArgKeys2.KEY_FROM, ActivityConstants.ArgKeys2.FROM_LOGIN) ==
                ActivityConstants.ArgKeys2.FROM_EDIT
            ) return true
        }
        return false
    }

    /**
     * Starts the bell Lottie at once. post defers the drop until the view has been laid out; the
     * bells then bounce from -400 dp to -160 dp over 2 s, converted to pixels by dp2px.
     */
    private fun showBellAnimation() {
        val lav = requireView().findViewById<LottieAnimationView>(R.id.anim_bells)
        lav.visibility = View.VISIBLE
        lav.playAnimation()
        lav.post {
            val translationY = ObjectAnimator.ofFloat(view?.findViewById<LottieAnimationView>(R.id.anim_bells), "translationY", DensityFloatUtils.dp2px(-400f), DensityFloatUtils.dp2px(-160f))
            translationY.duration = 2000
            translationY.interpolator = BounceInterpolator()
            translationY.start()
        }
    }

    companion object {
        const val TRANSITION_NAME = "transitionImage"
    }
}
