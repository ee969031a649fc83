/*
 * Hides the logout confirmation dialog by writing false into the shared state flag.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

internal class ProfileDismissLogoutAction(
  private val showLogoutDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    showLogoutDialog.value = false
  }
}
