/*
 * Immutable data class pairing a user_id with a code string.
 */
package ru.gallanor.tai.legacy.data.model

data class VerifyCodeRequest(
    val user_id: Long,
    val code: String
)
