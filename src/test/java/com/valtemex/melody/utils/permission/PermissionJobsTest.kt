/*
 * Three calls to PermissionUtil.requestMicPermission on one RankActivity page append their answers
 * to one list, so the list's order shows which call answered; the refusal, the confirmation and
 * the grant must run in this order because each assertion counts the answers before it.
 */
package com.valtemex.melody.utils.permission

import android.Manifest
import com.valtemex.melody.R
import com.valtemex.melody.host.AppTest
import com.valtemex.melody.ui.rank.RankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The microphone permission: the app explains it first and asks the system only when the user agrees. */
class PermissionJobsTest : AppTest() {

    @Test
    fun theMicIsAskedForAfterTheAppsExplanationAndNotWhenRefused() {
        val page = launch(RankActivity::class.java)
        val answers = mutableListOf<Boolean>()
        PermissionUtil.requestMicPermission(page, "test") { answers += it }
        assertTrue(page.texts().contains(page.getString(R.string.mic_permission_wave_det)))
        // Cancel on the explanation answers false straight away.
        page.dialogView("").click(R.id.tv_cancel)
        assertEquals(listOf(false), answers)

        PermissionUtil.requestMicPermission(page, "test") { answers += it }
        page.dialogView("").click(R.id.tv_confirm)
        settle()
        assertTrue(shadowOf(page).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))

        shadowOf(page.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Once the permission is granted, this call answers true without any dialog being tapped;
        // after three calls the list holds just two answers.
        PermissionUtil.requestMicPermission(page, "test") { answers += it }
        assertEquals(listOf(false, true), answers)
    }
}
