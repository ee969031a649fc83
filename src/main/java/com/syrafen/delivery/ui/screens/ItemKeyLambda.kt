/*
 * Adapters that turn per-item key and content-type functions into index-based functions for lazy
 * lists by looking up each index in a captured item list. NullContentType gives every item one
 * shared null type.
 */
package com.syrafen.delivery.ui.screens

internal class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) :
    (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}

internal class ContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}

/** Default content type: every item shares the same (null) type. */
internal object NullContentType : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
