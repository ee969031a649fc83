package com.syrafen.delivery.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Composable singletons used in MarketScreen.kt
 */
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$MarketScreenKt` {
    /**
     * The integer is this lambda's fixed group key in the composition and false is passed as the
     * tracked flag. Keys must stay unique across these fields, since changing one changes which
     * group the lambda is treated as.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(1127468600, false, `ComposableSingletons$MarketScreenKt$1`.INSTANCE) as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-1248937671, false, `ComposableSingletons$MarketScreenKt$3`.INSTANCE) as (Composer, Int) -> Unit

    /**
     * The cast type must match the block's shape: scope receiver first, then Composer and the Int
     * flags. The cast is unchecked, so a mismatch only fails when invoked.
     */
    internal val lambda_3: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(263868064, false, `ComposableSingletons$MarketScreenKt$4`.INSTANCE) as (RowScope, Composer, Int) -> Unit

    internal val lambda_4: (ColumnScope, Composer, Int) -> Unit = composableLambdaInstance(1715536733, false, `ComposableSingletons$MarketScreenKt$5`.INSTANCE) as (ColumnScope, Composer, Int) -> Unit

    internal val lambda_5: (LazyItemScope, Composer, Int) -> Unit = composableLambdaInstance(-1148808049, false, `ComposableSingletons$MarketScreenKt$6`.INSTANCE) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_6: (Composer, Int) -> Unit = composableLambdaInstance(573248417, false, `ComposableSingletons$MarketScreenKt$7`.INSTANCE) as (Composer, Int) -> Unit

    internal val lambda_7: (Composer, Int) -> Unit = composableLambdaInstance(-760589886, false, `ComposableSingletons$MarketScreenKt$8`.INSTANCE) as (Composer, Int) -> Unit

    internal val lambda_8: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-58923621, false, `ComposableSingletons$MarketScreenKt$9`.INSTANCE) as (RowScope, Composer, Int) -> Unit

    internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(855690014, false, `ComposableSingletons$MarketScreenKt$10`.INSTANCE) as (Composer, Int) -> Unit

    /**
     * lambda_10 wraps the $2 class, not $10, so match fields to classes by reference rather than
     * by number.
     */
    internal val lambda_10: (Composer, Int) -> Unit = composableLambdaInstance(2078292639, false, `ComposableSingletons$MarketScreenKt$2`.INSTANCE) as (Composer, Int) -> Unit
}
