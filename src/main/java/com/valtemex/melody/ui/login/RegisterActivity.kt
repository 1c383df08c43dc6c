/*
 * Runs a multi-step sign-up screen: a RegisterView step indicator sits above a content container
 * whose fragment is swapped between voice recording, voice upload, a question page and a color
 * card page. doInit reads the intent's status, entry-source and gender extras to choose the
 * starting page. mStep holds the current step and mOriginStep the earliest step the back arrow may
 * return to. Fragment callbacks move mStep forward and call the show methods, while the back arrow
 * lowers mStep and re-shows a page through showFragmentForStep. Background fades and back-arrow
 * tint or alpha are changed together with each page switch.
 */
package com.valtemex.melody.ui.login

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.manager.ActivityStackManager
import com.valtemex.melody.weiget.ui.login.RegisterView
import app.api.ActivityConstants
import app.login.VoiceRecordFragment
import app.login.VoiceUploadFragment
import app.login.LoginSteps
import app.client.module.ui.login.problem.ColorCardFragment
import app.login.problem.LoginProblemFragment
import com.valtemex.melody.utils.DensityUtils

@Route(path = "/app/register")
class RegisterActivity : BaseActivity() {

    /**
     * Current step, compared against LoginSteps values; showFragmentForStep picks the page from it
     * and the back handler decrements it.
     */
    private var mStep: Int = 0
    /**
     * Lower bound for back navigation: once a back press drops mStep below this, the activity
     * finishes instead of showing an earlier page.
     */
    private var mOriginStep: Int = 0
    /**
     * Gender from the intent extra (default 0), replaced by the upload page's onRetry and
     * forwarded to each new upload page.
     */
    private var mClickGender: Int = 0
    /**
     * Register status from the intent: 140 and 150 start on later pages, 120 (also the default)
     * starts on voice recording, and any other value shows no fragment.
     */
    private var mStatus: Int = 120
    /**
     * When equal to enterFromColorCard, this changes the color card title, the done behaviour, the
     * step view visibility and mOriginStep.
     */
    private var mEnterFrom = ActivityConstants.ArgKeys2.enterFromDefault

    /**
     * Each step opens the page that follows it in the flow: Nature opens recording, Record opens
     * the question page, Problem opens the color card. Any other value leaves the current fragment
     * in place.
     */
    private fun showFragmentForStep() {
        when (this.mStep) {
            LoginSteps.getStepNature() -> this.showVoiceRecordFragment()
            LoginSteps.getStepRecord() -> this.showProblemFragment()
            LoginSteps.getStepProblem() -> this.showColorCardFragment()
        }
    }

    /**
     * Finishes every activity in the manager's stack, not only this one; a null stack does
     * nothing.
     */
    private fun finishAllActivities() {
        ActivityStackManager.getActivityStack()?.forEach { activity -> activity.finish() }
    }

    /**
     * Fades iv_bg from opaque to transparent over 500 ms and turns the back arrow black;
     * showBackground does the reverse and turns it white.
     */
    private fun fadeOutBackground() {
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(this.findViewById<ImageView>(R.id.iv_bg) as View, "alpha", 1.0f, 0.0f) as ObjectAnimator
        animator.duration = 500
        animator.start()
        this.setPageBackTintDark()
    }

    private fun showBackground() {
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(this.findViewById<ImageView>(R.id.iv_bg) as View, "alpha", 0.0f, 1.0f) as ObjectAnimator
        animator.duration = 500
        animator.start()
        this.setPageBackTintLight()
    }

    private fun setPageBackTintDark() {
        val view: ImageView = this.findViewById(R.id.iv_page_back) as ImageView
        view.imageTintList = ColorStateList.valueOf(Color.BLACK)
    }

    private fun setPageBackTintLight() {
        val view: ImageView = this.findViewById(R.id.iv_page_back) as ImageView
        view.imageTintList = ColorStateList.valueOf(Color.WHITE)
    }

