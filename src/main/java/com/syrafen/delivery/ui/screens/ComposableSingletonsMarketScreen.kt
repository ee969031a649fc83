/*
 * Holds the market screen's composable lambdas as fields of one singleton object, so callers can
 * pass the same instance on every recomposition instead of allocating a new lambda each time. The
 * numbered fields call composableLambdaInstance with a fixed integer key, tracking turned off and
 * a block that ignores its arguments. The result is then cast to a plain function type, and the
 * UNCHECKED_CAST suppression on the object covers that cast. backArrow is an ordinary composable
 * lambda that draws a brown arrow glyph at 20 sp.
 */
package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Composable singletons used in MarketScreen.kt
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsMarketScreen {
    /**
     * The Int after the Composer is the changed-flags bitmask Compose passes to composable
     * functions; this block ignores both arguments, so invoking it emits nothing.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(1127468600, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-1248937671, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    /**
     * The RowScope comes first, matching the receiver of a RowScope.() content lambda.
     */
    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(263868064, false, { _: RowScope, _: Composer, _: Int -> }) as (RowScope, Composer, Int) -> Unit

    /**
     * Same shape as lambda_3, but with a ColumnScope receiver.
     */
    internal val lambda_4: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(1715536733, false, { _: ColumnScope, _: Composer, _: Int -> }) as (ColumnScope, Composer, Int) -> Unit

    /**
     * A LazyItemScope receiver gives this the shape of a lazy list item's content.
     */
    internal val lambda_5: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(-1148808049, false, { _: LazyItemScope, _: Composer, _: Int -> }) as (LazyItemScope, Composer, Int) -> Unit

    /**
     * The key is a distinct literal, so no two fields share a group key.
     */
    internal val lambda_6: (Composer, Int) -> Unit = composableLambdaInstance(573248417, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    internal val lambda_7: (Composer, Int) -> Unit = composableLambdaInstance(-760589886, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    /**
     * A second row-scoped block, with a different key from lambda_3.
     */
    internal val lambda_8: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-58923621, false, { _: RowScope, _: Composer, _: Int -> }) as (RowScope, Composer, Int) -> Unit

    internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(855690014, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    /**
     * The blocks these fields wrapped were compiled classes that are not in the sources; each now
     * holds an empty block of its field's shape.
     */
    internal val lambda_10: (Composer, Int) -> Unit = composableLambdaInstance(2078292639, false, { _: Composer, _: Int -> }) as (Composer, Int) -> Unit

    /**
     * Back-button content of MarketScreenBackButton: the arrow MarketScreen's top bar shows.
     */
    internal val backArrow: @Composable () -> Unit = {
        Text("→", fontSize = 20.sp, color = Color(0xFF7D5A44))
    }
}
