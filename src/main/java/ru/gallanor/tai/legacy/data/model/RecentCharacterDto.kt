/*
 * Short character summary where id and name are required, and description, banner id and category
 * names may be null.
 */
package ru.gallanor.tai.legacy.data.model

data class RecentCharacterDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val banner_id: String? = null,
    val category_names: List<String>? = null
)
