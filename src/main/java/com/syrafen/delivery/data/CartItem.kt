package com.syrafen.delivery.data

// ══════════════════════════════════════════════════════════════════════════════
// MODELS
// ══════════════════════════════════════════════════════════════════════════════


data class CartItem(val product: StoreProduct, var qty: Int = 1)
