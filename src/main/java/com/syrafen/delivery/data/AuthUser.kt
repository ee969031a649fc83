/*
 * Holds an id, email and access token; the data class's generated toString prints the token.
 */
package com.syrafen.delivery.data

data class AuthUser(val id: String, val email: String, val access_token: String)
