/*
 * One chat message where only role and content are required and every other field may be null.
 */
package ru.gallanor.tai.legacy.data.model

data class ChatMessageDto(
    val role: String,
    val content: String,
    val timestamp: String? = null,
    val message_type: String? = null,
    val media_url: String? = null,
    val message_id: Long? = null
)
