package com.valtemex.melody.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.api.ActivityConstants
import app.home.dynamic.DynamicTabFragment
import app.home.dynamic.ISelectable
import app.home.dynamic.TabFragmentCallback
import app.home.dynamic.UnreadCounter
import app.home.merge.RecommendTabFragment
import app.home.replay.GroundReplayTabFragment
import app.home.viewmodel.HomeViewModel
import app.list.BaseFragment2
import app.user.profile.MeFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.NotificationCheckBean
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.update.UpdateHelper
import home.popup.HomeCreatePopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页：底部四个 Tab（推荐、动态、回放、我的），右上角是通知入口（带未读红点）和创建菜单“+”。
 * The tab to show can be passed under [ActivityConstants.keyTabIndex] (see Routers.toMainActivity).
 */
@Route(path = "/app/home")
class MainActivity : BaseActivity() {

    private var mHomeViewModel: HomeViewModel? = null

    private val mTabViews = ArrayList<TextView>()

    private var mCurrentIndex = -1

    /** Tab restored from the saved state; -1 when the page starts afresh. */
    private var mRestoredIndex = -1

    /** The page went to the background; its tab is told when it comes back. */
    private var mIsReturning = false

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "MainActivity"

    // The tabs lay their own headers out under the status bar.
    override fun fullScreen(): Boolean = true

    override fun isTitleBarVisible(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        mRestoredIndex = savedInstanceState?.getInt(KEY_CURRENT_TAB, -1) ?: -1
        super.onCreate(savedInstanceState)
    }

