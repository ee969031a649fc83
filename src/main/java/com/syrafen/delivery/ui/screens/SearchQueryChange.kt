package com.syrafen.delivery.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * بحث ديناميكي تلقائي مع مؤثر تأخير 500ms
 * يبحث فقط بعد التوقف عن الكتابة.
 */
private class SearchQueryChange(
    private val scope: CoroutineScope,
    private val searchQuery: MutableState<String>,
    private val searchJob: MutableState<Job?>,
    private val searchLoading: MutableState<Boolean>,
    private val searchResults: MutableState<List<NominatimResult>>,
) : (String) -> Unit {
    override fun invoke(q: String) {
        searchQuery.value = q
        // Every keystroke cancels the previous job, so only a query left unchanged for 500 ms
        // reaches nominatimSearch.
        searchJob.value?.cancel()
        // Queries shorter than 3 characters never search; they clear the results and the spinner
        // of a cancelled search at once.
        if (q.length >= 3) {
            searchJob.value = scope.launch {
                // For example, typing "cai" then "cair" within 500 ms cancels the first job during
                // its delay, and only "cair" is searched.
                delay(500)
                searchLoading.value = true
                searchResults.value = nominatimSearch(q)
                searchLoading.value = false
            }
        } else {
            searchResults.value = emptyList()
            searchLoading.value = false
        }
    }
}
