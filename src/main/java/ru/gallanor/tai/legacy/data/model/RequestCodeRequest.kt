/*
 * Immutable data class holding only a user_id, with generated equality and copy.
 */
package ru.gallanor.tai.legacy.data.model

data class RequestCodeRequest(
    val user_id: Long
)
