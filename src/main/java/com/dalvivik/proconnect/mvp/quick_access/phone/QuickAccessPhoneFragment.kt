/*
 * Backs a quick-access panel with voice dial, redial and speed dial buttons that hand their
 * actions to the presenter. The presenter reports the stored speed dial number through
 * onSpeedDialSet or onSpeedDialSetError. With READ_CONTACTS granted, the button shows the matching
 * contact name, otherwise the raw number. With no number stored, it shows a plus icon, and a tap
 * opens ContactSetActivity so the user can pick one. onPermissionChanged redraws the label when
 * contacts access is granted later.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.PermissionsUtils

import kotlinx.android.synthetic.main.fragment_quick_access_phone.*

class QuickAccessPhoneFragment : BaseFragment<QuickAccessPhonePresenter>(), IQuickAccessPhoneView, OnPermissionChangedListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_access_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because the synthetic view references used in setupViews resolve
        // against the inflated layout.
        setupViews()
    }

    override fun setupViews() {
        setupClickListeners()
        setupSpeedDialText()
        // Asks for the cached number so the button shows its state at once. The request is skipped
        // when the fragment has no context.
        context?.let { mPresenter.requestSpeedDial(it) }
    }

    override fun getPresenter(): QuickAccessPhonePresenter {
        return QuickAccessPhonePresenter.createPresenter()
    }

    override fun onSpeedDialSet(number: String) {
        // Without contacts permission, the number itself is shown instead of a name.
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_CONTACTS)) {
            setSpeedDialNumberWithContactName(number)
        } else setSpeedDialAvailable(number)
    }

    override fun onSpeedDialSetError() = setSpeedDialNotAvailable()

    override fun onPermissionChanged() {
        // Only reacts when the permission is now granted. A revoked permission, or a null or empty
        // number, leaves the current label unchanged.
        if (PermissionsUtils.checkPermission(activity, PermissionType.READ_CONTACTS)) {
            val speedDial = mPresenter.speedDial
            if (speedDial != null && speedDial.isNotEmpty()) setSpeedDialNumberWithContactName(speedDial)
        }
    }

    private fun setSpeedDialNumberWithContactName(number: String) {
        // Falls back to the raw number when there is no context or the lookup returns null. For
        // example, a number with no matching contact is shown as the number.
        setSpeedDialAvailable(context?.let { context -> ContactsUtils.getContactDisplayNameByNumber(context, number) }
                ?: number)
    }

    private fun setupClickListeners() {
        quick_access_phone_voice_dial.setClickLayoutClickListener {
            mPresenter.voiceDial()
        }
        quick_access_phone_redial.setClickLayoutClickListener {
            mPresenter.redial()
        }
        quick_access_phone_hot_dial.setClickLayoutClickListener {
            when {
                // The choice depends on the presenter's cached number at tap time, not on the
                // label currently shown.
                mPresenter.isSpeedDialAvailable -> mPresenter.speedDial()
                else -> startSpeedDialActivity()
            }
        }
    }

    private fun startSpeedDialActivity() {
        activity?.let {
            Intent(it, ContactSetActivity::class.java).run {
                // Tells ContactSetActivity that the contact being picked is for speed dial.
                putExtra(PhoneActivity.CONTACT_SET_TYPE_KEY, SpeedDialSetType.SPEED_DIAL)
                startActivity(this)
            }
        }
    }

    private fun setupSpeedDialText() {
        // These are the defaults. setSpeedDialAvailable later switches the truncation mode
        // depending on the text.
        quick_access_phone_hot_dial.ellipsize = TextUtils.TruncateAt.END
        quick_access_phone_hot_dial.maxLines = 2
    }

    private fun setSpeedDialAvailable(contactName: String) {
        quick_access_phone_hot_dial.setIcon(R.drawable.ic_speed_dial)
        quick_access_phone_hot_dial.text = contactName
        when {
            // A plain number is cut in the middle so its first and last digits stay visible. A
            // contact name is cut at the end.
            ContactsUtils.checkIfStringIsPlainNumber(contactName) -> quick_access_phone_hot_dial.ellipsize = TextUtils.TruncateAt.MIDDLE
            else -> quick_access_phone_hot_dial.ellipsize = TextUtils.TruncateAt.END
        }
    }

    private fun setSpeedDialNotAvailable() {
        quick_access_phone_hot_dial.setIcon(R.drawable.ic_plus)
        // Shown together with the plus icon, so a tap on the button starts contact selection.
        quick_access_phone_hot_dial.setText(R.string.quickAccessPhoneSpeedDial)
    }

    companion object {
        fun newInstance(): QuickAccessPhoneFragment = QuickAccessPhoneFragment()
    }
}
