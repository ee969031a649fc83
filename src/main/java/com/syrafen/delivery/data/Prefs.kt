package com.syrafen.delivery.data

import android.content.Context

private fun prefs(ctx: Context) = ctx.getSharedPreferences("sonic", Context.MODE_PRIVATE)

/** The saved value of [key], or "" when there is none. */
fun readPref(ctx: Context, key: String): String = prefs(ctx).getString(key, "") ?: ""

fun savePref(ctx: Context, key: String, value: String) = prefs(ctx).edit().putString(key, value).apply()

fun clearPrefs(ctx: Context) = prefs(ctx).edit().clear().apply()
