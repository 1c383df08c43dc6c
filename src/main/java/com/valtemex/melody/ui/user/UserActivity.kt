/*
 * Opens a user page in the same steps as MatureUserActivity, but uses MeFragment when
 * AccountManager.isSelf(userId) is true and UserFragment otherwise. It logs the device memory
 * class values first. The class is open, so subclasses inherit this fragment choice. Each resume
 * resets LoginTrackingNum.recordingTimeNumber to 0.
 */
package com.valtemex.melody.ui.user

import android.app.ActivityManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.tracking.LoginTrackingNum
import com.valtemex.melody.weiget.TitleBar
import app.api.ActivityConstants.ArgKeys2
import app.user.profile.UserFragment
import app.user.profile.MeFragment

open class UserActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_common

    override fun isSwipeBackEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFitSystemForTheme(false)

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.visibility = View.GONE

        // The memory-class lookup only writes log lines. Any failure, including a failed cast of
        // the system service, is swallowed so the page still opens.
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            TrendLog.d("heap-chao", "activityManager memo: ${activityManager.memoryClass}")
            TrendLog.d("heap-chao", "activityManager memo: ${activityManager.largeMemoryClass}")
        } catch (e: Throwable) {
            //to nothing
        }

        val userId = intent.getLongExtra(ArgKeys2.userIdKey, 0L)
        // A missing extra gives the default 0, which ends the activity before any fragment
        // transaction begins.
        if (userId == 0L) {
            finishAfterTransition()
            return
        }
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment: Fragment =
            if (AccountManager.isSelf(userId)) {
                MeFragment()
            } else {
                UserFragment()
            }
        val args = Bundle()
        args.putLong(ArgKeys2.userIdKey, userId)
        fragment.arguments = args
        transaction.replace(R.id.content, fragment)
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        LoginTrackingNum.recordingTimeNumber = 0
    }

    override fun getPageName(): String = "UserActivity"
}
