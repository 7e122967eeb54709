// Stands in for the phone's contacts provider (ContactsContract, authority com.android.contacts),
// which Robolectric does not have. It serves, from a small in-memory list, the three tables the app
// reads: Contacts (_ID, DISPLAY_NAME, HAS_PHONE_NUMBER), the phone numbers of one contact
// (CommonDataKinds.Phone by CONTACT_ID) and the name lookup by number (PhoneLookup). Test class
// path only; install() registers it with Robolectric's content resolver.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import org.robolectric.Robolectric

/**
 * The contacts the stand-in serves. The list is shared and may be changed by a test before the
 * screen loads; [reset] brings back the default contacts.
 */
class StandInContactsProvider : ContentProvider() {

    class Entry(val id: Long, val name: String, val numbers: List<String>)

    companion object {
        private const val CONTACTS = 1
        private const val PHONES = 2
        private const val PHONE_LOOKUP = 3

        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS)
            addURI(ContactsContract.AUTHORITY, "data/phones", PHONES)
            addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP)
        }

        /**
         * A name-only contact, two numbers of one contact that are the same once written plainly, a
         * number two contacts share, a name starting with a symbol, a contact whose name is its
         * number, a contact without numbers and a number longer than 18 characters.
         */
        fun defaultContacts() = listOf(
            Entry(1, "Alice Anders", listOf("+1 555 0101")),
            Entry(2, "adam Ash", listOf("555-0102")),
            Entry(3, "Bob Brown", listOf("(555) 0103", "555 0103")),
            Entry(4, "Bobby Twin", listOf("+15550101")),
            Entry(5, "#Crew", listOf("5550104")),
            Entry(6, "5550105", listOf("5550105")),
            Entry(7, "Dave Nophone", emptyList()),
            Entry(8, "Eve Long", listOf("+123 4567 8901 2345 678"))
        )

        val contacts = defaultContacts().toMutableList()

        fun reset() {
            contacts.clear()
            contacts.addAll(defaultContacts())
        }

        fun install(): StandInContactsProvider =
            Robolectric.setupContentProvider(StandInContactsProvider::class.java, ContactsContract.AUTHORITY)

        private fun plain(number: String) = number.filter { it.isDigit() || it == '+' }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return when (matcher.match(uri)) {
            CONTACTS -> MatrixCursor(arrayOf(ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply {
                contacts.sortedBy { it.name.toLowerCase() }.forEach {
                    addRow(arrayOf(it.id.toString(), it.name, if (it.numbers.isEmpty()) 0 else 1))
                }
            }
            PHONES -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                contacts.filter { it.id.toString() == selectionArgs?.firstOrNull() }
                        .forEach { contact -> contact.numbers.forEach { addRow(arrayOf(contact.id, it)) } }
            }
            PHONE_LOOKUP -> {
                val columns = projection?.map { it }?.toTypedArray()
                        ?: arrayOf(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME)
                val number = plain(uri.lastPathSegment ?: "")
                MatrixCursor(columns).apply {
                    contacts.firstOrNull { contact -> contact.numbers.any { plain(it) == number } }?.let { contact ->
                        addRow(columns.map {
                            if (it == ContactsContract.PhoneLookup.DISPLAY_NAME) contact.name else contact.id
                        }.toTypedArray())
                    }
                }
            }
            else -> null
        }
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
