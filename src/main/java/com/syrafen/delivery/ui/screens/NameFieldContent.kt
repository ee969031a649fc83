/*
 * Composable content, run inside an AnimatedVisibilityScope, that lays out a name input bound to
 * the given state, followed by a 12 dp gap. Typing writes straight into the state, and
 * recomposition reads it back as the field's shown value.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class NameFieldContent(private val name: MutableState<String>) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // remember has no keys, so the setter built on first composition is reused on every
            // recomposition and keeps writing to the state object it captured then.
            AuthField(name.value, remember { { value: String -> name.value = value } }, "اسمك الكريم", Icons.Default.Person)
            Spacer(Modifier.height(12.dp))
        }
    }
}
