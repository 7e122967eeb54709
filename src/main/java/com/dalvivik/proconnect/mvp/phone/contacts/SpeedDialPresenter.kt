/*
 * Loads the device's contacts that have phone numbers and hands them to the view, and offers
 * search helpers and lookups of the stored speed-dial and emergency numbers. getContacts starts on
 * the main thread, runs fetchContactsList on a background dispatcher, then passes the result to
 * the view if one is attached. fetchContactsList walks contacts in name order and, for each, its
 * numbers, dropping numbers already seen. Names starting with a special symbol are gathered
 * separately and appended at the end.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.extensions.isFirstCharacterOfContactNameSpecialSymbol
import com.dalvivik.proconnect.extensions.validatePhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.utils.ContactsUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedDialPresenter : BasePresenter<ISpeedDialView>() {

    /**
     * Sorts by display name ascending and ignores case, so "alice" comes before "Bob".
     */
    val CONTACTS_NAME_ASC_ORDER = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC"

    override fun subscribeToUpdates() {
    }

    override fun unsubscribeFromUpdates() {
    }

    /**
     * A null context gives a null resolver and cursor, so the loop never runs and an empty list is
     * returned.
     */
    private fun fetchContactsList(context: Context?): ArrayList<Contact> {
        val contacts = ArrayList<Contact>()
        // Contacts whose names start with a special symbol are appended after the regular ones
        val specialContacts = ArrayList<Contact>()
        val cr = context?.contentResolver
        val cur: Cursor? = cr?.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, CONTACTS_NAME_ASC_ORDER)
        // The "== true" test also ends the loop when the cursor is null.
        while (cur?.moveToNext() == true) {
            val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
            val name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                // Contacts without a phone number are skipped. The numbers of the rest are read
                // from a second cursor keyed by the contact id.
                val pCur = ContactsUtils.getContactNumbersCursor(cr, id)
                while (pCur?.moveToNext() == true) {
                    val number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    // Duplicates are checked against the validated form, which is also the form
                    // that is stored.
                    if(!ContactsUtils.searchIsContactNumberDuplicateInContactsList(contacts,number.validatePhoneNumber())){
                        if (name.isFirstCharacterOfContactNameSpecialSymbol()){
                            if(!ContactsUtils.searchIsContactNumberDuplicateInContactsList(specialContacts,number.validatePhoneNumber())){
                                // When the display name is just the raw number, the entry gets the
                                // unknown-number label and isUnknownList is set to true.
                                if (name == number){
                                    specialContacts.add(Contact(context.getString(R.string.phonePhoneNumberUnknown), number.validatePhoneNumber(), true))
                                } else{
                                    specialContacts.add(Contact(name, number.validatePhoneNumber(), false))
                                }
                            }
                            // Special-name contacts never reach the regular list, even when their
                            // number was a duplicate and not added.
                            continue
                        }
                        // The limit applies to the raw number, before validatePhoneNumber. A number
                        // already kept as special is not added again.
                        if (number.length <= ContactsUtils.MAXIMUM_NUMBER_LENGTH && !ContactsUtils.searchIsContactNumberDuplicateInContactsList(specialContacts,number.validatePhoneNumber())){
                            contacts.add(Contact(name, number.validatePhoneNumber(), false))
                        }
                    }
                }
                // Each contact's phone cursor is closed before the next contact is read.
                pCur?.close()
            }
        }
        cur?.close()
        // Within each group, entries keep their case-insensitive name order.
        contacts.addAll(specialContacts)
        return contacts
    }

    /**
     * Runs in GlobalScope, so the work is not tied to the presenter. The returned Job lets the
     * caller cancel it. If the view is null when the fetch finishes, the list is dropped.
     */
    fun getContacts(context: Context?): Job = GlobalScope.launch(Dispatchers.Main) {
        val list = withContext(Dispatchers.Default) { fetchContactsList(context) }
        this@SpeedDialPresenter.view?.addDataToRecyclerView(list)
    }

    fun getQuerySeparated(query: String): Array<String> {
        return ContactsUtils.getAllStringDividedByWhiteSpaceInStringsArray(query)
    }

    fun getNewContactLists(query: Array<String>, oldList: List<Contact>): List<Contact> {
        return ContactsUtils.getSearchQueryContacts(oldList, query)
    }

    /**
     * Both getters return the current value of a Device holder, which may be null.
     */
    fun getSpeedDialNumber(): String? {
        return Device.speedDialDataHolder.getCurrentValue()
    }
    fun getEmergencyDialNumber(): String? {
        return Device.emergencyNumberDataHolder.getCurrentValue()
    }
}
