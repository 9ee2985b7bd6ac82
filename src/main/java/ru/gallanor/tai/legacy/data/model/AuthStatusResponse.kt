/*
 * Carries an auth result: success flag plus optional message, error and user id.
 */
package ru.gallanor.tai.legacy.data.model

data class AuthStatusResponse(
    val success: Boolean,
    val message: String? = null,
    val error: String? = null,
    val user_id: Long? = null,
)
