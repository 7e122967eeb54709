/*
 * Screen that lists the stored emergency and speed-dial numbers and forwards every user action to
 * PhonePresenter. On view creation it asks the presenter for the list, wires the voice-dial and
 * redial buttons, builds both reset confirmation dialogs, then requests the contacts permission
 * and asks for the list again once it is granted. A row's popup menu comes back through
 * onMenuItemClick, which reads the adapter's selectedMenuItem to decide between opening
 * ContactSetActivity and showing a reset dialog. Number changes pushed by the presenter go to the
 * existing adapter rather than rebuilding it.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.mvp.phone.PhoneActivity
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.view.buttons.MediumButtonWithoutShadow

class PhoneMainFragment: BaseFragment<PhonePresenter>(), IPhoneView, SpeedDialSetListener, PopupMenu.OnMenuItemClickListener, OnContactCallListener {

    /**
     * Replaced on every addDataToRecyclerView call and null until the presenter first delivers
     * data, so the menu and update handlers use safe calls and do nothing before then.
     */
    private var phoneAdapter: PhoneContactsRecyclerViewAdapter? = null

    /**
     * Built once in setupViews; if the fragment had no context then, they stay null and the
     * matching reset action shows nothing.
     */
    private var resetEmergencyAlertDialog: AlertDialog? = null
    private var resetSpeedDialAlertDialog: AlertDialog? = null

    companion object {
        private val tag = "PhoneMainFragment"

        fun getTag(): String = tag

        fun newInstance(): PhoneMainFragment = PhoneMainFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_phone_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asked for before the contacts permission is settled and again after it is granted, so
        // the list appears whether or not the user grants it.
        mPresenter.requestSpeedDialUpdate(activity)
        setupViews()
        askContactsPermissionOnStartAndUpdateView()
    }

    override fun setupViews() {
        setupRecyclerView()
        setupClickListeners()
        createResetEmergencyDialog()
        createResetSpeedDialNumberDialog()
    }

    private fun setupClickListeners() {
        requireView().findViewById<MediumButtonWithoutShadow>(R.id.phone_fragment_main_voice_dial)
            .setClickLayoutClickListener {
                mPresenter.voiceDial()
            }

        requireView().findViewById<MediumButtonWithoutShadow>(R.id.phone_fragment_main_redial)
            .setClickLayoutClickListener {
                mPresenter.redial()
            }
    }

    /**
     * Both actions choose their target from the adapter's selectedMenuItem: EMERGENCY picks the
     * emergency entry, and any other value, including null when no adapter exists yet, falls back
     * to speed dial. For example, a null selection with change_number opens ContactSetActivity
     * with SPEED_DIAL. The method returns false in every case.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.change_number -> {
                when(phoneAdapter?.selectedMenuItem) {
                    SpeedDialSetType.EMERGENCY -> setSpeedDialContact(SpeedDialSetType.EMERGENCY)
                    else -> setSpeedDialContact(SpeedDialSetType.SPEED_DIAL)
                }
                return false
            }
            R.id.reset -> {
                when(phoneAdapter?.selectedMenuItem) {
                    SpeedDialSetType.EMERGENCY -> resetEmergencyAlertDialog?.show()
                    else -> resetSpeedDialAlertDialog?.show()
                }
            }
        }
        return false
    }

    /**
     * Confirming asks the presenter to reset the emergency number, while cancelling does nothing;
     * no dialog is built without a context.
     */
    private fun createResetEmergencyDialog() {
        context?.let { nonNullContext ->
            resetEmergencyAlertDialog = DialogFactory.createPopupDialog(
                nonNullContext,
                R.string.phoneAlertsEmergencyResetTitle,
                R.string.phoneAlertsEmergencyResetDescription,
                R.color.warmGrey,
                { mPresenter.resetEmergencyDialNumber() },
                { },
                R.string.commonActionsReset,
                R.string.commonActionsCancel
            )
        }
    }

    /**
     * Same shape as the emergency dialog, but confirming resets the speed-dial number.
     */
    private fun createResetSpeedDialNumberDialog() {
        context?.let { nonNullContext ->
            resetSpeedDialAlertDialog = DialogFactory.createPopupDialog(
                nonNullContext,
                R.string.phoneAlertsSpeedDialResetTitle,
                R.string.phoneAlertsSpeedDialResetDescription,
                R.color.warmGrey,
                { mPresenter.resetSpeedDialNumber() },
                { },
                R.string.commonActionsReset,
                R.string.commonActionsCancel
            )
        }
    }

    /**
     * Calls straight away when CALL_NUMBER is already held; otherwise it requests the permission
     * and places the call only on grant, dropping it on denial. Nothing happens while the fragment
     * has no activity.
     */
    override fun onCallEmergencyContact(number: String?) {
        activity?.let { nonNullActivity ->
            if (PermissionsUtils.checkPermission(nonNullActivity, PermissionType.CALL_NUMBER)) {
                ContactsUtils.callContact(nonNullActivity, number)
            } else {
                PermissionsUtils.askPermission(nonNullActivity, object : PermissionsResultAction() {
                    override fun onGranted() {
                        ContactsUtils.callContact(nonNullActivity, number)
                    }

                    override fun onDenied(permission: String?) {
                        //nothing
                    }
                }, PermissionType.CALL_NUMBER)
            }
        }
    }

    /**
     * The device places the speed-dial call through a queued operation; the number is not read
     * here.
     */
    override fun onCallSpeedDial() {
        mPresenter.speedDial()
    }

    /**
     * The chosen type travels as an extra under PhoneActivity.CONTACT_SET_TYPE_KEY, and the result
     * comes back under PhoneActivity.CONTACT_SET_REQUEST_CODE.
     */
    override fun setSpeedDialContact(type: SpeedDialSetType) {
        val intent = Intent(activity, ContactSetActivity::class.java)
        intent.putExtra(PhoneActivity.CONTACT_SET_TYPE_KEY, type)
        startActivityForResult(intent, PhoneActivity.CONTACT_SET_REQUEST_CODE)
    }

    /**
     * Builds a new adapter on each call from a mutable copy of the list, so any earlier selection
     * state is lost. This fragment fills all three listener slots, matching the listener
     * interfaces it implements.
     */
    override fun addDataToRecyclerView(phoneList: List<PhoneNumber>) {
        phoneAdapter = PhoneContactsRecyclerViewAdapter(
            context,
            phoneList.toMutableList(),
            this,
            this,
            this
        )
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.phone_fragment_recycler_view)
        recyclerView.adapter = phoneAdapter
    }

    override fun getPresenter(): PhonePresenter = PhonePresenter()

    /**
     * Turns the raw number into a SPEED_DIAL PhoneNumber and hands it to the adapter's speed-dial
     * update; it is ignored while no adapter exists.
     */
    override fun onSpeedDialUpdate(number: String?) {
        phoneAdapter?.onUpdateSpeedDialNumber(ContactsUtils.getPhoneNumberByNumberString(activity, number, PhoneNumberType.SPEED_DIAL))
    }

    /**
     * Emergency counterpart of onSpeedDialUpdate, using EMERGENCY_CALL as the number type.
     */
    override fun onEmergencyDialUpdate(number: String?) {
        phoneAdapter?.onUpdateEmergencyDialNumber(ContactsUtils.getPhoneNumberByNumberString(activity, number, PhoneNumberType.EMERGENCY_CALL))
    }

    /**
     * Sets only the layout manager; the adapter is attached later, when data arrives.
     */
    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.phone_fragment_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Requested from the fragment itself. On grant the presenter rebuilds the whole list; on
     * denial the list built in onViewCreated stays as it is.
     */
    private fun askContactsPermissionOnStartAndUpdateView() {
        PermissionsUtils.askPermission(this, object : PermissionsResultAction() {
            override fun onGranted() {
                context?.let { nonNullContext -> mPresenter.requestSpeedDialUpdate(nonNullContext) }
            }

            override fun onDenied(permission: String?) {
                //nothing
            }
        }, PermissionType.READ_CONTACTS)
    }

}
