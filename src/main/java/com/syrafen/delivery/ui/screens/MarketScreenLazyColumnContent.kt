/*
 * Builds the scrollable body of a shopping-list order screen as a LazyListScope lambda: a header,
 * one numbered, editable row per list entry, and a footer with a send button, an error line and a
 * success card. All data lives in the MutableState holders passed in, and every row callback
 * writes back by assigning a new list to itemsState. Sending runs in the given coroutine scope: it
 * raises loadingState, needs a non-null location from getLocation, then sets successState and
 * resets the list and notes. The success card reads errorState to choose its status text, and its
 * own button clears success and error for a new order.
 */
package com.syrafen.delivery.ui.screens

import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrafen.delivery.ui.theme.Dark
import com.syrafen.delivery.ui.theme.Green
import com.syrafen.delivery.ui.theme.GreenLight
import com.syrafen.delivery.ui.theme.Orange
import com.syrafen.delivery.ui.theme.Red
import com.syrafen.delivery.ui.theme.TextMuted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the LazyColumn lambda for the market-list screen.
 *
 * The lazy column emits: a header, an `itemsIndexed` over `items` rendering
 * each shopping row, and a footer (send button + success card). The state
 * holders and the rest are captured at construction time.
 *
 * Reads `items` from its state when the content is built.
 */
