/*
 * Opens the logout dialog by setting the shared flag to true; ProfileDismissLogoutAction and
 * ProfileLogoutConfirmAction set it back to false.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileShowLogoutDialogAction(
  private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showLogoutDialog.value = true
  }
}
