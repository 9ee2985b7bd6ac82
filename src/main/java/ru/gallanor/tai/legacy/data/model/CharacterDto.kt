/*
 * Describes one character for listing; only id and name are required.
 */
package ru.gallanor.tai.legacy.data.model

data class CharacterDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val banner_id: String? = null,
    val category_names: List<String>? = null,
    val is_user_created: Boolean = false,
    val active_users: Int? = null,
    val message_count: Int = 0,
    val author_name: String? = null,
)