internal class MarketScreenLazyColumnContent(
    private val itemsState: MutableState<List<String>>,
    private val notesState: MutableState<String>,
    private val errorState: MutableState<String>,
    private val loadingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val getLocation: () -> Location?,
    private val custName: String,
    private val custToken: String,
    private val successState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * `items` is the list as it was at build time, while the callbacks read `itemsState.value`
     * afresh when they fire.
     */
    override fun invoke(receiver: LazyListScope) {
        // Snapshot used only to drive itemsIndexed, so rows are positional: row idx always edits
        // or deletes entry idx of whatever list itemsState holds when the callback fires.
        val items = itemsState.value
        // Running the body with the receiver makes item and itemsIndexed resolve on the
        // LazyListScope, which emits header, rows and footer in that order.
        with(receiver) {
                    // ── Header ─────────────────────────────────────────────────
                    item {
                        Column(
                            modifier            = Modifier
                                .fillMaxWidth()
                                .padding(bottom = 16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                Icons.Filled.ShoppingCart,
                                contentDescription = null,
                                tint     = Orange,
                                modifier = Modifier.size(36.dp),
                            )
                            Spacer(Modifier.height(6.dp))
                            Text(
                                "Busca del Mercado",
                                color      = Green,
                                fontSize   = 20.sp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                            Text(
                                "Enviaremos tu pedido al repartidor más cercano",
                                color      = TextMuted,
                                fontSize   = 12.sp,
                                textAlign  = TextAlign.Center,
                                lineHeight = 17.sp,
                            )
                        }
                    }

                    // ── Shopping list items ────────────────────────────────────
                    itemsIndexed(items) { idx, item ->
                            Row(
                                modifier              = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                verticalAlignment     = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start,
                            ) {
                                // Numbered badge
                                Box(
                                    modifier         = Modifier
                                        .size(30.dp)
                                        .clip(CircleShape)
                                        .background(Orange.copy(0.12f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // Badge shows the 1-based position, so idx 0 reads "1"; after
                                    // a deletion the later rows shift up and renumber.
                                    Text(
                                        "${idx + 1}",
                                        color      = Orange,
                                        fontSize   = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                                Spacer(Modifier.width(10.dp))
                                // The stored list is read-only, so each keystroke copies it,
                                // replaces entry idx and assigns the copy back. For example,
                                // ["pan", "leche"] edited at idx 1 to "leche entera" becomes
                                // ["pan", "leche entera"].
                                OutlinedTextField(
                                    value         = item,
                                    onValueChange = { newValue ->
                                        itemsState.value = itemsState.value.toMutableList().also { it[idx] = newValue }
                                    },
                                    modifier      = Modifier.weight(1f),
                                    placeholder   = { Text("Ej: 2 libras de carne, pan integral...", color = TextMuted, fontSize = 13.sp) },
                                    shape         = RoundedCornerShape(12.dp),
                                    colors        = OutlinedTextFieldDefaults.colors(
                                        focusedBorderColor   = Orange,
                                        unfocusedBorderColor = Color(0xFFEEEEEE),
                                        focusedTextColor     = Dark,
                                        unfocusedTextColor   = Dark,
                                        cursorColor          = Orange,
                                    ),
                                    singleLine    = true,
                                )
                                // The delete button is shown only while there is more than one
                                // row, so the list can never be emptied from the UI and at least
                                // one input field always remains.
                                if (itemsState.value.size > 1) {
                                    Spacer(Modifier.width(6.dp))
                                    IconButton(
                                        onClick  = {
                                            if (itemsState.value.size > 1) {
                                                // The size is checked again at click time because
                                                // the list may have changed since this row was
                                                // composed. filterIndexed drops only position idx,
                                                // so ["a", "b", "c"] with idx 1 becomes ["a", "c"].
                                                itemsState.value = itemsState.value.filterIndexed { i, _ -> i != idx }
                                            }
                                        },
                                        modifier = Modifier.size(36.dp),
                                    ) {
                                        Icon(
                                            Icons.Filled.Delete,
                                            contentDescription = "Eliminar ítem",
                                            tint               = Red,
                                            modifier           = Modifier.size(18.dp),
                                        )
                                    }
                                }
                            }
                    }

                    // ── Footer ─────────────────────────────────────────────────
                    item {
                        Spacer(Modifier.height(8.dp))
                        // Enabled only when at least one entry has non-blank text, so ["", "  "]
                        // keeps the button disabled and ["", "pan"] enables it. isLoading mirrors
                        // loadingState while a send is running.
                        SonicButton(
                            text      = "Enviar",
                            onClick   = {
                                scope.launch {
                                    // Loading is raised before getLocation is called, so the
                                    // button shows its busy state for the whole lookup.
                                    loadingState.value = true
                                    // Clears any earlier message so a stale error is neither shown
                                    // under the button nor read by the success card's status
                                    // logic.
                                    errorState.value   = ""
                                    try {
                                        // The location must be obtained before anything else
                                        // changes; nothing is reset or marked successful if this
                                        // returns null or throws.
                                        val loc = getLocation()
                                        if (loc == null) {
                                            errorState.value   = "No se pudo obtener tu ubicación GPS. Activa el GPS y vuelve a intentarlo."
                                            loadingState.value = false
                                            // Leaving the coroutine from inside try still runs the
                                            // finally block, so loading is reset on this path as
                                            // well.
                                            return@launch
                                        }

                                        // Success is flagged only after a location was obtained.
                                        // The list is then reset to a single empty row, which
                                        // hides the delete button and disables the send button
                                        // until text is entered.
                                        successState.value = true
                                        itemsState.value   = listOf("")
                                        notesState.value   = ""
                                    } catch (e: Exception) {
                                        // Any exception from the steps above leaves successState,
                                        // the list and the notes as they were, so the user can
                                        // retry with the same entries.
                                        errorState.value = "Error al guardar el encargo. Intenta de nuevo."
                                    } finally {
                                        // Runs on every exit (success, missing location, or
                                        // exception), so the loading indicator can never stay on.
                                        loadingState.value = false
                                    }
                                }
                            },
                            isLoading = loadingState.value,
                            enabled   = itemsState.value.any { it.isNotBlank() },
                        )

                        // The error line sits under the send button and appears whenever
                        // errorState holds non-blank text, whether or not the success card is also
                        // visible.
                        if (errorState.value.isNotBlank()) {
                            Spacer(Modifier.height(8.dp))
                            Text(
                                "⚠️ ${errorState.value}",
                                color = Red,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                            )
                        }

                        // ── Success card ───────────────────────────────────────────
                        if (successState.value) {
                            Spacer(Modifier.height(20.dp))
                            Column(
                                modifier            = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(GreenLight)
                                    .border(1.dp, Green.copy(0.3f), RoundedCornerShape(14.dp))
                                    .padding(20.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text("✅", fontSize = 36.sp)
                                Spacer(Modifier.height(10.dp))
                                Text(
                                    "¡Encargo registrado!",
                                    color          = Dark,
                                    fontWeight     = FontWeight.ExtraBold,
                                    fontSize       = 16.sp,
                                    textAlign      = TextAlign.Center,
                                )
                                Spacer(Modifier.height(6.dp))
                                // The success card reads errorState again, so its message reflects
                                // any error text set after success was flagged.
                                val error = errorState.value
                                // Branches are checked top to bottom on the lowercased text, and
                                // the first match wins. For example, "Fallo REMOTO duplicado"
                                // matches "remoto" and shows the offline-queue message. Any other
                                // non-blank text is shown verbatim after the warning prefix.
                                val statusMsg = when {
                                    error.isBlank() -> "Enviaremos tus datos al comercio cercano más pronto"
                                    "remoto"  in error.lowercase() -> "Sin internet — pedido en cola, se enviará al reconectarse"
                                    "duplicado" in error.lowercase() -> "Ya existe un encargo para este turno — revisa tus pedidos recientes"
                                    else            -> "Pedido registrado con advertencia: $error"
                                }
                                Text(
                                    statusMsg,
                                    color          = Green,
                                    fontSize       = 12.sp,
                                    textAlign      = TextAlign.Center,
                                    lineHeight     = 17.sp,
                                )
                                Spacer(Modifier.height(14.dp))
                                // Only hides the card and clears the error. The list and notes
                                // were already reset when the send succeeded.
                                SonicButton(
                                    text    = "Nuevo encargo",
                                    onClick = { successState.value = false; errorState.value = "" },
                                    outlined = true,
                                    color   = Green,
                                )
                            }
                        }

                        // Bottom spacer
                        Spacer(Modifier.height(24.dp))
                    }
        }
    }
}
