/*
 * Feeds the catalog's RecyclerView from a list that it owns. submitList swaps in a whole new list,
 * and each bind fills a row's name, description, first-category badge and avatar, then wires a tap
 * to the owner's onClick with that row's CharacterDto.
 */
package ru.gallanor.tai.legacy.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.gallanor.tai.legacy.data.model.CharacterDto
import ru.gallanor.tai.legacy.databinding.ItemCharacterBinding
import ru.gallanor.tai.legacy.util.ImageLoader

class CharacterAdapter(
    private val onClick: (CharacterDto) -> Unit,
) : RecyclerView.Adapter<CharacterAdapter.ViewHolder>() {

    private val characters = mutableListOf<CharacterDto>()

    fun submitList(list: List<CharacterDto>) {
        characters.clear()
        characters.addAll(list)
        // Every row rebinds with no diffing, so any list works, including an empty one that clears
        // the screen.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = characters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemCharacterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val character = characters[position]
        val binding = holder.binding
        binding.tvCharacterName.text = character.name
        binding.tvCharacterDesc.text = character.description ?: ""
        // The first category is the badge; a character without one shows none.
        val category = character.category_names?.firstOrNull()
        binding.tvCategoryBadge.text = category
        binding.tvCategoryBadge.visibility = if (category == null) View.GONE else View.VISIBLE
        // Built as ChatActivity builds the header's avatar.
        val avatarUrl = character.banner_id?.let { if (it.startsWith("http")) it else "api/content/image/$it" }
        ImageLoader.load(avatarUrl, binding.ivAvatar)
        // The listener is set again on every bind, so a recycled row opens the character bound to
        // it now, not an earlier one.
        binding.root.setOnClickListener { onClick(character) }
    }

    class ViewHolder(val binding: ItemCharacterBinding) : RecyclerView.ViewHolder(binding.root)
}
