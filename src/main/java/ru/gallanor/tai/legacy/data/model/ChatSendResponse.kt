/*
 * Result of sending a message: a status plus nullable reply text, model names, and the user and
 * model messages as ChatMessageDto.
 */
package ru.gallanor.tai.legacy.data.model

data class ChatSendResponse(
    val status: String,
    val reply: String? = null,
    val model_label: String? = null,
    val requested_model: String? = null,
    val actual_model: String? = null,
    val user_message: ChatMessageDto? = null,
    val model_message: ChatMessageDto? = null
)
