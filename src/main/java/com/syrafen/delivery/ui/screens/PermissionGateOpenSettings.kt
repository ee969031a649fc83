package com.syrafen.delivery.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState

/**
 * Closes the settings dialog and opens the system App Info page
 * so the user can grant permissions manually.
 */
internal class PermissionGateOpenSettings(
    private val context: Context,
    private val showSettingsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The dialog is closed before leaving the app, so it is not still open when the user
        // returns from Settings.
        showSettingsDialog.value = false
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The "package:<name>" URI opens this app's own details page rather than the general
            // settings list.
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }
}
