package com.evraria

import com.evraria.module_main.activity.MainAudioJointActivity
import com.evraria.module_permission.requestPermission
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PermissionTest : AppTest() {

    @Test
    fun grantedRunsOnlyWhenEveryPermissionIsGranted() {
        shadowOf(app).denyPermissions("android.permission.CAMERA")
        val activity = Robolectric.buildActivity(MainAudioJointActivity::class.java).setup().get()
        val permissions = listOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
        var granted = 0

        activity.requestPermission(permissions) { granted++ }
        idle()
        assertEquals(0, granted)

        shadowOf(app).grantPermissions("android.permission.CAMERA")
        activity.requestPermission(permissions) { granted++ }
        idle()
        assertEquals(1, granted)
    }
}
