/*
 * Fills a lazy list with one clickable row per search result, each showing a location icon and the
 * result's display name above a divider. Tapping a row writes the result's coordinates and name
 * into the shared selection state, clears the query and the results, and animates the map to that
 * point. The result list is read once per invoke, so rows index into that snapshot, and clearing
 * searchResults leaves the list empty on its next composition.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syrafen.delivery.ui.theme.Orange

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

internal class SearchResultsContent(
    private val searchResults: MutableState<List<NominatimResult>>,
    private val mapView: MapView,
    private val selectedLat: MutableState<Double>,
    private val selectedLng: MutableState<Double>,
    private val selectedAddress: MutableState<String>,
    private val searchQuery: MutableState<String>
) : (LazyListScope) -> Unit {
  override fun invoke(scope: LazyListScope) {
    val results = searchResults.value
    // With a null key the lazy list keys rows by position. ContentTypeLambda with NullContentType
    // gives every row the same null content type, so all rows share one reuse pool.
    scope.items(
        count = results.size,
        key = null,
        contentType = ContentTypeLambda(NullContentType, results),
    ) { index ->
      val result = results[index]
      Row(
          modifier =
              Modifier.fillMaxWidth()
                  .clickable {
                    // Pick this search result as the selected location and close the result list.
                    val point = GeoPoint(result.lat, result.lon)
                    // The coordinates go through the GeoPoint, so the stored values match the
                    // point the map animates to.
                    selectedLat.value = point.latitude
                    selectedLng.value = point.longitude
                    selectedAddress.value = result.displayName
                    // Resetting the query and emptying the results leaves nothing to list once a
                    // location has been picked.
                    searchQuery.value = ""
                    searchResults.value = emptyList()
                    mapView.controller.animateTo(point)
                  }
                  .padding(horizontal = 16.dp, vertical = 10.dp),
          verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(
            Icons.Default.LocationOn,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Orange,
        )
        Spacer(Modifier.width(8.dp))
        Text(result.displayName, color = Color(0xFF333333), fontSize = 13.sp)
      }
      Divider(color = Color(0xFFF0F0F0))
    }
  }
}
