/*
 * Fills fromAddress from the device position and keeps gpsLoading true while the lookup runs.
 */
package com.syrafen.delivery.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

internal suspend fun fillCurrentLocation(context: Context, gpsLoading: MutableState<Boolean>, fromAddress: MutableState<String>) {
    gpsLoading.value = true
    val location = getRealLocation(context)
    // A null location still writes a fixed, non-blank label, so the field never stays empty.
    if (location == null) fromAddress.value = "موقعي الحالي"
    else {
        fromAddress.value = reverseGeocode(location.latitude, location.longitude)
    }
    gpsLoading.value = false
}
