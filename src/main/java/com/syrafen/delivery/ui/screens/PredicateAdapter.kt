/*
 * Adapts a Kotlin lambda to Java's Predicate; test returns the lambda's result.
 */
package com.syrafen.delivery.ui.screens

import java.util.function.Predicate

private class PredicateAdapter(
    private val function: (Any?) -> Boolean
) : Predicate<Any?> {
    override fun test(t: Any?) = function(t)
}
