/*
 * Shows a fixed-height map card centred on the device's location, with a hand-drawn pin marker,
 * and falls back to the SHERBIN_LAT and SHERBIN_LNG coordinates when no location is known. The
 * getLocation function passed in supplies the first value, which is held in remembered Compose
 * state. A LaunchedEffect started with a LocationLoader also receives that state. Whenever the
 * state changes, the card recomposes with new lat and lng, and the AndroidView update block
 * recentres the osmdroid MapView and rebuilds its marker. invoke lets an instance be called from a
 * lazy list item, and content builds the card.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * getLocation is called during composition and passed on to LocationLoader, so it runs on the
 * composition thread and may return null when no fix is available.
 */
class HomeScreenCardItem(
    private val getLocation: () -> android.location.Location?
) {
    /**
     * Delegates straight to content, so the card renders the same way whatever item scope it is
     * called from.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        content()
    }

    /**
     * Builds a card with a map inside it that fills the card, so the 250 dp card height is also
     * the map's height.
     */
    @Composable
    fun content() {
        // Horizontal padding is applied after fillMaxWidth, so the visible card is 32 dp narrower
        // than the list row.
        Card(
                modifier = Modifier.fillMaxWidth().height(250.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = ComposeColor.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            // The map fills this box, and TopStart alignment only matters for any child smaller
            // than the box.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // remember keeps this state across recompositions, so getLocation is read only
                // when the card first enters composition. Later values arrive only by writes to
                // this state. Reading .value below subscribes the composable, so each write
                // recomposes it and reruns update.
                val currentLocation = remember { mutableStateOf(getLocation()) }
                // The key is the constant Unit, so the loader starts once when the card enters
                // composition and is not restarted on recomposition. It is cancelled when the card
                // leaves composition.
                LaunchedEffect(Unit, LocationLoader(getLocation, currentLocation))
                // If currentLocation is null, both coordinates fall back together, because lat and
                // lng test the same value. A real location never mixes with a fallback coordinate.
                val lat = currentLocation.value?.latitude ?: SHERBIN_LAT
                // These plain doubles are captured by the update lambda, which is why a
                // recomposition carrying new values moves the map.
                val lng = currentLocation.value?.longitude ?: SHERBIN_LNG
                // factory runs only once per view, so later location changes reach the map only
                // through update, which reads lat and lng. update clears all overlays first so
                // repeated calls leave one marker. The pin scales with density: at 2.0, pinSize is
                // 36 px, the bitmap is (36 * 2.8).toInt() = 100 px wide and 136 px tall, the
                // circle is centred at (50, 50) with radius 36, the shadow sits 4 px lower, and
                // the point's tip reaches y = 50 + 36 + 28.8 = 114.8. The anchor (0.5, 114.8 / 136)
                // puts that tip on the position.
                AndroidView(
                        factory = MapViewFactory(lat, lng),
                        modifier = Modifier.fillMaxSize(),
                        update = { mapView: MapView ->
                            mapView.overlays.clear()
                            val position = GeoPoint(lat, lng)
                            mapView.controller.animateTo(position)
                            // Draw pin shape
                            val density = mapView.context.resources.displayMetrics.density
                            val pinSize = (18 * density).toInt()
                            val bmp =
                                    android.graphics.Bitmap.createBitmap(
                                            (pinSize * 2.8).toInt(),
                                            (pinSize * 2.8).toInt() + pinSize,
                                            android.graphics.Bitmap.Config.ARGB_8888
                                    )
                            val canvas = android.graphics.Canvas(bmp)
                            val paint =
                                    android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
                            // Shadow
                            paint.color = android.graphics.Color.parseColor("#44000000")
                            canvas.drawCircle(
                                    bmp.width / 2f,
                                    bmp.width / 2f + 4,
                                    pinSize.toFloat(),
                                    paint
                            )
                            // Red circle
                            paint.color = android.graphics.Color.parseColor("#FFE53935")
                            canvas.drawCircle(
                                    bmp.width / 2f,
                                    bmp.width / 2f,
                                    pinSize.toFloat(),
                                    paint
                            )
                            // Pin point
                            val path = android.graphics.Path()
                            val w = bmp.width / 2f
                            val y = bmp.width / 2f + pinSize * 0.7f
                            path.moveTo(w - pinSize * 0.5f, y)
                            path.lineTo(w + pinSize * 0.5f, y)
                            path.lineTo(w, w + pinSize + pinSize * 0.8f)
                            path.close()
                            canvas.drawPath(path, paint)
                            // White center circle
                            paint.color = android.graphics.Color.WHITE
                            canvas.drawCircle(
                                    bmp.width / 2f,
                                    bmp.width / 2f,
                                    pinSize * 0.4f,
                                    paint
                            )

                            val pinDrawable =
                                    android.graphics.drawable.BitmapDrawable(
                                            mapView.context.resources,
                                            bmp
                                    )
                            val marker = Marker(mapView)
                            marker.position = position
                            marker.title = "موقعي الحالي"
                            marker.icon = pinDrawable
                            marker.setAnchor(0.5f, (w + pinSize + pinSize * 0.8f) / bmp.height)
                            mapView.overlays.add(marker)
                            mapView.invalidate()
                        }
                )
            }
        }
    }
}
