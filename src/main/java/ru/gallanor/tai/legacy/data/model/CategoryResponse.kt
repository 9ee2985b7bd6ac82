/*
 * Category list reply whose categories default to an empty list when not passed.
 */
package ru.gallanor.tai.legacy.data.model

data class CategoryResponse(
    val status: String,
    val categories: List<CategoryDto> = emptyList(),
)
