package com.valtemex.melody.ui.column

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import app.api.ActivityConstants.ArgKeys2
import app.dialog.ColumnChooseDialog
import app.dialog.CoverChooseDialog
import app.dialog.FriendsInviteDetailDialog
import app.dialog.GuestChooseDialog
import app.dialog.TYPE_CREATE_ROOM
import app.dialog.VerifyCodeDialog
import app.gift.GuestViewModel
import app.verify.dialog.AgreementStore
import app.verify.dialog.FaceVerifier
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.api.restapi.requestbody.CreateRoomBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.loadImage
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers

/**
 * 创建直播间
 *
 * The steps of making a room before it goes live: the topic, the cover (CoverChooseDialog), the
 * host's column it belongs to (ColumnChooseDialog; preset when opened from a column), the guests
 * invited to speak (GuestChooseDialog) and the friends told about it (FriendsInviteDetailDialog).
 * "Start now" makes the room, starts it and opens it as its host. A user who still has to verify
 * (as before paying) or accept the host agreement is sent there first (FaceVerifier); a user who
 * may not speak yet enters an invitation code first.
 */
@Route(path = "/app/create_living")
class CreateLivingActivity : BaseActivity() {

    companion object {
        const val KEY_COLUMN_ID = ArgKeys2.columnIdKey
        const val KEY_COLUMN_NAME = "column_name"
    }

    private val guestViewModel by lazy { ViewModelProvider(this).get(GuestViewModel::class.java) }
    private val viewModel by lazy { ViewModelProvider(this).get(CreateLivingViewModel::class.java) }
    // FaceVerifier shows its prompts in a fragment's child manager: the page holds a plain one for them.
    private val checkHost by lazy { Fragment().also { supportFragmentManager.beginTransaction().add(it, null).commitNow() } }

    private var columnId = 0L
    private var coverId = 0L
    private val guests = ArrayList<GuestListBean.GuestsBean>()
    private val friends = ArrayList<GuestListBean.GuestsBean>()

    override fun getLayoutId(): Int = R.layout.activity_create_living

    override fun doInit() {
        super.doInit()
        columnId = intent.getLongExtra(KEY_COLUMN_ID, 0L)
        showColumn(intent.getStringExtra(KEY_COLUMN_NAME))

        findViewById<ImageView>(R.id.iv_back).setOnSingleClickListener { finish() }
        findViewById<ImageView>(R.id.iv_cover).setOnSingleClickListener { chooseCover() }
        findViewById<TextView>(R.id.tv_cover).setOnSingleClickListener { chooseCover() }
        findViewById<TextView>(R.id.tv_column).setOnSingleClickListener {
            guestViewModel.requestColumns(true)
            ColumnChooseDialog(guestViewModel) { column ->
                columnId = column.id
                showColumn(column.name)
            }.showNow(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_guests).setOnSingleClickListener {
            showWhenGone(GuestChooseDialog(guests, {})) {
                showCount(R.id.tv_guests, R.string.create_living_guests, R.string.create_living_guests_chosen, guests.size)
            }
        }
        findViewById<TextView>(R.id.tv_friends).setOnSingleClickListener {
            showWhenGone(FriendsInviteDetailDialog(friends) {}) {
                showCount(R.id.tv_friends, R.string.create_living_friends, R.string.create_living_friends_chosen, friends.size)
            }
        }
        findViewById<TextView>(R.id.tv_start).setOnSingleClickListener { start() }

        // The first cover is the room's default until another is chosen.
        guestViewModel.coverList.observe(this) { result ->
            val first = result.result?.bgPics?.firstOrNull()
            if (result.isSuccess && coverId == 0L && first != null) {
                coverId = first.id ?: 0L
                findViewById<ImageView>(R.id.iv_cover).loadImage(first.bgPic)
            }
        }
        guestViewModel.loadCoverList(true)

        viewModel.createResult.observe(this) { result ->
            hideLoading()
            val room = result.result
            if (result.isSuccess && room != null) {
                // The room opens once its detail came; this page closes after it, not before (a
                // finishing page opens nothing).
                Routers.toDetailActivity(this, room.id, room.hostId, detailMode = room.mode, preRequest = true,
                    jumpFinish = { finish() })
            } else {
                showToast(result.exception?.message ?: getString(R.string.net_error))
            }
        }
    }

    private fun chooseCover() {
        CoverChooseDialog(guestViewModel, coverId) { cover ->
            coverId = cover.id ?: 0L
            findViewById<ImageView>(R.id.iv_cover).loadImage(cover.bgPic)
        }.showNow(supportFragmentManager, "")
    }

    private fun showColumn(name: String?) {
        findViewById<TextView>(R.id.tv_column).text =
            if (name.isNullOrEmpty()) getString(R.string.create_living_column)
            else getString(R.string.create_living_column_chosen, name)
    }

    /**
     * Shows [sheet]; OK keeps the list it was handed, Cancel empties it, so the row is shown by [show] once the sheet is
     * gone, after either button, rather than by the sheet's OK callback.
     */
    private fun showWhenGone(sheet: DialogFragment, show: () -> Unit) {
        sheet.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) show()
        })
        sheet.showNow(supportFragmentManager, "")
    }

    private fun showCount(viewId: Int, none: Int, chosen: Int, count: Int) {
        findViewById<TextView>(viewId).text = if (count == 0) getString(none) else getString(chosen, count)
    }

    private fun start() {
        val topic = findViewById<EditText>(R.id.et_topic).text.toString().trim()
        if (topic.isEmpty()) {
            showToast(getString(R.string.create_living_no_topic))
            return
        }
        val user = AccountManager.currentUserInfo
        val needToShowVerify = user.certType == 0 && CommonUtil.isChinese(user.region)
        val needToShowProtocol = user.hasNewAgreement
        if (needToShowVerify || needToShowProtocol) {
            FaceVerifier.beginPermissionCheckBeforeBroadcast(checkHost, needToShowProtocol, needToShowVerify, "",
                getString(R.string.host_agreement), getString(R.string.create_living_agreement), AgreementStore.getVersion() ?: "")
            return
        }
        if (!user.canSpeak) {
            VerifyCodeDialog(TYPE_CREATE_ROOM) { createRoom(topic) }.showNow(supportFragmentManager, "")
            return
        }
        createRoom(topic)
    }

    private fun createRoom(topic: String) {
        showLoading()
        viewModel.createAndBegin(
            CreateRoomBody(topic, columnId, coverId, guests.map { it.userId }),
            friends.map { it.userId }
        )
    }
}
