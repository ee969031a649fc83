/*
 * A no-argument action that reads the Compose state when invoked and passes the selected location
 * to a callback.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

private class SelectedLocationAction(
    private val onLocationSelected: (Double, Double, String) -> Unit,
    private val selectedLat: MutableState<Double?>,
    private val selectedLng: MutableState<Double?>,
    private val selectedAddress: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Fires only when both latitude and longitude are non-null; otherwise invoking does
        // nothing.
        selectedLat.value?.let { lat ->
            selectedLng.value?.let { lng ->
                onLocationSelected(lat, lng, selectedAddress.value)
            }
        }
    }
}
