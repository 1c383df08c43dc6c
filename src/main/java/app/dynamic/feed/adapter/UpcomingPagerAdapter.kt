/*
 * Shows upcoming rooms as pages, each with a topic, speaker avatars and a booking button. Each
 * adapter gets the RoomViewModel of its hosting context and sends booking requests to it by room
 * id. A nested observer receives booking results while that context's lifecycle is active.
 */
package app.dynamic.feed.adapter

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.home.viewmodel.RoomViewModel
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.AvatarsView
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class UpcomingPagerAdapter(val context: Context?) :
    BaseQuickAdapter<RoomsBean, BaseQuickViewHolder>(context, R.layout.item_upcoming_pager) {

    lateinit var mViewModel: RoomViewModel

    /**
     * The context must be both a ViewModelStoreOwner and a LifecycleOwner, or these casts throw.
     * ViewModelProvider returns the RoomViewModel instance scoped to that owner.
     */
    init {
        mViewModel = ViewModelProvider(context as ViewModelStoreOwner).get(
            RoomViewModel::class.java
        )
        mViewModel.bookingObsesrver.observe(context as LifecycleOwner, ResultObserver())
    }

    override fun convert(holder: BaseQuickViewHolder?, item: RoomsBean?) {
        // A missing topic shows as an empty title.
        if (holder == null || item == null) return
        holder.let {
            it.setText(R.id.tv_title, item.topic ?: "")
            //发言人头像
            it.getView<AvatarsView>(R.id.avatars).apply {
                setData(item.speakers)
            }
            //提交预约
            it.getView<View>(R.id.fl_book).setOnSingleClickListener {
                // Only the room id is sent. The outcome arrives later through bookingObsesrver,
                // not here.
                mViewModel.requestBooking(item.id)
            }
        }
    }

    class ResultObserver<T> : Observer<T> {
        override fun onChanged(result: T) {
            // Each emitted value must be a WrapResult, or this cast throws.
            result as WrapResult<*>
            result.isSuccess()
        }

    }


}
