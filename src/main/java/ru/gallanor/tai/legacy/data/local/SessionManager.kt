/*
 * Persists the login session and cached account balances in a private SharedPreferences file and
 * reads them back through getters. Writes are synchronized and use apply(), so they update the
 * in-memory preferences at once and reach disk asynchronously. Reads go straight to the
 * preferences and fall back to defaults when a key is absent. RetrofitClient reads token from here
 * on each request.
 */
package ru.gallanor.tai.legacy.data.local

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {

    /**
     * Using applicationContext keeps no Activity alive, and instances opened with the same name
     * share one preferences store.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    @Synchronized
    fun saveSession(token: String, userId: Long, username: String) {
        prefs.edit()
            .putString(KEY_TOKEN, token)
            .putLong(KEY_USER_ID, userId)
            .putString(KEY_USERNAME, username)
            .apply()
    }

    // Caches the balances and subscription flags together in one apply.
    @Synchronized
    fun saveBalance(rcoins: Int, tickets: Int, isPro: Boolean, isUltra: Boolean) {
        prefs.edit()
            .putInt(KEY_RCOINS, rcoins)
            .putInt(KEY_TICKETS, tickets)
            .putBoolean(KEY_IS_PRO, isPro)
            .putBoolean(KEY_IS_ULTRA, isUltra)
            .apply()
    }

    val rCoins: Int get() = prefs.getInt(KEY_RCOINS, 0)
    val tickets: Int get() = prefs.getInt(KEY_TICKETS, 0)
    val isPro: Boolean get() = prefs.getBoolean(KEY_IS_PRO, false)
    val isUltra: Boolean get() = prefs.getBoolean(KEY_IS_ULTRA, false)

    val token: String? get() = prefs.getString(KEY_TOKEN, null)
    /**
     * -1 means no user id is stored.
     */
    val userId: Long get() = prefs.getLong(KEY_USER_ID, -1L)
    val username: String? get() = prefs.getString(KEY_USERNAME, null)

    /**
     * A token that is empty or only whitespace counts as logged out.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()

    @Synchronized
    fun logout() {
        // clear() removes every key, including balances and subscription flags, so each getter
        // returns its default.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREF_NAME = "tai_legacy_session"
        private const val KEY_TOKEN = "session_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_RCOINS = "rcoins"
        private const val KEY_TICKETS = "tickets"
        private const val KEY_IS_PRO = "is_pro"
        private const val KEY_IS_ULTRA = "is_ultra"
    }
}
