/*
 * Checks that requestPermission calls back only when all requested permissions are granted. With
 * the camera denied, it must show a dialog carrying the given text and not call back; once the
 * camera is granted, a second request must call back exactly once.
 */
package com.evraria

import android.content.pm.PermissionGroupInfo
import com.evraria.module_main.activity.MainAudioJointActivity
import com.evraria.module_permission.requestPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PermissionTest : AppTest() {

    @Test
    fun grantedRunsOnlyWhenEveryPermissionIsGranted() {
        // The camera is denied and a rationale is to be shown for it, which is the case in which
        // the test expects the explaining dialog.
        shadowOf(app).denyPermissions("android.permission.CAMERA")
        shadowOf(app.packageManager).apply {
            setShouldShowRequestPermissionRationale("android.permission.CAMERA", true)
            addPermissionGroupInfo(PermissionGroupInfo().apply {
                name = "android.permission-group.CAMERA"; labelRes = android.R.string.untitled; icon = android.R.drawable.ic_menu_camera
            })
        }
        val activity = Robolectric.buildActivity(MainAudioJointActivity::class.java).setup().get()
        val permissions = listOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        var granted = 0

        activity.requestPermission(permissions, "需要相机") { granted++ }
        idle()
        // Robolectric only records the request, so the reply is built by hand from each requested
        // permission's current grant state; CAMERA comes back denied.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray())
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && textView(dialog.window!!.decorView, "需要相机") != null)
        assertEquals(0, granted)

        // granted counts callbacks, so expecting 1 means a single call for the whole list.
        shadowOf(app).grantPermissions("android.permission.CAMERA")
        activity.requestPermission(permissions) { granted++ }
        idle()
        assertEquals(1, granted)
    }
}
