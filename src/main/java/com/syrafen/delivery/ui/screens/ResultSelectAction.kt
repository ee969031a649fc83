/*
 * Handles a tap on one search result. It copies the result's coordinates and name into the shared
 * selection state, puts the name in the search box and empties the suggestion list. It then
 * centres the map on the point, zooms in and swaps any earlier marker for one at the chosen place.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** معالج النقر على نتيجة بحث: يحفظ الاختيار، يحرك الخريطة، يضع marker. */
private class ResultSelectAction(
    private val result: NominatimResult,
    private val mapView: MapView,
    private val selectedLat: MutableState<Double>,
    private val selectedLng: MutableState<Double>,
    private val selectedAddress: MutableState<String>,
    private val searchQuery: MutableState<String>,
    private val searchResults: MutableState<List<NominatimResult>>,
) : () -> Unit {
    override fun invoke() {
        selectedLat.value = result.lat
        selectedLng.value = result.lon
        selectedAddress.value = result.displayName
        searchQuery.value = result.displayName
        searchResults.value = emptyList()

        // تحريك الخريطة
        mapView.controller.animateTo(GeoPoint(result.lat, result.lon))
        mapView.controller.setZoom(16.0)

        // إضافة Marker
        mapView.overlays.removeIf { it is Marker }
        // Every Marker overlay was removed just above, so only this one marks the selection, while
        // overlays of other types stay.
        val m = Marker(mapView).apply {
            position = GeoPoint(result.lat, result.lon)
            title = result.displayName
            // The bottom centre of the marker image sits on the point, so the pin's tip marks the
            // exact spot.
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        }
        mapView.overlays.add(m)
        // The overlays list was changed directly, so this redraw request is what makes the new
        // marker appear.
        mapView.invalidate()
    }
}
