/*
 * Predicate that matches osmdroid overlays that are MapEventsOverlay instances, for use with
 * collection filters such as removeIf.
 */
package com.syrafen.delivery.ui.screens

import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Overlay

internal object IsMapEventsOverlay : (Overlay) -> Boolean {
  override fun invoke(it: Overlay): Boolean = it is MapEventsOverlay
}
