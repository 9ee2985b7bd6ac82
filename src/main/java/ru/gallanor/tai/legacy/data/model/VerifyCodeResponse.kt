/*
 * Holds a required success flag; the four other fields are nullable and default to null.
 */
package ru.gallanor.tai.legacy.data.model

data class VerifyCodeResponse(
    val success: Boolean,
    val session_token: String? = null,
    val user_id: Long? = null,
    val username: String? = null,
    val error: String? = null
)
