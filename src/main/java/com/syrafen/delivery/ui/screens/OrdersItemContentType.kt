package com.syrafen.delivery.ui.screens

// Maps a list index to the content type of the item at that position.
class OrdersItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; out-of-range values throw IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
