/*
 * Lets the user pick the number to store as the speed-dial or emergency number. The set type comes
 * from the launching intent. It is handed to the contact list fragment and also picks the toolbar
 * title. The number can arrive in two ways: a contact clicked in the fragment, confirmed with the
 * toolbar's Set text, or a number entered through the keypad callback. Either way the presenter
 * queues a device operation, and its success or error decides the activity result before the
 * screen closes.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.contacts.PhoneSpeedDialFragment
import com.dalvivik.proconnect.mvp.phone.model.Contact
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType.EMERGENCY
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType.SPEED_DIAL
import com.dalvivik.proconnect.view.MaterialToolbarView

class ContactSetActivity : BaseActivity<ContactSetPresenter>(), IContactSetView, OnActivityContactClickListener, OnKeypadNumberSetListener {


    override fun getPresenter(): ContactSetPresenter = ContactSetPresenter.createPresenter()


    /**
     * Filled in only by onContactClickedInChildFragment and read by the Set click handler; while
     * null, pressing Set does nothing.
     */
    private var selectedContact: Contact? = null
    private var selectedTypeContact: SpeedDialSetType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact_set)
        setupViews()
    }

    override fun setupViews() {
        // May be null if the extra is absent; it is still forwarded so the fragment gets the same
        // type the toolbar uses.
        val setType = intent.getSerializableExtra(PhoneActivity.CONTACT_SET_TYPE_KEY) as SpeedDialSetType?
        val extraArgsData = Bundle()
        // SET_CONTACT is passed as the list's click type together with the set type.
        extraArgsData.putSerializable(PhoneActivity.CONTACT_LIST_CLICK_TYPE, ContactListInitType.SET_CONTACT)
        extraArgsData.putSerializable(PhoneActivity.CONTACT_SET_TYPE_KEY, setType)

        val contactsFragment = PhoneSpeedDialFragment.newInstance(extraArgsData)

        setupContactsFragment(contactsFragment)
        setupMaterialToolbar(contactsFragment)
        // Attached after the fragment and toolbar exist, so presenter callbacks reach a fully
        // built view.
        mPresenter.attachView(this)
    }

    override fun onContactSetSuccess() {
        // Tells the caller the device accepted the number; an error instead yields
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onContactSetError() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun setupContactsFragment(contactsFragment: PhoneSpeedDialFragment) {
        replaceFragmentWithFadeAnim(R.id.activity_contact_set_fragment_container, contactsFragment, null)
    }

    /**
     * A null type is ignored entirely and the activity stays open; any non-null type finishes it
     * right after the request is queued.
     */
    override fun onKeypadNumberSet(number: String, type: SpeedDialSetType?) {
        type?.let {
            when (it) {
                EMERGENCY -> mPresenter.setEmergencyDialNumber(number)
                SPEED_DIAL -> mPresenter.setSpeedDialNumber(number)
                else -> {
                }
            }
            finish()
        }
    }

    override fun onContactClickedInChildFragment(contact: Contact, contactSetType: SpeedDialSetType) {
        selectedContact = contact
        selectedTypeContact = contactSetType
        // Set starts disabled, so the first contact click is what makes it usable; later clicks
        // just overwrite the cached choice.
        findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar).setRightTitleEnable(true)
    }

    private fun setupMaterialToolbar(contactsFragment: PhoneSpeedDialFragment) {

        // Reads the same extra again rather than sharing the value from setupViews.
        val setType = intent.getSerializableExtra(PhoneActivity.CONTACT_SET_TYPE_KEY) as SpeedDialSetType?

        val toolbar = findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar)

        toolbar.setLeftIconImageRes(R.drawable.ic_close)

        setType?.let {
            when (it) {
                SPEED_DIAL -> {
                    toolbar.setToolbarTitleText(R.string.phonePhoneNumberSpeedDialDescription)
                }
                EMERGENCY -> {
                    toolbar.setToolbarTitleText(R.string.phonePhoneNumberEmergencyDescription)
                }
                else -> {
                }
            }
        }

        toolbar.setLeftIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Goes through onBackPressed so that an open search view is closed before the
                // activity is.
                onBackPressed()
            }
        })
        toolbar.showSearchButton(true)
        toolbar.setRightIconInvisible()
        toolbar.setRightTitleTextColor(R.color.colorAccent)
        // Disabled until a contact is chosen; it stays visible but cannot be pressed yet.
        toolbar.setRightTitleEnable(false)
        toolbar.setRightTitleVisible()
        toolbar.setRightTitleText(R.string.commonActionsSet)
        toolbar.setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Both cached values must be set; otherwise the click returns without sending
                // anything.
                val cachedContact = selectedContact ?: return
                val cachedContactType = selectedTypeContact ?: return

                cachedContactType.let {
                    when (it) {
                        // The contact's number is sent, and finishing waits for the presenter
                        // callback.
                        SPEED_DIAL -> mPresenter.setSpeedDialNumber(cachedContact.number)
                        EMERGENCY -> mPresenter.setEmergencyDialNumber(cachedContact.number)
                        else -> {
                        }
                    }
                }
            }
        })
        // The fragment receives the toolbar's search text to filter its list.
        toolbar.addSearchViewTextListener(contactsFragment)
    }

    override fun onBackPressed() {
        val toolbar = findViewById<MaterialToolbarView>(R.id.activity_contact_set_toolbar)
        // The left icon is reset to the close icon on every back press, whether or not search is
        // open.
        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        if (toolbar.isSearchViewOpened) {
            toolbar.closeSearchView()
        } else {
            // Only reached when no search view is open, so the first back press with search open
            // just closes the search.
            super.onBackPressed()
        }
    }

}
