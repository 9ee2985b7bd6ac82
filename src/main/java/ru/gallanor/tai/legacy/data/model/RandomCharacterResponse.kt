/*
 * Pairs a status with a required, non-nullable CharacterDto.
 */
package ru.gallanor.tai.legacy.data.model

data class RandomCharacterResponse(
    val status: String,
    val character: CharacterDto
)
