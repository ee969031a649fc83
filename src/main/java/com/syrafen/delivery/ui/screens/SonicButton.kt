/*
 * A full-width, 50dp, rounded button shared across screens in two styles: an outlined one whose
 * border and text take the colour, and a filled one whose container takes the colour under white
 * text.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.syrafen.delivery.ui.theme.Orange

/** A full-width button in [color], filled or [outlined]; a spinner replaces the text while loading. */
@Composable
fun SonicButton(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    outlined: Boolean = false,
    color: Color = Orange,
) {
    val modifier = Modifier.fillMaxWidth().height(50.dp)
    val shape = RoundedCornerShape(14.dp)
    if (outlined) {
        // Passed positionally as onClick, modifier, enabled and shape. Loading disables it
        // (enabled true with isLoading true gives false), but this variant keeps showing its text.
        OutlinedButton(onClick, modifier, enabled && !isLoading, shape, border = BorderStroke(1.dp, color)) {
            Text(text, color = color, fontWeight = FontWeight.Bold)
        }
    } else {
        Button(onClick, modifier, enabled && !isLoading, shape, ButtonDefaults.buttonColors(containerColor = color)) {
            // Same disabled rule as the outlined branch; the 22dp white spinner fits inside the
            // 50dp height and takes the text's place.
            if (isLoading) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
            else Text(text, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
