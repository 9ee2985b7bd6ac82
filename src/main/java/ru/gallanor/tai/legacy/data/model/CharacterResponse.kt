/*
 * A page of characters; characters defaults to empty and every paging field is nullable.
 */
package ru.gallanor.tai.legacy.data.model

data class CharacterResponse(
    val status: String,
    val characters: List<CharacterDto> = emptyList(),
    val page: Int? = null,
    val limit: Int? = null,
    val total: Int? = null,
    val has_more: Boolean? = null,
)
