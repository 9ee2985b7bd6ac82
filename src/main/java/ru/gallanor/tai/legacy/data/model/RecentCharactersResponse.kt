/*
 * Pairs a status with RecentCharacterDto items, empty unless a list is given.
 */
package ru.gallanor.tai.legacy.data.model

data class RecentCharactersResponse(
    val status: String,
    val characters: List<RecentCharacterDto> = emptyList()
)
