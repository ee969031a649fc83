/*
 * Launches a coroutine that drops blank rows and builds a numbered order text with optional notes.
 * It sends that text, the customer details and the location through submitMarketOrder, setting the
 * loading, error and success states around the call.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.runtime.MutableState
import com.syrafen.delivery.data.submitMarketOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SubmitMarketOrderAction(
    private val scope: CoroutineScope,
    private val getLocation: () -> Location?,
    private val custName: String,
    private val custToken: String,
    private val items: MutableState<List<String>>,
    private val error: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val notes: MutableState<String>,
    private val success: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val valid = items.value.filter { it.isNotBlank() }
            // If no row has text, an error is shown and nothing is sent, so loading never turns
            // on.
            if (valid.isEmpty()) {
                error.value = "اكتب على الأقل صنف واحد"; return@launch
            }
            loading.value = true; error.value = ""
            val loc = getLocation()
            // Numbered list, one item per line
            val itemText = valid.mapIndexed { i, it -> "${i+1}. $it" }.joinToString("\n")
            // For items a and b with notes x, the text is 1. a and 2. b on two lines, then a blank
            // line, then the notes label and x.
            val fullText = notes.value.let { n ->
                if (n.isNotBlank()) "$itemText\n\nملاحظات: $n" else itemText
            }
            val ok = submitMarketOrder(
                custName, fullText,
                loc?.latitude, loc?.longitude,
                custToken.ifEmpty { null }
            )
            loading.value = false
            if (ok) success.value = true else error.value = "حدث خطأ، حاول مجدداً"
        }
    }
}
