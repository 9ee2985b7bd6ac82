/*
 * Outgoing chat message whose model preference and request id default to null.
 */
package ru.gallanor.tai.legacy.data.model

data class ChatSendRequest(
    val message: String,
    val model_preference: String? = null,
    val request_id: String? = null
)
