/*
 * Draws the leading icon of the search field: a small orange spinner while searchLoading is true,
 * and the orange search icon otherwise.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrafen.delivery.ui.theme.Orange

/** أيقونة البحث مع مؤشر تحميل عند searchLoading. */
private class SearchIcon(
    private val searchLoading: MutableState<Boolean>,
) {
    @Composable
    fun invoke() {
        // The composable reads searchLoading.value here, so it recomposes whenever the flag
        // changes. When the debounced search flips it on and off, the spinner and the icon swap
        // with no further wiring.
        if (searchLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Orange,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(Icons.Default.Search, null, tint = Orange)
        }
    }
}
