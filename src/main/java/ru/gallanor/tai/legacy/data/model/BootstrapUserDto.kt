/*
 * Bootstrap user record; only id is required, flags default to false, counters to zero.
 */
package ru.gallanor.tai.legacy.data.model

data class BootstrapUserDto(
    val id: Long,
    val username: String? = null,
    val language: String? = null,
    val is_pro: Boolean = false,
    val is_ultra: Boolean = false,
    val rcoins: Int = 0,
    val tickets: Int = 0,
)
