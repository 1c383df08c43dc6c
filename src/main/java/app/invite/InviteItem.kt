package app.invite

import com.valtemex.melody.api.restapi.model.InvitationBean
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

/**
 * One row of the invitation page: a section title or a code (both with their text), the line
 * under the codes, the row shown when there is no code, or a user who joined with a code.
 */
class InviteItem(type: Int) : MultiItemEntity(type) {

    private var text: String? = null
    private var user: InvitationBean.InvitedUsersBean? = null

    fun type(): Int = type

    fun text(): String? = text

    fun setText(text: String?) {
        this.text = text
    }

    fun user(): InvitationBean.InvitedUsersBean? = user

    fun setUser(user: InvitationBean.InvitedUsersBean?) {
        this.user = user
    }

    companion object {
        private const val TYPE_NO_CODE = 1
        private const val TYPE_CODE = 2
        private const val TYPE_CODE_DESC = 3
        private const val TYPE_USER = 4
        private const val TYPE_TITLE = 5

        fun typeNoCode(): Int = TYPE_NO_CODE
        fun typeCode(): Int = TYPE_CODE
        fun typeCodeDesc(): Int = TYPE_CODE_DESC
        fun typeUser(): Int = TYPE_USER
        fun typeTitle(): Int = TYPE_TITLE
    }
}
