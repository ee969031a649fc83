/*
 * Stateless singleton no-argument callback; invoking it has no effect at all.
 */
package com.syrafen.delivery.ui.screens

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
