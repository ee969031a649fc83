package com.syrafen.delivery.ui.screens

/**
 * Result callback for the notification permission launcher.
 * The result is ignored.
 */
internal object PermissionGateNotifLauncherCallback : (Boolean) -> Unit {
    /**
     * The flow continues whether notification permission is granted or denied.
     */
    override fun invoke(it: Boolean) { /* continue regardless */ }
}
