/*
 * Pairs a status string with chat messages, empty unless a list is given.
 */
package ru.gallanor.tai.legacy.data.model

data class ChatHistoryResponse(
    val status: String,
    val history: List<ChatMessageDto> = emptyList()
)
