package app.notification.converter

import android.content.Context
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * Binds one kind of notification row; the notification list picks one per row type.
 */
interface NotificationConverter {
    fun convert(context: Context, helper: BaseQuickViewHolder, data: Any)
}
