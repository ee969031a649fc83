/*
 * Lets a plain () -> Unit click handler start the suspend fillCurrentLocation in the given scope.
 * invoke returns at once, and the states change later.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchCurrentLocation(private val scope: CoroutineScope, private val context: Context, private val gpsLoading: MutableState<Boolean>, private val fromAddress: MutableState<String>) : (() -> Unit) {
    override fun invoke() {
        scope.launch { fillCurrentLocation(context, gpsLoading, fromAddress) }
    }
}
