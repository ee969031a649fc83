package com.syrafen.delivery.ui.screens

class ItemKeyAt(
    val key: (Any?) -> Any,
    val list: List<*>
) : (Int) -> Any {
    /**
     * Returns the key of the element at [index]; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(list[index])
    }
}
