/*
 * Closes the logout dialog by clearing the shared flag first, and only then runs onLogout.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileLogoutConfirmAction(
  private val onLogout: () -> Unit,
  private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showLogoutDialog.value = false
    onLogout()
  }
}
