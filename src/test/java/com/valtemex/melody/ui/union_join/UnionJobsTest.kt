/*
 * Tests joining a union. A leader creates the union on the server, then a second user signs in and
 * acts. The first test applies from the join list reached by ARouter path and confirms in a
 * dialog. The second applies directly through the API service, has the server accept the
 * application, and then signs the agreement on its page.
 */
package com.valtemex.melody.ui.union_join

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.requestbody.AssociationIdBody
import com.valtemex.melody.utils.extension.dataConvert
import kotlinx.coroutines.runBlocking
import com.valtemex.melody.config.IntentKeys
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.wrok_union.UnionAgreementActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Applying to a union from its list, and signing its agreement once taken in. */
class UnionJobsTest : AppTest() {

    /**
     * Read on each access, giving the application as the context for navigation and string
     * lookups.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aUserAppliesToAUnionFromTheListAndThePageThenShowsTheApplication() {
        val leader = signIn("13900000041", "Leader")
        val union = server.createUnion(leader, "Moon union", null, 1, "Be kind.")
        val me = signIn("13900000042", "Member")

        // The join list is opened by route path, with the application as the context.
        ARouter.getInstance().build("/app/join_union").navigation(app)
        val page = next() as FragmentActivity
        val list = page.view<RecyclerView>(R.id.rv)
        // The list has children only once the unions have loaded and a row is bound.
        waitFor("the unions") { list.childCount > 0 }
        // The only union created is expected as the first row, whose apply button opens a
        // confirmation dialog.
        list.getChildAt(0).click(R.id.tv_apply)
        page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it.tag == "" }.requireView().click(R.id.tv_confirm)

        waitFor("the application") { server.state().unionApplications.any { it.userId == me && it.unionId == union } }
        // After the application, the page must switch to showing the union_applying text.
        waitFor("the applying page") { page.texts().contains(app.getString(R.string.union_applying)) }
    }

    @Test
    fun aMemberSignsTheUnionAgreementOnline() {
        val leader = signIn("13900000043", "Leader")
        // The union is created with two rule texts, and the agreement page must show the second
        // one.
        val union = server.createUnion(leader, "Sun union", null, 1, "Be kind.", "Be on time.")
        val me = signIn("13900000044", "Member")
        // runBlocking waits for the apply call to return, so the application exists before
        // decideUnionApplication accepts it.
        runBlocking { RequestManager.getInstance().apiService.applyUnion(AssociationIdBody(union)).dataConvert() }
        server.decideUnionApplication(me, true)

        ARouter.getInstance().build("/app/sign_agreement").withLong(IntentKeys.KEY_UNION_ID, union).navigation(app)
        val page = next() as UnionAgreementActivity
        waitFor("the agreement") { page.texts().any { "Be on time." in it } }
        page.click(R.id.tv_sign)
        // The signed state is detected by tv_status appearing in the page's views.
        waitFor("the signed page") { page.findViewById<TextView>(R.id.tv_status) != null }
        // The server must record a signature for the member in the union's signs.
        assertTrue(server.state().unions[union]!!.signs[me] != null)
    }
}
