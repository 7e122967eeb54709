/*
 * An adapter over a fixed list of VoiceCommandModel. Each bind reads one model and shows or hides
 * the section, command, description and divider views from its flags. Each view is set on every
 * bind, so recycled rows never keep state from an earlier item.
 */
package com.dalvivik.proconnect.mvp.settings.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.settings.list_of_voice_commands.VoiceCommandModel

/**
 * Rows of the voice-command list. A section row shows its title and, for a description row, the
 * description text in place of a command; a command row shows the command and what it does.
 */
class VoiceCommandsAdapter(val commands: List<VoiceCommandModel>) : BaseAdapter<VoiceCommandsAdapter.VoiceCommandViewHolder>() {

    override fun getItemAtPosition(position: Int): Any? = commands[position]

    override fun getItemCount() = commands.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VoiceCommandViewHolder =
        VoiceCommandViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_voice_command, viewGroup, false))

    inner class VoiceCommandViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val item = commands[position]
            val section = itemView.findViewById<TextView>(R.id.item_voice_command_section)
            val command = itemView.findViewById<TextView>(R.id.item_voice_command_text)
            val description = itemView.findViewById<TextView>(R.id.item_voice_command_description)

            // sectionName is a string resource id, so setText resolves it to text.
            if (item.isSectionEvent) section.apply { show(); setText(item.sectionName) } else section.hide()
            // A description row keeps its text in command, so the command view is hidden to avoid
            // showing that text twice.
            if (item.command != null && !item.isDescriptionEvent) command.apply { show(); text = item.command } else command.hide()
            // Order matters: a description row shows command even if commandDescription is set;
            // otherwise 0 means the row has no description resource.
            when {
                item.isDescriptionEvent -> description.apply { show(); text = item.command }
                item.commandDescription != 0 -> description.apply { show(); setText(item.commandDescription) }
                else -> description.hide()
            }
            // showDivider defaults to true, so only models built with false lose the divider.
            if (item.showDivider) itemView.findViewById<View>(R.id.item_voice_command_divider).show()
            else itemView.findViewById<View>(R.id.item_voice_command_divider).hide()
        }
    }
}
