/*
 * Handles map taps. A confirmed single tap stores the point as the selected location and replaces
 * any existing marker with one at that point. It then starts a coroutine that sets addressLoading
 * true, stores the result of reverseGeocode as selectedAddress, and sets addressLoading back to
 * false. Long presses are left unhandled.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class TapOverlay(
    private val map: MapView,
    private val scope: CoroutineScope,
    private val selectedLat: MutableState<Double>,
    private val selectedLng: MutableState<Double>,
    private val addressLoading: MutableState<Boolean>,
    private val selectedAddress: MutableState<String>
) : MapEventsReceiver {
  override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
    // A null point is not consumed, so the method returns false. Returning true for a real point
    // marks the tap as handled.
    return if (p == null) false
    else {
      selectedLat.value = p.latitude
      selectedLng.value = p.longitude
      // Only one selection marker is shown at a time.
      map.overlays.removeIf(IsMarker)
      val marker =
          Marker(map).apply {
            position = p
            title = "الموقع المختار"
            // Anchors the bottom-centre of the marker on the tapped point.
            setAnchor(0.5f, 1f)
          }
      map.overlays.add(marker)
      map.invalidate()
      scope.launch {
        addressLoading.value = true
        selectedAddress.value = reverseGeocode(p.latitude, p.longitude)
        addressLoading.value = false
      }
      true
    }
  }

  override fun longPressHelper(p: GeoPoint?): Boolean = false
}
