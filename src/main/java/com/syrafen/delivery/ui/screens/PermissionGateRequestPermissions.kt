package com.syrafen.delivery.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Closes the settings dialog and requests all required permissions
 * through the system permission launcher.
 */
internal class PermissionGateRequestPermissions(
    private val multiPermLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val showSettingsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSettingsDialog.value = false
        // Every permission in `REQUIRED_PERMISSIONS` is requested in a single launch. The result
        // map is keyed by permission name.
        multiPermLauncher.launch(REQUIRED_PERMISSIONS.map { it.permission }.toTypedArray())
    }
}
