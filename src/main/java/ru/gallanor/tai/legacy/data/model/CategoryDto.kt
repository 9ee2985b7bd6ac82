/*
 * One category with a required id and name; description may be null.
 */
package ru.gallanor.tai.legacy.data.model

data class CategoryDto(
    val id: Int,
    val name: String,
    val description: String? = null,
)
