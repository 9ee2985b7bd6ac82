/*
 * Login request carrying only a tid string.
 */
package ru.gallanor.tai.legacy.data.model

data class LoginByTidRequest(
    val tid: String
)
