/*
 * Wraps a callback so that invoking it just calls onAdd.
 */
package com.syrafen.delivery.ui.screens

internal class ProductAddAction(
    val onAdd: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAdd()
    }
}
