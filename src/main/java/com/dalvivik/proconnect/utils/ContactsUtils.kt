/*
 * Helpers for phone contacts: matching numbers and search queries against an in-memory Contact
 * list, and querying the platform contacts provider for a contact's numbers or for the name behind
 * a number. Number lookups go through PhoneLookup's filter URI with the number URI-encoded.
 * getPhoneNumberByNumberString only does that lookup when READ_CONTACTS is granted, and otherwise
 * uses the number itself as the name. Placing a call likewise checks the CALL_NUMBER permission
 * first.
 */
package com.dalvivik.proconnect.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType

@Suppress("DEPRECATION")
object ContactsUtils {

    var SPECIAL_CONTACT_NAME_HEADER = "#"
        private set
    var MAXIMUM_NUMBER_LENGTH = 18
        private set

    //Regex needed to check if a String is a plain number data format
    private val PLUS_NUMBER_REGEX = "[+][0-9]+".toRegex()

    //Regex needed to check if a String is a plain number data format
    private val NUMBER_REGEX = "[0-9]+".toRegex()


    /**
     * Linear scan that returns the first match; an empty number returns null at once, so it never
     * matches a contact whose number is also empty.
     */
    fun findContactByNumber(contactsList: List<Contact>, number: String): Contact? {
        if (number.isNotEmpty()) {
            for (contact in contactsList) {
                if (contact.number == number) return contact
            }
        }
        return null
    }

    /**
     * Returns a cursor over every column of all Phone data rows whose CONTACT_ID equals id; the
     * caller owns the cursor and must close it.
     */
    fun getContactNumbersCursor(contentResolver: ContentResolver, id: String): Cursor? {
        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val selections = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
        val selectionArgs = arrayOf(id)
        return contentResolver.query(uri, null, selections, selectionArgs, null)
    }

    /**
     * Unlike findContactByNumber, an empty number is compared too, so it matches a contact with an
     * empty number.
     */
    fun searchIsContactNumberDuplicateInContactsList(contactsList: List<Contact>, number: String): Boolean {
        for (contact in contactsList) {
            if (contact.number == number) return true
        }
        return false
    }

    fun getSearchQueryContacts(parentList: List<Contact>, query: Array<String>): List<Contact> {
        val list = ArrayList<Contact>()
        val builder = StringBuilder()

        // Query words are joined with single spaces and the trailing space is trimmed before each
        // comparison, so ["john","smith"] becomes "john smith".
        for (aQuery in query) {
            builder.append(aQuery).append(" ")
        }

        for (aContact in parentList) {
            val name = aContact.name.toLowerCase()
            if (name.contains(builder.toString().toLowerCase().trim { it <= ' ' }) ||
                name.contains(builder.toString().toUpperCase().trim { it <= ' ' }) ||
                aContact.number.toLowerCase().contains(builder.toString().toUpperCase().trim { it <= ' ' })) {
                // list.contains uses Contact's equals, so equal contacts are added only once.
                if (!list.contains(aContact)) list.add(aContact)
            }
        }
        return list
    }

    /**
     * Splits on runs of whitespace and drops trailing empty pieces, so "a  b " gives [a, b]; a
     * leading space still yields a leading empty string.
     */
    fun getAllStringDividedByWhiteSpaceInStringsArray(stringWithWhiteSpaces: String): Array<String> = stringWithWhiteSpaces.split("\\s+".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()

    fun getContactDisplayNameByNumber(context: Context, number: String): String {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME)
        // The number itself is returned when it is empty, when the query returns null, or when no
        // row matches; only the first row's name is used.
        var contactName = number
        if (number.isNotEmpty()) {
            context.contentResolver.query(uri, projection, null, null, null)?.use {
                if (it.count > 0) {
                    it.moveToNext()
                    contactName = it.getString(it.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))
                }
            }
        }

        return contactName
    }

    fun callContact(activity: Activity, number: String?) {
        if (!number.isNullOrEmpty() and
                PermissionsUtils.checkPermission(activity, PermissionType.CALL_NUMBER)) {
            Intent(Intent.ACTION_CALL).let {
                it.data = Uri.parse("tel:" + number)
                activity.startActivity(it)
            }
        }
    }

    // True for digits only, optionally preceded by a single "+"
    fun checkIfStringIsPlainNumber(str: String): Boolean = NUMBER_REGEX.matches(str).or(PLUS_NUMBER_REGEX.matches(str))

    /**
     * The returns inside use exit the whole function, and use closes the cursor on both paths; a
     * null cursor falls through to the elvis and yields the number.
     */
    private fun getContactName(phoneNumber: String, context: Context): String {
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber))
        return context.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(0)
            }
            return phoneNumber
        } ?: phoneNumber
    }

    /**
     * A null context or an empty number gives a NONE entry with null fields; the given type is
     * kept only when a number is present.
     */
    fun getPhoneNumberByNumberString(context: Context?, number: String?, type: PhoneNumberType): PhoneNumber {
        return context?.let {
            if (!number.isNullOrEmpty()) {
                if (PermissionsUtils.checkPermission(it, PermissionType.READ_CONTACTS)) {
                    PhoneNumber(type, number, getContactName(number, it))
                } else {
                    PhoneNumber(type, number, number)
                }
            } else
                PhoneNumber(PhoneNumberType.NONE, null, null)
        } ?: PhoneNumber(PhoneNumberType.NONE, null, null)
    }
}
