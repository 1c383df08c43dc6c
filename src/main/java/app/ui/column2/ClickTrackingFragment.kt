/*
 * Sends a tab-click tracking event for this fragment. It picks one of two events by whether the
 * page belongs to someone other than the signed-in user. initPresenter connects the presenter to
 * this fragment's view. trackClick records the current position, the topic and the click type, and
 * discards any error the tracking call raises.
 */
package app.ui.column2

import app.api.ActivityConstants
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingType

class ClickTrackingFragment : BaseFragment() {

    override fun initPresenter() {
        mPresenter.attachView(presenterView())
    }

    override fun trackClick(topic: String, clickType: String) {
        // A userId of 0 never takes the first branch, so it is tracked as the signed-in user's own
        // page, the same as an exact match.
        try {
            // Another user's page is tracked with its own event
            if (userId != 0L && userId != AccountManager.currentUserInfo.userId) {
                // Both branches send the same three parameters and the UM type; only the event
                // constant differs.
                TrackingHelper.event(TrackingEvent.CLICK_BTN_TAB_OTHER)
                    .with(TrackingType.UM)
                    .addParams(TrackingKey.POSITION, ActivityConstants.currentPosition)
                    .addParams(TrackingKey.TOPIC, topic)
                    .addParams(TrackingKey.CLICK_TYPE, clickType)
                    .track()
            } else {
                TrackingHelper.event(TrackingEvent.CLICK_BTN_TAB)
                    .with(TrackingType.UM)
                    .addParams(TrackingKey.POSITION, ActivityConstants.currentPosition)
                    .addParams(TrackingKey.TOPIC, topic)
                    .addParams(TrackingKey.CLICK_TYPE, clickType)
                    .track()
            }
        } catch (e: Throwable) {
            // tracking failures are ignored
        }
    }
}
