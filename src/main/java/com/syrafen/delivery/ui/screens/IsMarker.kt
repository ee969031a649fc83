/*
 * Predicate that matches osmdroid Marker overlays. TapOverlay passes it to removeIf to clear the
 * earlier selection marker.
 */
package com.syrafen.delivery.ui.screens

import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

internal object IsMarker : (Overlay) -> Boolean {
  override fun invoke(it: Overlay): Boolean = it is Marker
}
