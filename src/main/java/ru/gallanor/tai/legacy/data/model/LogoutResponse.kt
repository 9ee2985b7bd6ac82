/*
 * Logout reply carrying only a status string.
 */
package ru.gallanor.tai.legacy.data.model

data class LogoutResponse(
    val status: String
)
