package com.syrafen.delivery.ui.screens

class ItemKeyAt(
    val key: (Any?) -> Any,
    val list: List<*>
) : Function1<Int, Any> {
    /**
     * Returns the key of the element at index p1; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(p1: Int): Any {
        return key.invoke(list[p1])
    }
}
