/*
 * Shows a chat history in two row types, chosen by each message's role. Only the role "user" gets
 * the user layout, and every other role is drawn as the character under the name passed in at
 * construction. setMessages replaces the whole history and redraws it, while addMessage appends
 * one item and notifies only that position. The owner can therefore show a sent message at once
 * and add the reply when it arrives. Times are cut straight out of the timestamp string, with no
 * date parsing.
 */
package ru.gallanor.tai.legacy.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.gallanor.tai.legacy.data.model.ChatMessageDto
import ru.gallanor.tai.legacy.databinding.ItemMessageAssistantBinding
import ru.gallanor.tai.legacy.databinding.ItemMessageUserBinding

/**
 * The user's messages in item_message_user, the character's in item_message_assistant with its
 * name.
 */
class ChatMessageAdapter(
    private val characterName: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val messages = mutableListOf<ChatMessageDto>()

    fun setMessages(list: List<ChatMessageDto>) {
        messages.clear()
        messages.addAll(list)
        notifyDataSetChanged()
    }

    fun addMessage(message: ChatMessageDto) {
        messages.add(message)
        // The new item's index is the old size; for example, a third message is inserted at
        // position 2.
        notifyItemInserted(messages.size - 1)
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int =
        if (messages[position].role == "user") TYPE_USER else TYPE_ASSISTANT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_USER) {
            UserHolder(ItemMessageUserBinding.inflate(inflater, parent, false))
        } else {
            AssistantHolder(ItemMessageAssistantBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        // There is no else branch, because onCreateViewHolder only ever makes these two holder
        // types.
        when (holder) {
            is UserHolder -> {
                holder.binding.tvUserContent.text = message.content
                holder.binding.tvUserTime.text = timeOf(message.timestamp)
            }
            is AssistantHolder -> {
                holder.binding.tvAssistantName.text = characterName
                holder.binding.tvAssistantContent.text = message.content
                holder.binding.tvAssistantTime.text = timeOf(message.timestamp)
            }
        }
    }

    /**
     * "HH:mm" from a "yyyy-MM-dd'T'HH:mm:ss" timestamp; empty when there is none.
     */
    private fun timeOf(timestamp: String?): String =
        if (timestamp != null && timestamp.length >= 16) timestamp.substring(11, 16) else ""

    class UserHolder(val binding: ItemMessageUserBinding) : RecyclerView.ViewHolder(binding.root)

    class AssistantHolder(val binding: ItemMessageAssistantBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * These values only have to differ from each other, since view types are compared within
         * this adapter alone.
         */
        private const val TYPE_USER = 1
        private const val TYPE_ASSISTANT = 2
    }
}
