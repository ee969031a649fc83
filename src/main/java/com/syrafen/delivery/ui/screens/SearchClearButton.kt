package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job

/** زر مسح البحث (يظهر فقط عند وجود نص). */
private class SearchClearButton(
    private val searchQuery: MutableState<String>,
    private val searchResults: MutableState<List<NominatimResult>>,
    private val searchJob: MutableState<Job?>,
    private val searchLoading: MutableState<Boolean>,
) {
    @Composable
    fun invoke() {
        // When the query is empty, the button is not composed at all, so it takes no space and
        // cannot be pressed.
        if (searchQuery.value.isNotEmpty()) {
            // The results are cleared together with the query, and a pending search is
            // cancelled, so the list disappears at once and no old query refills it.
            IconButton(onClick = {
                searchJob.value?.cancel()
                searchLoading.value = false
                searchQuery.value = ""
                searchResults.value = emptyList()
            }) {
                Icon(
                    Icons.Default.Clear,
                    null,
                    tint = Color(215, 225, 255, 120),
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}
