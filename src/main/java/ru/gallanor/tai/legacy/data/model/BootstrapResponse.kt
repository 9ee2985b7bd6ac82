/*
 * Top-level bootstrap reply: a status string, optional access state and optional user.
 */
package ru.gallanor.tai.legacy.data.model

data class BootstrapResponse(
    val status: String,
    val access_state: String? = null,
    val user: BootstrapUserDto? = null,
)
