/*
 * Invokes the optional toggle callback, or does nothing when it is null.
 */
package com.syrafen.delivery.ui.screens

internal class AuthFieldTogglePass(private val onTogglePass: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        onTogglePass?.invoke()
    }
}
