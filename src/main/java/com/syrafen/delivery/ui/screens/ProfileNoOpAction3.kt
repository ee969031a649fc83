/*
 * File-private callable whose invoke does nothing, usable as an empty callback.
 */
package com.syrafen.delivery.ui.screens

private object ProfileNoOpAction3 : () -> Unit {
  override fun invoke() {}
}
