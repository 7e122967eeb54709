/*
 * Shows the device's contacts in a list, either for calling them or for picking a speed-dial
 * entry, once contact-read permission is held. When the view is created, it makes a waiting
 * dialog, reads the set type from the arguments and starts a permission check. On grant, the
 * presenter loads contacts and hands them back through addDataToRecyclerView, which builds the
 * adapter. A tap on a row comes back as onContactCall or onContactSet, and the keypad screen can
 * return a typed number through onActivityResult. Search text filters the adapter's original list,
 * and each private view helper shows one of the list, no-results, no-contacts or no-access areas
 * while hiding the rest.
 */
package com.dalvivik.proconnect.mvp.phone.contacts

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.KeypadActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnActivityContactClickListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnContactClickedListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.OnKeypadNumberSetListener
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneSpeedDialFragment : BaseFragment<SpeedDialPresenter>(), ISpeedDialView, OnContactClickedListener,
    MaterialSearchView.OnQueryTextListener
{
    // Read from the arguments; when null, picked contacts and keypad numbers are not forwarded to
    // the activity.
    private var contactSetType: SpeedDialSetType? = null
    // Both listeners are the host activity, cast in setupClickListeners.
    private var contactClickListener: OnActivityContactClickListener? = null
    private var keypadNumberSetListener: OnKeypadNumberSetListener? = null
    // Created only once a non-empty contact list arrives, so search text does nothing before then.
    var phoneContactsAdapter: PhoneSpeedDialRecyclerViewAdapter? = null
    // Created before the permission check, which may show it at once. It is dismissed when data
    // arrives, when an empty or no-access state is shown, or in onDestroy.
    var contactsProgressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_speed_dial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contactsProgressDialog = DialogFactory.createIndeterminateDialog(
            context, R.string.commonActionsPleaseWait,
            R.string.contactListAccessImportingContacts
        )
        // Read before the permission check and the listener setup, so both see the set type.
        contactSetType = arguments?.getSerializable(PhoneActivity.CONTACT_SET_TYPE_KEY) as SpeedDialSetType?
        checkContactPermission()
        // Runs here rather than in onCreateView because the listener setup calls requireView.
        setupViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 201 is the request code used when opening the keypad screen
        if (requestCode == PhoneActivity.KEYPAD_ACTIVITY_RESULT_CODE) {
            // Only a confirmed result with a number in the intent's data is forwarded, as the data
            // Uri turned to a string; a cancel, a missing number or a null set type drops it.
            if (resultCode == Activity.RESULT_OK) {
                val number = data?.data?.toString()
                if (number != null) {
                    contactSetType?.let {
                        keypadNumberSetListener?.onKeypadNumberSet(number, it)
                    }
                }
            }
        }
    }

    override fun setupViews() {
        setupClickListeners()
    }

    // Calls at once if the call permission is held; otherwise it asks first and calls only on
    // grant, and a denial does nothing.
    override fun onContactCall(contact: Contact) {
        activity?.let { activity ->
            if (PermissionsUtils.checkPermission(activity, PermissionType.CALL_NUMBER)) {
                ContactsUtils.callContact(activity, contact.number)
            } else {
                PermissionsUtils.askPermission(activity, object : PermissionsResultAction()
                {
                    override fun onGranted() {
                        ContactsUtils.callContact(activity, contact.number)
                    }

                    override fun onDenied(permission: String?) {}
                }, PermissionType.CALL_NUMBER)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contactsProgressDialog?.dismiss()
    }

    // Passes the picked contact and this fragment's set type up to the activity; nothing happens
    // if either the type or the listener is null.
    override fun onContactSet(contact: Contact) {
        contactSetType?.let {
            contactClickListener?.onContactClickedInChildFragment(contact, it)
        }
    }

    // Presenter callback with the loaded contacts. The dialog is dismissed first whatever the
    // outcome, and an empty list shows the no-contacts area without building an adapter.
    override fun addDataToRecyclerView(contactList: List<Contact>) {
        contactsProgressDialog?.dismiss()
        if (contactList.isNotEmpty()) {
            setContactsListView()
            // With no click type in the arguments, tapping a row calls the contact.
            val contactListInitType =
                arguments?.getSerializable(PhoneActivity.CONTACT_LIST_CLICK_TYPE) as ContactListInitType? ?: ContactListInitType.CALL_CONTACT
            requireView().findViewById<RecyclerView>(R.id.speed_dial_fragment_recycler_view).apply {
                layoutManager = LinearLayoutManager(this@PhoneSpeedDialFragment.context)
            }
            // Besides the list and click type, the adapter gets this fragment as its click
            // listener plus the presenter's speed-dial and emergency numbers.
            phoneContactsAdapter = PhoneSpeedDialRecyclerViewAdapter(
                context,
                contactList,
                contactListInitType, contactSetType, this,
                mPresenter.getSpeedDialNumber(), mPresenter.getEmergencyDialNumber()
            )
            requireView().findViewById<RecyclerView>(R.id.speed_dial_fragment_recycler_view).adapter =
                phoneContactsAdapter
        } else {
            setNoContactsView()
        }
    }

    // Builds a new presenter on each call.
    override fun getPresenter(): SpeedDialPresenter {
        return SpeedDialPresenter()
    }

    // Returning true marks the submit as handled; filtering has already happened in
    // onQueryTextChange.
    override fun onQueryTextSubmit(query: String?): Boolean {
        activity?.let { hideKeyboard(it) }
        return true
    }

    // Each text change has the presenter split the query and filter the adapter's unfiltered
    // original list, then submits both to the adapter. It picks a view in order: no matches shows
    // no-results, an empty original list shows no-contacts, and anything else shows the list.
    // Returning false leaves the search view's own handling in place.
    override fun onQueryTextChange(newText: String): Boolean {
        phoneContactsAdapter?.let { adapter ->
            val query = mPresenter.getQuerySeparated(newText)
            val list = mPresenter.getNewContactLists(query, adapter.originalContactsList)
            phoneContactsAdapter?.submitSearchQuery(query, list)
            if (list.isEmpty()) {
                setNoResultsView()
            } else if (adapter.originalContactsList.isEmpty()) {
                setNoContactsView()
            } else {
                setContactsListView()
            }
        }
        return false
    }

    private fun setupClickListeners() {
        // Passes the set type to the keypad screen, whose number comes back to onActivityResult
        // under the keypad request code.
        requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_keypad_btn).onClick {
            val keypadIntent = Intent(activity, KeypadActivity::class.java)
            keypadIntent.putExtra(PhoneActivity.CONTACT_SET_TYPE_KEY, contactSetType)
            startActivityForResult(keypadIntent, PhoneActivity.KEYPAD_ACTIVITY_RESULT_CODE)
        }
        // Lets the user retry the permission request from the no-access area.
        requireView().findViewById<TextView>(R.id.speed_dial_fragment_no_access_allow_access_text).onClick {
            checkContactPermission()
        }
        try {
            // Each cast throws if the activity lacks that interface. The exception is logged, and
            // if the first cast fails the second listener stays null too.
            contactClickListener = activity as OnActivityContactClickListener?
            keypadNumberSetListener = activity as OnKeypadNumberSetListener?
        } catch (e: ClassCastException) {
            Log.e(
                "PhoneSpeedDial",
                "Your parent activity doesn't implement OnActivityContactClickListener"
            )
        }

    }

    // With permission held, loading starts and the waiting dialog shows until
    // addDataToRecyclerView dismisses it. Otherwise, a grant leads to the same loading and a
    // denial shows the no-access area.
    private fun checkContactPermission() {
        if (PermissionsUtils.checkPermission(
                requireActivity(),
                PermissionType.READ_CONTACTS
            )
        ) {
            mPresenter.getContacts(context)
            contactsProgressDialog?.show()
        } else {
            PermissionsUtils.askPermission(
                requireActivity(),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        mPresenter.getContacts(context)
                        contactsProgressDialog?.show()
                    }

                    override fun onDenied(permission: String?) {
                        setNoAccessView()
                    }
                },
                PermissionType.READ_CONTACTS
            )
        }
    }

    // Each of the four view-state helpers shows one area and hides the other three, so no two
    // states overlap.
    private fun setContactsListView() {
        show(requireView().findViewById<RecyclerView>(R.id.speed_dial_fragment_recycler_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_results_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_contacts_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_access_view))
    }

    private fun setNoContactsView() {
        hideContactsList()
        show(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_contacts_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_results_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_access_view))
    }

    private fun setNoResultsView() {
        hideContactsList()
        show(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_results_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_contacts_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_access_view))
    }

    private fun setNoAccessView() {
        hideContactsList()
        show(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_access_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_contacts_view))
        hide(requireView().findViewById<RelativeLayout>(R.id.speed_dial_fragment_no_results_view))
    }

    // Also dismisses the waiting dialog, so the empty, no-results and no-access states never leave
    // it on screen.
    private fun hideContactsList() {
        contactsProgressDialog?.dismiss()
        hide(requireView().findViewById<RecyclerView>(R.id.speed_dial_fragment_recycler_view))
    }

    companion object {

        /**
         * The bundle may be null; "contact-set-type" and "contact-list-click-type" are read from
         * it later, and without a click type a tap calls the contact.
         */
        fun newInstance(bundle: Bundle?): PhoneSpeedDialFragment {
            val fragment = PhoneSpeedDialFragment()
            // The bundle becomes the fragment's arguments, which the system keeps when it
            // re-creates the fragment.
            fragment.arguments = bundle
            return fragment
        }
    }
}
