package com.valtemex.melody.weiget.ui.user

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.core.main.widget.follow.listener.OnFollowStateChangeListener
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.utils.DensityFloatUtils
import com.valtemex.melody.utils.DensityUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * Follow button of a user row or profile. It shows the relation as the server sends it in
 * relationType and, once bound, follows, unfollows or unblocks the user through the given view
 * model when tapped.
 */
class FollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val STATUS_BLOCKED = -1
        const val STATUS_NOT_FOLLOWING = 1
        const val STATUS_FOLLOWING = 2
        const val STATUS_FOLLOW_EACH_OTHER = 3
    }

    private var status = STATUS_NOT_FOLLOWING
    private var userId = 0L
    private var userName = ""
    private var viewModel: UserProfileViewModel2? = null
    private var stateChangeListener: OnFollowStateChangeListener? = null

    /**
     * The status this button's own request leads to, null while none is on its way. A view model
     * can be shared by every row of a list, so a row only takes the result it asked for.
     */
    private var pendingStatus: Int? = null

    private val resultObserver = Observer<WrapResult<*>> { onRequestResult(it) }

    init {
        gravity = Gravity.CENTER
    }

    fun setStatus(status: Int) {
        this.status = status
        refreshStatus()
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun setUserName(userName: String) {
        this.userName = userName
    }

    fun setOnFollowStateChangeListener(listener: OnFollowStateChangeListener) {
        stateChangeListener = listener
    }

    /**
     * Ties the button to userId: a tap sends the request for the current status through
     * viewModel, whose results are observed for as long as owner lives. Binding again (a recycled
     * row) drops the previous view model.
     */
    fun bind(owner: LifecycleOwner, userId: Long, viewModel: UserProfileViewModel2) {
        this.viewModel?.let {
            it.followObserver.removeObserver(resultObserver)
            it.unfollowObserver.removeObserver(resultObserver)
            it.unblockObserver.removeObserver(resultObserver)
        }
        this.userId = userId
        this.viewModel = viewModel
        pendingStatus = null
        viewModel.followObserver.observe(owner, resultObserver)
        viewModel.unfollowObserver.observe(owner, resultObserver)
        viewModel.unblockObserver.observe(owner, resultObserver)
        setOnSingleClickListener { onFollowClick() }
    }

    /**
     * Shows the current status: a filled button invites to follow, an outlined one shows an
     * existing relation.
     */
    fun refreshStatus() {
        val textRes = when (status) {
            STATUS_BLOCKED -> R.string.unblock
            STATUS_FOLLOWING -> R.string.followed
            STATUS_FOLLOW_EACH_OTHER -> R.string.follow_each_other
            else -> R.string.follow
        }
        text = context.getString(textRes)
        val filled = status != STATUS_FOLLOWING && status != STATUS_FOLLOW_EACH_OTHER
        val color = context.resources.getColor(
            if (status == STATUS_BLOCKED) R.color.red_FF5C5C
            else if (filled) R.color.main_purple_694bff
            else R.color.text_color_9699a1
        )
        background = GradientDrawable().apply {
            cornerRadius = DensityFloatUtils.dp2px(14f)
            if (filled && status != STATUS_BLOCKED) {
                setColor(color)
            } else {
                setStroke(DensityUtils.dp2px(1), color)
            }
        }
        setTextColor(if (filled && status != STATUS_BLOCKED) context.resources.getColor(R.color.white) else color)
        val horizontal = DensityUtils.dp2px(12)
        val vertical = DensityUtils.dp2px(4)
        setPadding(horizontal, vertical, horizontal, vertical)
    }

    private fun onFollowClick() {
        val vm = viewModel ?: return
        // One request at a time; taps while it is on its way are dropped.
        if (pendingStatus != null) return
        when (status) {
            STATUS_BLOCKED -> {
                pendingStatus = STATUS_NOT_FOLLOWING
                vm.requestUnblock(userId)
            }
            STATUS_FOLLOWING, STATUS_FOLLOW_EACH_OTHER -> confirmUnfollow {
                pendingStatus = STATUS_NOT_FOLLOWING
                vm.requestUnfollow(userId)
            }
            else -> {
                pendingStatus = STATUS_FOLLOWING
                vm.requestFollow(userId)
            }
        }
    }

    private fun confirmUnfollow(onConfirm: () -> Unit) {
        val message = if (userName.isEmpty()) {
            context.getString(R.string.confirm_unfollow)
        } else {
            context.getString(R.string.confirm_unfollow_user, userName)
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .show()
    }

    private fun onRequestResult(result: WrapResult<*>) {
        val newStatus = pendingStatus ?: return
        pendingStatus = null
        if (!result.isSuccess) {
            result.exception?.message?.let {
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            }
            return
        }
        setStatus(newStatus)
        stateChangeListener?.onFollowStateChange(newStatus)
    }
}
