package com.syrafen.delivery.ui.screens

internal class ProductAddAction(
    val onAdd: Function0<Unit>
) : Function0<Unit> {
    /**
     * Forwards each call to onAdd, once per call.
     */
    override fun invoke() {
        onAdd.invoke()
    }
}
