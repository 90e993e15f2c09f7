package com.evraria.module_permission

import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

/**
 * Asks for the permissions, explains why when one is refused and, once refused for good, offers
 * the settings screen; granted runs only when every permission is granted.
 */
fun FragmentActivity.requestPermission(
    permissions: List<String>,
    explain: String = "",
    applySure: String = getString(R.string.dialog_permission_apply_sure),
    applyNegative: String = getString(R.string.dialog_permission_apply_negative),
    settingMessage: String = getString(R.string.dialog_permission_setting_message),
    settingSure: String = getString(R.string.dialog_permission_setting_sure),
    settingCannot: String = getString(R.string.dialog_permission_setting_cannot),
    granted: () -> Unit
) {
    // Explanation and settings dialogs appear only for the permissions still denied.
    PermissionX.init(this).permissions(permissions)
        .onExplainRequestReason { scope, denied -> scope.showRequestReasonDialog(denied, explain, applySure, applyNegative) }
        .onForwardToSettings { scope, denied -> scope.showForwardToSettingsDialog(denied, settingMessage, settingSure, settingCannot) }
        .request { allGranted, _, _ ->
            if (allGranted) granted()
        }
}
