/*
 * Hosts the phone screen with one fragment container and a custom toolbar. The dial list is shown
 * first, and the toolbar's right icon swaps it with a contact list whose clicks place calls. The
 * search button is shown only while the contact list is in the container. A READ_CONTACTS
 * permission result also decides whether search is shown, and back presses close an open search
 * before leaving.
 */
package com.dalvivik.proconnect.mvp.phone

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.anthonycr.grant.PermissionsManager
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.mvp.phone.contacts.PhoneSpeedDialFragment
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactListInitType
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.PhoneMainFragment
import com.dalvivik.proconnect.view.MaterialToolbarView
import kotlinx.android.synthetic.main.activity_phone.*

class PhoneActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_phone)
        // Starting with the dial list means the first right-icon click takes the contact-list
        // branch of the toggle.
        replaceFragment(PhoneMainFragment.newInstance())

        setupViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwards the result so the grant library can resolve the requests it is tracking.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)

        // Only the first entry is checked. For example, a denied READ_CONTACTS request has a first
        // grant result other than PERMISSION_GRANTED, so search is hidden.
        if (permissions.isNotEmpty() && permissions.first() == Manifest.permission.READ_CONTACTS) {
            showSearchIcon(grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED)
        }
    }

    private fun showSearchIcon(show: Boolean) {
        // On the dial list the search button is left untouched, because it only belongs with the
        // contact list.
        if (supportFragmentManager.findFragmentById(R.id.phone_fragment_container) is PhoneSpeedDialFragment) {
            toolbar.showSearchButton(show)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Using replace with no back stack keeps one fragment in the container, so back leaves the
        // activity instead of returning to the previous fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.phone_fragment_container, fragment)
            .commit()
    }

    private fun setupViews() {
        val bundle = Bundle().apply {
            putSerializable(CONTACT_LIST_CLICK_TYPE, ContactListInitType.CALL_CONTACT)
        }
        // Both fragments are created once and reused on every toggle, so any state they hold
        // carries over between swaps.
        val listTalkFragment = PhoneSpeedDialFragment.newInstance(bundle)
        val phoneFragment = PhoneMainFragment.newInstance()

        toolbar.apply {
            setLeftIconImageRes(R.drawable.ic_close)
            setToolbarTitleText(R.string.homeSectionsPhone)
            setRightIconAvailability(true)

            setLeftIconClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    this@PhoneActivity.onBackPressed()
                }
            })

            // Toggles between the dial list and the contact list
            setRightIconClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // The branch is chosen by the fragment currently in the container.
                    if (supportFragmentManager.findFragmentById(R.id.phone_fragment_container) is PhoneMainFragment) {
                        this@PhoneActivity.replaceFragment(listTalkFragment)
                        toolbar.setRightIconImageRes(R.drawable.ic_back_to_phone)
                        toolbar.showSearchButton(true)
                    } else {
                        this@PhoneActivity.replaceFragment(phoneFragment)
                        toolbar.setRightIconImageRes(R.drawable.ic_search)

                        if (toolbar.isSearchViewOpened) toolbar.closeSearchView()
                        toolbar.showSearchButton(false)
                    }
                }
            })

            // Search text always goes to the contact list, even while the dial list is showing.
            addSearchViewTextListener(listTalkFragment)
        }
    }

    override fun onBackPressed() {
        with(toolbar) {
            setLeftIconImageRes(R.drawable.ic_close)

            // With search open, the first back press only closes it and a second one leaves.
            if (isSearchViewOpened) closeSearchView()
            else super.onBackPressed()
        }
    }

    companion object{
        const val CONTACT_SET_TYPE_KEY = "contact-set-type"
        const val CONTACT_SET_REQUEST_CODE = 101
        const val KEYPAD_ACTIVITY_RESULT_CODE = 201
        /**
         * This is the bundle key used for the ContactListInitType passed to the contact list.
         */
        const val CONTACT_LIST_CLICK_TYPE = "contact-list-click-type"
    }
}
