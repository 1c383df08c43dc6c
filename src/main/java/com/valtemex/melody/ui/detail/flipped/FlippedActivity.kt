/*
 * Shows a flipped room as either the host or the guest screen, decided from the launching intent.
 * `doInit` sets the role first, then builds the transparent title bar, starts proximity sensing
 * and places the matching fragment in the container. The title bar's right icon and the back key
 * both hand control to that fragment or to a dialog. Proximity readings show or hide a cover view.
 * `onDestroy` stops the sensor and re-checks the mini bar gate.
 */
package com.valtemex.melody.ui.detail.flipped

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.detail.FlippedDetailRoomBean
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.ui.detail.openMiniBarGateIfLastRoomPage
import com.valtemex.melody.utils.DisplayUtil
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.weiget.TitleBar
import app.api.ActivityConstants
import app.shared.core.ui.detail.flipped.fragment.FlippedBaseFragment
import app.shared.core.ui.detail.flipped.fragment.FlippedGuestFragment
import app.shared.core.ui.detail.flipped.fragment.FlippedHostFragment
import app.shared.core.ui.dialog.MoreDialogFragment
import app.shared.core.manager.screen.ScreenLightController
import app.ui.minibar.FeatureGate

@Route(path = "/app/flipped")
class FlippedActivity : BaseActivity(), SensorEventListener {
    /**
     * Set once in `doInit`, before `setupTitleBar` and the fragment choice read it; calling either
     * earlier would always treat the user as a guest.
     */
    private var isHost = false
    override fun getLayoutId() = R.layout.activity_flipped
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    override fun fullScreen() = true
    /**
     * Null until `doInit` commits it, so the minimize and back handlers use safe calls and do
     * nothing before then.
     */
    private var mFragment: FlippedBaseFragment? = null

    /**
     * The activity is its own listener; this registration is undone in `onDestroy`.
     */
    private fun registerProximitySensor() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_GAME)
    }

    private fun setupTitleBar() {
        findViewById<TitleBar>(R.id.title_bar).apply {
            setShowBack(false)
            setBackgroundAlpha(0.0f)
            if (isHost) {
                setRightIcon(R.mipmap.icon_more)
                setRightIconClickListener {
                    val fragment = MoreDialogFragment()
                    fragment.setDialogStyle(1)
                    fragment.showNow(supportFragmentManager, "")
                }
            } else {
                setRightIcon(R.mipmap.ic_flipped_minisize)
                setRightIconClickListener {
                    mFragment?.minimize()
                }
            }
        }
    }


    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        val distance = event.values?.getOrNull(0) ?: return
        // A distance of 0 means something is right in front of the sensor, so cover the screen
        if (distance == 0f) {
            findViewById<FrameLayout>(R.id.fl_cover).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_cover).visibility = View.GONE
        }
    }

    override fun doInit() {
        super.doInit()
        // The call plays here, not in a mini bar.
        FeatureGate.setEnabled(false)
        // A room bean in the intent takes priority over the boolean extra, and with neither
        // present the role defaults to guest.
        isHost = intent.getParcelableExtra<FlippedDetailRoomBean>(ActivityConstants.roomBeanKey)?.isHost()
            ?: intent.getBooleanExtra(ActivityConstants.isHostKey, false)
        setupTitleBar()
        registerProximitySensor()
        ScreenLightController.manager.setKeepScreen(false)
        (findViewById<TitleBar>(R.id.title_bar).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            StatusBarCompat.getStatusBarHeight(this@FlippedActivity)
        // The bean is dropped before the extras are copied, so the fragment's arguments never
        // contain it.
        intent.removeExtra(ActivityConstants.roomBeanKey)
        mFragment = if (isHost) FlippedHostFragment() else FlippedGuestFragment()
        mFragment!!.arguments = Bundle().apply {
            putAll(intent.extras)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, mFragment!!)
            .commit()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        Log.i("TAG", "onAccuracyChanged :${accuracy}")
    }

    /**
     * `super` is not called, so leaving the screen by back press is entirely up to the fragment.
     */
    override fun onBackPressed() {
        mFragment?.handleBackPress()
    }

    override fun onResume() {
        super.onResume()
        // Paired with `onStop`, so the screen stays lit only while the room is visible.
        DisplayUtil.keepScreenLight(window)
    }

    override fun onStop() {
        super.onStop()
        DisplayUtil.cancelKeepScreenLight(window)
    }

    override fun onDestroy() {
        // The sensor is unregistered before teardown so no readings arrive at a destroyed
        // activity.
        sensorManager?.unregisterListener(this)
        super.onDestroy()
        openMiniBarGateIfLastRoomPage()
    }
}