    /**
     * Fades the back arrow out and sets it GONE when the fade ends, so the back arrow is not shown
     * on this page; the back handler also returns early at step Problem.
     */
    private fun showColorCardFragment() {
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_page_back) as View, "alpha", 1.0f, 0.0f) as ObjectAnimator
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                val view: ImageView = findViewById(R.id.iv_page_back)
                view.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        animator.start()
        // The title is replaced only for the color card entry path; otherwise it keeps the
        // layout's text.
        if (this.mEnterFrom == ActivityConstants.ArgKeys2.enterFromColorCard) {
            val view: TextView = findViewById(R.id.tv_page_title)
            view.text = resources.getString(R.string.my_color_card)
        }
        this.fadeOutBackground()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.anim_fragment_translation_x_in, R.anim.anim_fragment_translation_x_out)
        val colorCardFragment = ColorCardFragment()
        colorCardFragment.arguments = Bundle()
        // The fragment is always told it came from register, whatever mEnterFrom is.
        colorCardFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyEnterFrom, ActivityConstants.ArgKeys2.enterFromRegister)
        colorCardFragment.setOnFinish { }
        // On done, the color card entry path closes only this screen, while the sign-up path
        // closes every activity in the stack.
        colorCardFragment.setOnDone {
            if (mEnterFrom == ActivityConstants.ArgKeys2.enterFromColorCard) {
                finish()
            } else {
                finishAllActivities()
            }
        }
        // replace is used without addToBackStack, so the system back key does not pop fragments
        // and onBackPressed handles it.
        transaction.replace(R.id.content, colorCardFragment).commit()
    }

    private fun showProblemFragment() {
        this.showBackground()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.anim_fade_in_800, R.anim.anim_fade_out_800)
        val problemFragment = LoginProblemFragment()
        problemFragment.arguments = Bundle()
        problemFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyPageFrom, ActivityConstants.ArgKeys2.pageFromRegister)
        problemFragment.onRetry = { }
        // Restores the step view's alpha, which the upload page dims to 0.3, then moves to step
        // Problem, shows the color card and posts refresh_user_color with no payload.
        problemFragment.onFinish = {
            val layout: RegisterView? = findViewById(R.id.v_register)
            layout?.alpha = 1.0f
            mStep = LoginSteps.getStepProblem()
            showColorCardFragment()
            LiveEventBus.get().with("refresh_user_color").post()
        }
        transaction.replace(R.id.content, problemFragment).commit()
        // After 800 ms, matching the fade animations, the content is pushed down by 60 dp plus the
        // status bar height; the back handler sets it to 0 again on returning to step Nature.
        findViewById<FrameLayout>(R.id.content).postDelayed({
            val content: FrameLayout = findViewById(R.id.content)
            val param: ViewGroup.MarginLayoutParams = content.layoutParams as ViewGroup.MarginLayoutParams
            param.topMargin = DensityUtils.dp2px(60) + StatusBarCompat.getStatusBarHeight(this)
        }, 800)
    }

    private fun showVoiceRecordFragment() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.anim_fade_in_800, R.anim.anim_fade_out_800)
        val voiceRecordFragment = VoiceRecordFragment()
        voiceRecordFragment.arguments = Bundle()
        voiceRecordFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyPageFrom, ActivityConstants.ArgKeys2.pageFromRegister)
        // Finishing a recording opens the upload page without changing mStep.
        voiceRecordFragment.onRecordFinish = {
            showVoiceUploadFragment()
        }
        transaction.replace(R.id.content, voiceRecordFragment).commit()
    }

    private fun showVoiceUploadFragment() {
        var animator: ObjectAnimator =
            ObjectAnimator.ofFloat(this.findViewById<RegisterView>(R.id.v_register) as View, "alpha", 1.0f, 0.3f) as ObjectAnimator
        animator.duration = 500
        animator.start()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.anim_fade_in_800, R.anim.anim_fade_out_800)
        val voiceUploadFragment = VoiceUploadFragment()
        voiceUploadFragment.arguments = Bundle()
        voiceUploadFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyPageFrom, ActivityConstants.ArgKeys2.pageFromRegister)
        voiceUploadFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyClickGender, mClickGender)
        // The bundle was created two lines above without this key, so getInt falls back to 0 and 0
        // is written.
        voiceUploadFragment.arguments?.putInt(ActivityConstants.ArgKeys2.keyUploadMode, voiceUploadFragment.arguments?.getInt(ActivityConstants.ArgKeys2.keyUploadMode, 0) ?: 0)
        // Retry goes back to step Nature, keeps the gender chosen on the upload page, and shows a
        // fresh recording page.
        voiceUploadFragment.onRetry = { gender ->
            mStep = LoginSteps.getStepNature()
            val layout: RegisterView? = findViewById(R.id.v_register)
            layout?.alpha = 1.0f
            mClickGender = gender
            showVoiceRecordFragment()
        }
        // Sets step Record, which showFragmentForStep maps to the question page.
        voiceUploadFragment.onFinish = {
            mStep = LoginSteps.getStepRecord()
            showFragmentForStep()
        }
        transaction.replace(R.id.content, voiceUploadFragment).commit()
    }

    override fun doInit() {
        super.doInit()
        val titleBar: FrameLayout = this.findViewById(R.id.ll_title_bar)
        val titleBarLayoutParams: ViewGroup.MarginLayoutParams =
            titleBar.layoutParams as ViewGroup.MarginLayoutParams
        // Moves the title bar down by the status bar height.
        titleBarLayoutParams.topMargin = StatusBarCompat.getStatusBarHeight(this)
        val registerView: RegisterView = this.findViewById(R.id.v_register)
        val strings: ArrayList<String> = ArrayList<String>()
        strings.add(this.getString(R.string.test_girl))
        strings.add(this.getString(R.string.know_you_better))
        strings.add(this.getString(R.string.wait_for_register))
        // Supplies the three captions that the step indicator moves through.
        registerView.setTextList(strings)
        val view: ImageView = this.findViewById(R.id.iv_page_back)
        // Starts white to match the visible background; the fades switch it between white and
        // black later.
        view.imageTintList = ColorStateList.valueOf(Color.WHITE)
        this.mEnterFrom = this.intent.getIntExtra(
            ActivityConstants.ArgKeys2.keyEnterFrom,
            ActivityConstants.ArgKeys2.enterFromDefault);
        this.mStatus = intent.getIntExtra(ActivityConstants.ArgKeys2.keyRegisterStatus, 120)
        this.mClickGender = intent.getIntExtra(ActivityConstants.ArgKeys2.keyClickGender, 0)
        // Example: status 150 sets mStep and mOriginStep to Problem, jumps the indicator to index
        // 3 and opens the color card. Status 120 leaves mStep at its initial 0 and advances the
        // indicator after 1 s.
        when (this.mStatus) {
            140 -> run {
                mOriginStep = LoginSteps.getStepRecord()
                mStep = LoginSteps.getStepRecord()
                (this.findViewById<RegisterView>(R.id.v_register))?.jumpToStep(2)
                this.showProblemFragment()
            }
            150 -> run {
                mOriginStep = LoginSteps.getStepProblem()
                mStep = LoginSteps.getStepProblem()
                (this.findViewById<RegisterView>(R.id.v_register))?.jumpToStep(3)
                this.showColorCardFragment()
            }
            120 -> run {
                mOriginStep = LoginSteps.getStepNature()
                this.showVoiceRecordFragment()
                findViewById<RegisterView>(R.id.v_register).postDelayed({
                    (this.findViewById<RegisterView>(R.id.v_register))?.showNextStep()
                }, 1000)
            }
            else -> run {
                mOriginStep = 0
                findViewById<RegisterView>(R.id.v_register).postDelayed({
                    (this.findViewById<RegisterView>(R.id.v_register))?.showNextStep()
                }, 1000)
            }
        }
        // Example: on the color card entry path, mStep becomes Record and the question page is
        // shown. One back press makes mStep Record−1, which is below the origin Record, so the
        // activity finishes.
        if (this.mEnterFrom == ActivityConstants.ArgKeys2.enterFromColorCard) {
            mOriginStep = LoginSteps.getStepRecord()
        }
        if (this.mEnterFrom == ActivityConstants.ArgKeys2.enterFromColorCard) {
            val layout: RegisterView? = findViewById(R.id.v_register)
            // Hides the step indicator on this path; showFragmentForStep then replaces any
            // fragment the status branch already committed.
            layout?.visibility = View.GONE
            this.mStep = LoginSteps.getStepRecord()
            this.showFragmentForStep()
        }
        val view_back: ImageView = this.findViewById(R.id.iv_page_back)
        // Goes back one step and closes the page when stepping before the starting step
        view_back.setOnSingleClickListener {
            // Step Problem is the color card page, where back does nothing.
            if (this.mStep == LoginSteps.getStepProblem()) {
                return@setOnSingleClickListener
            }
            // Example: status 140 sets both steps to Record, so the first back press drops mStep
            // below mOriginStep and finishes.
            this.mStep -= 1
            if (this.mStep < this.mOriginStep) {
                this.finish()
            } else {
                (this.findViewById<RegisterView>(R.id.v_register))?.showPreviousStep()
                // The indicator steps back first, then the page for the new, lower step is shown.
                this.showFragmentForStep()
                when {
                    // Returning to Nature fades the background out, restores the indicator's full
                    // alpha and, after the 800 ms fade, removes the top margin added by
                    // showProblemFragment.
                    this.mStep == LoginSteps.getStepNature() -> {
                        this.fadeOutBackground()
                        val layout: RegisterView = findViewById(R.id.v_register)
                        layout.alpha = 1.0f
                        findViewById<FrameLayout>(R.id.content).postDelayed({
                            val content: FrameLayout = findViewById(R.id.content)
                            val param: ViewGroup.MarginLayoutParams = content.layoutParams as ViewGroup.MarginLayoutParams
                            param.topMargin = 0
                        }, 800)
                    }
                    // Returning to Record brings the background back in and turns the arrow white.
                    this.mStep == LoginSteps.getStepRecord() -> {
                        this.showBackground()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Sends system back through the arrow's click handler so both use the same step logic; the
        // null check covers a layout without the arrow.
        val view: ImageView? = this.findViewById(R.id.iv_page_back)
        view?.callOnClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * Tells BaseActivity to lay out this screen full screen.
     */
    override fun fullScreen(): Boolean {
        return true
    }

}
