/*
 * Holds one place result: a display name and its coordinates.
 */
package com.syrafen.delivery.ui.screens

data class NominatimResult(val displayName: String, val lat: Double, val lon: Double)
