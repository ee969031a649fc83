/*
 * Renders up to four search suggestions as tappable rows in a padded column, each row showing an
 * item followed by its category. A tap first clears the shared search query, then routes on
 * substrings of the category: matches call one of three navigation callbacks, and any other
 * category is written into the store filter. Both MutableState fields belong to the caller, so
 * these writes trigger recomposition wherever those states are read. The composable invoke is an
 * extension on ColumnScope, so it can only be called from inside a column.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Suggestions are (category, item) pairs; the class itself is not composable, only its invoke.
 */
internal class SearchSuggestionsContent(
    private val searchSuggestions: List<Pair<String, String>>,
    private val onNavigateToDelivery: () -> Unit,
    private val onNavigateToMarket: (String) -> Unit,
    private val onNavigateToRestaurants: () -> Unit,
    private val searchQuery: MutableState<String>,
    private val storeFilter: MutableState<String>,
) {
    @Composable
    fun ColumnScope.invoke() {
        Column(
            modifier            = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // take(4) caps the rows at four; a shorter list shows every entry, and an empty list
            // leaves an empty padded column. The click lambda is remembered per category and the
            // three navigation callbacks, so it is rebuilt only when one of those changes.
            searchSuggestions.take(4).forEach { (category, item) ->
                val onClick = remember(category, onNavigateToDelivery, onNavigateToMarket, onNavigateToRestaurants) {
                    {
                        // The query is cleared before routing in every branch, including the
                        // filter branch.
                        searchQuery.value = ""
                        // Known categories open their own screen; anything else filters the store list.
                        when {
                            // Branches are tested in order and the first match wins, so a category
                            // containing substrings from two branches takes the earlier branch's
                            // route.
                            category.contains("توصيل") -> onNavigateToDelivery()
                            // This branch passes a fixed category string to onNavigateToMarket,
                            // while the later market branch passes an empty string.
                            category.contains("صيدلية") || category.contains("دواء") -> onNavigateToMarket("صيدلية")
                            category.contains("أكل") || category.contains("طعام") || category.contains("مطعم") -> onNavigateToRestaurants()
                            category.contains("سوق") || category.contains("ماركت") -> onNavigateToMarket("")
                            else -> storeFilter.value = category
                        }
                    }
                }
                // Clipping before clickable keeps the ripple inside the rounded corners, and
                // padding applied after clickable keeps the inner spacing within the tappable
                // area.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onClick)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment     = Alignment.CenterVertically,
                ) {
                    // The item comes first in 16sp text, then an 8dp gap, then the category in
                    // smaller dark gray 14sp text.
                    Text(item, fontSize = 16.sp)
                    Spacer(Modifier.width(8.dp))
                    Text(category, color = Color(0xFF333333), fontSize = 14.sp)
                }
            }
        }
    }
}