    override fun doInit() {
        super.doInit()
        // A tab's selection is dispatched once its view exists: the tabs set up in onFragmentCreated.
        supportFragmentManager.registerFragmentLifecycleCallbacks(TabViewCallbacks(), false)

        mTabViews.add(findViewById(R.id.tv_tab_recommend))
        mTabViews.add(findViewById(R.id.tv_tab_dynamic))
        mTabViews.add(findViewById(R.id.tv_tab_replay))
        mTabViews.add(findViewById(R.id.tv_tab_me))
        mTabViews.forEachIndexed { index, tabView ->
            tabView.setOnSingleClickListener { selectTab(index) }
        }

        // The actions sit on the tabs' header row, below the status bar.
        val actions = findViewById<View>(R.id.ll_home_actions)
        (actions.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(this)
        findViewById<View>(R.id.iv_home_create).setOnSingleClickListener {
            HomeCreatePopup(this, it).show()
        }
        findViewById<View>(R.id.fl_home_notification).setOnSingleClickListener {
            // Opening the messages counts every notification as seen.
            UnreadCounter.clear()
            Routers.toNotificationGroups(this)
        }
        UnreadCounter.unreadCount.observe(this, Observer<Int> { count ->
            findViewById<View>(R.id.v_notification_dot).visibility =
                if (count > 0) View.VISIBLE else View.GONE
        })

        mHomeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        mHomeViewModel?.notificationHasNewObserver?.observe(this, Observer<WrapResult<NotificationCheckBean>> {
            // Notifications the server has but this device has not seen show the badge.
            if (it.isSuccess && it.result?.hasNew == true && UnreadCounter.getCount() == 0) {
                UnreadCounter.update(1)
            }
        })
        mHomeViewModel?.globalSettingObserver?.observe(this, Observer<WrapResult<GlobalSetting>> {
            if (it.isSuccess && it.result != null) {
                AccountManager.setGlobalSetting(it.result!!)
            }
        })
        mHomeViewModel?.getSettingConfigObserver?.observe(this, Observer<WrapResult<SettingConfig>> {
            if (it.isSuccess && it.result != null) {
                AccountManager.updateSettingConfig(it.result!!)
            }
        })
        mHomeViewModel?.loadGlobalSetting()
        // The own profile is kept once signed in (a login by phone keeps none), which signs the chat service in.
        AccountManager.refreshUserInfo()
        mHomeViewModel?.loadSettingConfig()
        UpdateHelper.checkUpdate(this)

        speakSwitch.setEnabled(AccountManager.currentUserInfo.canSpeak)

        selectTab(
            if (mRestoredIndex >= 0) mRestoredIndex
            else intent.getIntExtra(ActivityConstants.keyTabIndex, TAB_RECOMMEND)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Coming home again with a tab index switches to that tab; without one the tab stays.
        if (intent.hasExtra(ActivityConstants.keyTabIndex)) {
            selectTab(intent.getIntExtra(ActivityConstants.keyTabIndex, TAB_RECOMMEND))
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsReturning) {
            mIsReturning = false
            (currentFragment() as? TabFragmentCallback)?.onVisible(true)
        }
        checkNotification()
    }

    override fun onStop() {
        super.onStop()
        mIsReturning = true
        (currentFragment() as? TabFragmentCallback)?.onVisible(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_TAB, mCurrentIndex)
    }

    /**
     * Asks the server whether notifications newer than the newest stored one exist.
     */
    private fun checkNotification() {
        lifecycleScope.launch {
            val last = withContext(Dispatchers.IO) {
                MainApplication.getInstance().database.notificationDao().getLastOne()
            }
            mHomeViewModel?.checkNotification(last?.id ?: 0L, last?.type ?: 0)
        }
    }

    /**
     * Shows the tab at [index] (out-of-range indexes are clamped), creating its fragment the first
     * time, and tells the left and the new tab.
     */
    private fun selectTab(index: Int) {
        val target = index.coerceIn(0, TAB_COUNT - 1)
        if (target == mCurrentIndex) {
            return
        }
        val fragmentManager = supportFragmentManager
        val previous = currentFragment()
        val transaction = fragmentManager.beginTransaction()
        // Fragments restored with the activity are hidden here too, so only the target shows.
        for (i in 0 until TAB_COUNT) {
            if (i != target) {
                fragmentManager.findFragmentByTag(tabTag(i))?.let { transaction.hide(it) }
            }
        }
        var fragment = fragmentManager.findFragmentByTag(tabTag(target))
        if (fragment == null) {
            fragment = createTab(target)
            transaction.add(R.id.fl_home_content, fragment, tabTag(target))
        } else {
            transaction.show(fragment)
        }
        // Switching tabs only changes what is shown, so losing it with the saved state is harmless.
        transaction.commitNowAllowingStateLoss()

        mCurrentIndex = target
        mTabViews.forEachIndexed { i, tabView ->
            tabView.isSelected = i == target
            tabView.setTextColor(resources.getColor(if (i == target) R.color.white else R.color.white_40alpha))
        }
        // The profile tab has its own header actions.
        findViewById<View>(R.id.ll_home_actions).visibility =
            if (target == TAB_ME) View.GONE else View.VISIBLE

        previous?.let { dispatchSelection(it, false) }
        // A new fragment has no view yet; TabViewCallbacks tells it once the view exists.
        if (fragment.view != null) {
            dispatchSelection(fragment, true)
        }
    }

    private fun createTab(index: Int): Fragment {
        return when (index) {
            TAB_DYNAMIC -> DynamicTabFragment()
            TAB_REPLAY -> GroundReplayTabFragment()
            TAB_ME -> MeFragment().apply {
                arguments = Bundle().apply {
                    putLong(ActivityConstants.ArgKeys2.userIdKey, AccountManager.currentUserInfo.userId)
                }
            }
            else -> RecommendTabFragment()
        }
    }

    private fun dispatchSelection(fragment: Fragment, selected: Boolean) {
        if (fragment is ISelectable) {
            fragment.onSelect(selected)
        } else if (fragment is BaseFragment2) {
            fragment.onSelect(selected)
        }
        (fragment as? TabFragmentCallback)?.onSelectionChanged(selected)
    }

    private fun currentFragment(): Fragment? {
        if (mCurrentIndex < 0) {
            return null
        }
        return supportFragmentManager.findFragmentByTag(tabTag(mCurrentIndex))
    }

    private fun tabTag(index: Int): String = "home_tab_$index"

    private inner class TabViewCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            if (f === currentFragment()) {
                dispatchSelection(f, true)
            }
        }
    }

    /**
     * Whether the signed-in user may speak (go on mic, open a room) from the home page. Entering
     * home sets it from the user's canSpeak; signing out turns it off.
     */
    class SpeakSwitch {
        @Volatile
        private var enabled = false

        fun isEnabled(): Boolean = enabled

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    companion object {
        const val TAB_RECOMMEND = 0
        const val TAB_DYNAMIC = 1
        const val TAB_REPLAY = 2
        const val TAB_ME = 3
        private const val TAB_COUNT = 4

        private const val KEY_CURRENT_TAB = "key_current_tab"

        @JvmStatic
        val speakSwitch = SpeakSwitch()
    }
}
