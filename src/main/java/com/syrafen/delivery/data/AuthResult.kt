/*
 * Pairs a nullable AuthUser with a nullable error string; the type allows both or neither to be
 * set.
 */
package com.syrafen.delivery.data

data class AuthResult(val user: AuthUser?, val error: String?)
