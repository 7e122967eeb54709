/*
 * Shows the headset's languages as a list: each row gives a language's name in the phone's default
 * locale and in its own locale, and the row equal to selectedLanguage gets a check icon. Tapping a
 * row passes its language to the listener. The list and the selection are replaced through the two
 * update functions, and each of them makes every visible row bind again.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

import java.util.ArrayList
import java.util.Locale

import org.jetbrains.anko.sdk27.coroutines.onClick

class HeadsetLanguageAdapter(
    var languageList: ArrayList<Language>,
    val listener: IChangeSelectedLanguageListener,
    var selectedLanguage : Language?
) : BaseAdapter<HeadsetLanguageAdapter.HeadsetLanguageViewHolder>() {

    inner class HeadsetLanguageViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView){
        override fun bind(position: Int) {
            val language = languageList[position]
            val locale = language?.locale

            val defaultLocale = Locale.getDefault()

            // Example: with an English default locale, a French locale reads "French" here, while
            // the next line gives "français", capitalized to "Français"; a null locale leaves both
            // texts null.
            itemView.findViewById<TextView>(R.id.item_headset_language_english_text).text = locale?.getDisplayName(defaultLocale)?.capitalize()
            itemView.findViewById<TextView>(R.id.item_headset_language_original_text).text = locale?.getDisplayName(locale)?.capitalize()

            // Rows are recycled, so the else branch must hide the icon, or a row that once held
            // the selected language would keep its check.
            if(language == selectedLanguage)
                itemView.findViewById<ImageView>(R.id.item_headset_language_check_icon).show()
            else
                itemView.findViewById<ImageView>(R.id.item_headset_language_check_icon).hide()


            // The click listener is set again on each bind, so it sends the language this row
            // shows now.
            itemView.findViewById<LinearLayout>(R.id.item_headset_language_root_view).onClick{
                listener.selectlanguageToDevice(language)
            }

        }
    }



    override fun getItemAtPosition(position: Int): Any {
        // Yields the language at that position, or -1 if the list holds null there.
        return languageList[position] ?: -1
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HeadsetLanguageViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return HeadsetLanguageViewHolder(inflater.inflate(R.layout.item_headset_language, viewGroup, false))
    }


    override fun getItemCount() = languageList.size



    /////////////////////////////////////////
    //    Public functions
    /////////////////////////////////////////
    fun updateHeadsetLanguageList(languageList: ArrayList<Language>)
    {
        this.languageList = languageList
        notifyDataSetChanged()
    }

    fun updateSelectedLanguage(language: Language)
    {
        this.selectedLanguage = language
        notifyDataSetChanged()
    }




}
