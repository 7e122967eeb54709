/*
 * Lists phone contacts in a RecyclerView, either to pick a speed-dial or emergency contact or to
 * call one. Each row shows the name and number, a letter sticky header when the contact is the
 * first one found for that letter, an indicator icon for the current speed-dial or emergency
 * number, and the search text in bold. The header map is built once from the list passed to the
 * constructor, while submitSearchQuery swaps the list on screen. In SET_CONTACT mode a click
 * stores the chosen number in the field that matches contactSetType and redraws all rows, so the
 * indicator moves to the new contact.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.isFirstCharacterOfContactNameSpecialSymbol
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnContactClickedListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils

import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * speedDialNumber and emergencyDialNumber are mutable because a click in SET_CONTACT mode
 * overwrites one of them, and each bind compares contact.number against both.
 */
class PhoneSpeedDialRecyclerViewAdapter(
    val context: Context?,
    var contactList: List<Contact>,
    val contactListType: ContactListInitType,
    val contactSetType: SpeedDialSetType? = null,
    val contactSetListener: OnContactClickedListener,
    var speedDialNumber: String?,
    var emergencyDialNumber: String?
) : BaseAdapter<PhoneSpeedDialRecyclerViewAdapter.ContactViewHolder>() {

    /**
     * Keys are uppercase first letters plus the special header key, and values are the first
     * contact for that key in list order. The map is never rebuilt, so after a search only
     * contacts that led a letter in the starting list get a header.
     */
    private val firstLettersMap: MutableMap<String, Contact> = getMapOfFirstItems(contactList)
    private var wasSpecialCharacterStickyHeaderAdded = false
    /**
     * Snapshot of the starting list, which submitSearchQuery falls back to when the query is
     * empty.
     */
    val originalContactsList = contactList.toList()
    /**
     * Search terms from the last submitSearchQuery call, which are joined and shown bold in each
     * bound row's name.
     */
    private var searchQuery = emptyArray<String>()
    /**
     * Number of the contact last clicked in SET_CONTACT mode; the row with this number gets the
     * indicator for contactSetType.
     */
    private var contactSelectedNumber: String? = ""

    override fun getItemAtPosition(position: Int): Any = contactList[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_phone_speed_dial_contact, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    /**
     * The caller does the filtering. newList is ignored when query is empty, and the whole list is
     * redrawn so headers, icons and bold text are all worked out again.
     */
    fun submitSearchQuery(query: Array<String>, newList: List<Contact>) {
        searchQuery = query
        contactList = if(query.isEmpty()) originalContactsList else newList
        notifyDataSetChanged()
    }

    inner class ContactViewHolder(itemView: View): BaseAdapter.BaseViewHolder(itemView) {

        override fun bind(position: Int) {
            val contact = contactList[position]

            setClickListener(contact)
            setContactIcon(contact)

            itemView.findViewById<TextView>(R.id.phone_speed_dial_fragment_contact_name).text = contact.name
            itemView.findViewById<TextView>(R.id.phone_speed_dial_fragment_contact_number).text = contact.number

            // The last row has no divider below it. INVISIBLE keeps the divider's space, so the
            // row height does not change.
            if(position == itemCount - 1){
                itemView.findViewById<View>(R.id.item_phone_speed_dial_fragment_divider).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<View>(R.id.item_phone_speed_dial_fragment_divider).visibility = View.VISIBLE
            }

            setContactSpecialCharacter(contact)
            // This runs after the plain name is set above, so a match replaces it with the styled
            // copy; with no match the plain name stays.
            findSearchQueryInStringAndSetBold(contact.name)
        }

        /**
         * SET_CONTACT records the selection before calling the listener, so the adapter's
         * speed-dial or emergency number is already updated when onContactSet runs.
         */
        private fun setClickListener(contact: Contact) = itemView.findViewById<RelativeLayout>(R.id.item_phone_speed_dial_fragment_root).onClick {
            when(contactListType) {
                ContactListInitType.SET_CONTACT -> {
                    setNewSelectedContactNumber(contact)
                    contactSetListener.onContactSet(contact)
                }
                ContactListInitType.CALL_CONTACT -> contactSetListener.onContactCall(contact)
            }
        }

        /**
         * The selected contact is checked before the stored numbers and gets colored icons;
         * CALL_CONTACT mode shows gray icons.
         */
        private fun setContactIcon(contact: Contact) {
            when(contactListType) {
                ContactListInitType.SET_CONTACT -> {
                    if(contactSelectedNumber == contact.number)
                        setSelectedContactIcon()
                    else
                        checkIfIsSpeedDialOrEmergency(true, contact)
                }
                ContactListInitType.CALL_CONTACT -> checkIfIsSpeedDialOrEmergency(false, contact)
            }
        }

        /**
         * Shows the colored icon for the kind of number being set. When contactSetType is null,
         * the indicator is left as it was.
         */
        private fun setSelectedContactIcon() = when(contactSetType) {

            SpeedDialSetType.SPEED_DIAL -> {
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_speed_dial)
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).show()
            }

            SpeedDialSetType.EMERGENCY -> {
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_emergency)
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).show()
            }

            else -> {}
        }

        /**
         * A header shows only when this contact equals the one stored for its key. Other rows get
         * INVISIBLE, so they keep the header's space.
         */
        private fun setContactSpecialCharacter(contact: Contact) {
            if (contact == firstLettersMap[ContactsUtils.SPECIAL_CONTACT_NAME_HEADER]) {
                itemView.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header).text =
                    ContactsUtils.SPECIAL_CONTACT_NAME_HEADER
            } else {
                // The key is the uppercase first character, so "anna" and "Adam" share header "A".
                // This needs a name that is not empty.
                if (contact == firstLettersMap[contact.name.toUpperCase()[0].toString()]) {
                    itemView.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header).text =
                        contact.name.toUpperCase()[0].toString()
                } else
                    itemView.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header).visibility =
                        View.INVISIBLE
            }
        }

        /**
         * Example: the terms ["jo", "an"] join to "jo an ", which trims to "jo an". The lowercase
         * name "jo anna" matches at 0..5, so "Jo An" in "Jo Anna" turns bold. Only the name is
         * lowercased, not the query, so uppercase letters in the query never match.
         */
        private fun findSearchQueryInStringAndSetBold(contactName: String?) {
            val sBuffer = StringBuilder()
            for (s in searchQuery) sBuffer.append(s).append(" ")
            var query = sBuffer.toString()
            // trim whitespace from both ends of the joined query
            var start = 0
            var isWhitespace: Boolean
            var end = query.length - 1
            var startFound = false
            while (start <= end) {
                // Characters at or below a space count as whitespace, as in String.trim. The start
                // index moves forward first, then the end index moves back.
                isWhitespace = (if (startFound) query[end] else query[start]) <= ' '
                if (!startFound) {
                    if (!isWhitespace) startFound = true else start++
                } else {
                    if (!isWhitespace) break else end--
                }
            }
            query = query.subSequence(start, end + 1).toString()

            // Pattern.quote makes the query literal, so characters such as '.' or '+' in a search
            // do not act as regex syntax.
            val pattern = Pattern.compile(Pattern.quote(query))
            val matcher: Matcher = pattern.matcher(contactName!!.toLowerCase())
            // Each pass builds a new spannable from the plain name and replaces the text, so the
            // row ends with the last match in bold.
            while (matcher.find()) {
                val spannableStringBuilder = SpannableStringBuilder(contactName)
                spannableStringBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.phone_speed_dial_fragment_contact_name).text =
                    spannableStringBuilder
            }
        }

        /**
         * color picks the colored drawables (SET_CONTACT) or the gray ones (CALL_CONTACT).
         * Emergency is checked first, so a number set as both shows the emergency icon, and a null
         * number never matches.
         */
        private fun checkIfIsSpeedDialOrEmergency(color: Boolean, contact: Contact) {

            if(emergencyDialNumber != null && contact.number == emergencyDialNumber){
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).show()

                if(color) itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_emergency) else itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_emergency_gray)

            } else if(speedDialNumber != null && contact.number == speedDialNumber) {
                itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).show()

                if(color) itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_speed_dial) else itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).setImageResource(
                    R.drawable.ic_speed_dial_gray)

            } else itemView.findViewById<ImageView>(R.id.hot_dial_contact_indicator).hide()
        }
    }

    /**
     * Walks the list in order and keeps the first contact for each key. Names that start with a
     * special symbol, and contacts flagged isUnknownList, share a single header key, and only the
     * first of them is stored.
     */
    private fun getMapOfFirstItems(contactList: List<Contact>): MutableMap<String, Contact> {
        val lettersMap = HashMap<String, Contact>()
        for(contact: Contact in contactList){
            // The lookup uses the uppercase first character, which needs a name that is not empty.
            if(lettersMap.containsKey(contact.name.toUpperCase()[0].toString())) continue

            if(contact.name.isFirstCharacterOfContactNameSpecialSymbol() || contact.isUnknownList){
                if(!wasSpecialCharacterStickyHeaderAdded) {
                    lettersMap[ContactsUtils.SPECIAL_CONTACT_NAME_HEADER] = contact
                    wasSpecialCharacterStickyHeaderAdded = true
                }
            } else lettersMap[contact.name.toUpperCase()[0].toString()] = contact
        }
        return lettersMap
    }

    /**
     * Stores the clicked number as the selection and as the new speed-dial or emergency number,
     * then redraws all rows. The previous row loses its indicator and the clicked one gains it.
     */
    private fun setNewSelectedContactNumber(contact: Contact) {
        contactSelectedNumber = contact.number

        when(contactSetType) {
            SpeedDialSetType.SPEED_DIAL -> speedDialNumber = contactSelectedNumber

            SpeedDialSetType.EMERGENCY -> emergencyDialNumber = contactSelectedNumber

            else -> {}
        }

        notifyDataSetChanged()
    }
}
