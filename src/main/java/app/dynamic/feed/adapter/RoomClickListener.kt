/*
 * Click listener for a room card's button. For a bookable room it shows a loading state and passes
 * the booking toggle to the adapter's callback; otherwise it opens the room detail page. Either
 * way it then tracks a button click.
 */
package app.dynamic.feed.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.DynamicFeed
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import app.api.ActivityConstants

class RoomClickListener(
    private val rootView: View,
    private val adapter: DynamicFeedAdapter,
    private val feed: DynamicFeed,
) : View.OnClickListener{
    override fun onClick(v: View?) {
        // Statuses 25, 20 and 10 take the booking path, unless the user hosts or guests the room
        // (role 40 or 20), as the button shows; any other status opens the room detail page.
        if (feed.room?.isBookable() == true) {
            // While a booking request is pending, further clicks return here with no second
            // callback and no tracking.
            if (feed.isLoading) {
                return
            }

            // 这里是预约, 直接禁用按钮, 等成功返回
            (rootView.findViewById<LoadingButton>(R.id.tv_btn))?.showLoading()
            (rootView.findViewById<ImageView>(R.id.iv_add))?.visibility = View.GONE
            // The flag is set before the callback runs, so a repeat tap during the request hits
            // the guard above.
            feed.isLoading = true

            adapter.onBookedChangeListener.let {
                // The callback gets the opposite of the current state: unbooked gives true, booked
                // gives false, and a null booked flag also gives false.
                val newBooked: Boolean = feed.room?.booked == false
                val roomId = feed.room?.roomId ?: return
                val room = feed.room ?: return
                it.invoke(newBooked, roomId, room)
            }
        } else {
            // This branch is also reached when the feed has no room; the null room id then returns
            // before navigation.
            Routers.toDetailActivity(
                rootView.context as Activity,
                feed.room?.roomId ?: return,
                0L,
                feed.room?.mode ?: return,
                true,
                mainColor = feed.room?.getMainColor() ?: adapter.randomColorList.random(),
                trackingSource = ActivityConstants.AppConfig.preloaderId)
        }
        adapter.trackMomentCardClick(feed, adapter.clickTypeButton)
    }
}
