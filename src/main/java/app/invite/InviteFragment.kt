/*
 * Shows the current user's invitation codes and the users they have invited, as one RecyclerView
 * list. On creation the fragment gets an InviteViewModel and observes its invitation result. It
 * then builds the adapter over the data list and asks the view model to load. A successful result
 * is flattened into InviteItem rows of five kinds: titles, codes, a code description or no-code
 * notice, and invited users. InviteAdapter maps each kind to a layout and binds it, and the whole
 * list is redrawn once the rows are appended.
 */
package app.invite

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.DefaultEmptyView
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity
import app.list.BaseFragment2
import kotlinx.android.synthetic.main.list_invitation_page.*

class InviteFragment : BaseFragment2() {

    override fun getPageName(): String = "InviteFragment"

    override fun getLayoutId(): Int = R.layout.list_invitation_page

    lateinit var viewModel: InviteViewModel

    lateinit var adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>

    // Backing list handed to InviteAdapter at construction; the observer appends rows through
    // adapter.data rather than through this field directly.
    val data = arrayListOf<MultiItemEntity>()

    // Order matters here: the observer refers to adapter, which is assigned further down, and
    // loadInvitation runs last, so the adapter exists before results are requested.
    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(InviteViewModel::class.java).apply {
            invitationResult().observe(this@InviteFragment, Observer {
                // A failed response, or one with a null result, adds no rows and only refreshes
                // the list.
                if (it.isSuccess && it.result != null) {
                    val result = it.result
                    // nothing to show when there are no codes and no invited users
                    if ((result!!.validCode?.size ?: 0) != 0 || (result.guestValidCode?.size ?: 0) != 0 || (result.invitedUsers?.size ?: 0) != 0) {
                        // User codes come first. A section title goes before the first code only
                        // for publishers, so a non-publisher sees bare code rows.
                        if ((result.validCode?.size ?: 0) > 0) {
                            result.validCode!!.run {
                                forEachIndexed { index, s ->
                                    if (index == 0 && AccountManager.isPublisher()) {
                                        adapter.data.add(InviteItem(InviteItem.Companion.typeTitle()).apply {
                                            setText(getString(R.string.invite_user_title))
                                        })
                                    }

                                    adapter.data.add(InviteItem(InviteItem.Companion.typeCode()).apply {
                                        setText(s)
                                    })
                                }
                            }
                        }
                        // Guest codes follow the same pattern with the guest title. Example: a
                        // publisher with validCode [A, B] and guestValidCode [G] gets title, A, B,
                        // guest title, G.
                        if ((result.guestValidCode?.size ?: 0) > 0) {
                            result.guestValidCode!!.run {
                                forEachIndexed { index, s ->
                                    if (index == 0 && AccountManager.isPublisher()) {
                                        adapter.data.add(InviteItem(InviteItem.Companion.typeTitle()).apply {
                                            setText(getString(R.string.invite_guest_title))
                                        })
                                    }

                                    adapter.data.add(InviteItem(InviteItem.Companion.typeCode()).apply {
                                        setText(s)
                                    })
                                }
                            }
                        }
                        // This is checked after both code sections. If neither added a row, a
                        // single no-code notice is shown; otherwise one description row closes the
                        // code list. So invited users with no codes appear below a no-code notice.
                        if (adapter.data.isEmpty()) {
                            adapter.data.add(InviteItem(InviteItem.Companion.typeNoCode()))
                        } else {
                            adapter.data.add(InviteItem(InviteItem.Companion.typeCodeDesc()))
                        }

                        // Invited users always get a title before the first entry, whether or not
                        // the user is a publisher.
                        if ((result.invitedUsers?.size ?: 0) > 0) {
                            result.invitedUsers!!.run {
                                forEachIndexed { index, inviteUserBean ->
                                    if (index == 0) {
                                        adapter.data.add(InviteItem(InviteItem.Companion.typeTitle()).apply {
                                            setText(getString(R.string.invite_used))
                                        })
                                    }
                                    adapter.data.add(InviteItem(InviteItem.Companion.typeUser()).apply {
                                        setUser(inviteUserBean)
                                    })
                                }
                            }
                        }
                        // One full refresh after every row is appended, instead of a notification
                        // per item.
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    adapter.notifyDataSetChanged()
                }
            })
        }

        adapter = InviteAdapter(requireContext(), data).apply {
            // The empty view carries an image and a waiting-for-invitation message.
            setEmptyView(DefaultEmptyView(requireContext(), R.mipmap.empty_page, content = getString(R.string.waiting_for_more_invitation)))
        }

        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter

        viewModel.loadInvitation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Declared inner so bindings can use the fragment's getString, context and activity.
    inner class InviteAdapter constructor(context: Context, data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseQuickViewHolder>(context, data) {

        /**
         * Each InviteItem type constant is registered against its row layout, so every type the
         * observer creates has a layout to inflate.
         */
        init {
            addItemType(InviteItem.Companion.typeNoCode(), R.layout.item_invite_no_code)
            addItemType(InviteItem.Companion.typeCode(), R.layout.item_invite_code)
            addItemType(InviteItem.Companion.typeCodeDesc(), R.layout.item_invite_code_desc)
            addItemType(InviteItem.Companion.typeUser(), R.layout.item_invite_user)
            addItemType(InviteItem.Companion.typeTitle(), R.layout.item_invite_title)
        }

        override fun convert(helper: BaseQuickViewHolder?, item: MultiItemEntity?) {
            if (helper == null || item == null) {
                return
            }
            // Rows that are not InviteItem are skipped without binding.
            val entity = item as? InviteItem ?: return

            if (entity.type() == InviteItem.Companion.typeNoCode()) {
                // the no-code item has nothing to bind
            } else if (entity.type() == InviteItem.Companion.typeCode()) {
                helper.setText(R.id.tv_invite_code, entity.text())
                helper.getView<View>(R.id.tv_copy).setOnSingleClickListener {
                    // The copied text is share_invite_code2 formatted with the sender's name and
                    // the code. For a publisher with nickname N, the name becomes the host label,
                    // a space, then N; otherwise it is just N.
                    val nickname = (if (AccountManager.currentUserInfo.isPublisher()) "${getString(R.string.host)} " else "") + AccountManager.currentUserInfo.nickname
                    CommonUtil.copyToClipboard(this@InviteFragment.context, getString(R.string.share_invite_code2, nickname, entity.text()))
                    showToast(getString(R.string.copy_invitation_code_success))
                }
            } else if (entity.type() == InviteItem.Companion.typeCodeDesc()) {
                // The guest part of the description is visible only to publishers.
                helper.getView<View>(R.id.tv_guest_desc).visibility = if (AccountManager.isPublisher()) View.VISIBLE else View.GONE
            } else if (entity.type() == InviteItem.Companion.typeUser()) {
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(entity.user()?.avatar)
                helper.setText(R.id.tv_name, entity.user()?.nickname)
                // The ID line is built by string template, so a missing user or withId renders as
                // "With ID:null".
                helper.setText(R.id.tv_id, "With ID:${entity.user()?.withId}")

                helper.itemView.setOnSingleClickListener {
                    // Tapping a user row opens that user's page, with a missing userId falling
                    // back to 0; the cast assumes the hosting activity is a BaseActivity.
                    Routers.toMatureUserActivity((activity as BaseActivity), entity.user()?.userId ?: 0)
                }
            } else if (entity.type() == InviteItem.Companion.typeTitle()) {
                // Title rows reuse the tv_invite_code view id inside their own layout.
                helper.setText(R.id.tv_invite_code, entity.text())
            }
        }
    }
}
