/*
 * Shows a full-screen, blurred dialog during an active phone call that the user cannot cancel, and
 * acts as the view for ActiveCallPresenter. The host creates it with newInstance and shows it,
 * then pushes the call direction and the established signal, while the presenter pushes button and
 * description updates through the IActiveCallView overrides. onViewCreated attaches the presenter
 * and wires the click listeners, and onDestroyView detaches it, so presenter calls only reach a
 * live view. The companion fields hold direction and establishment for all instances, and the
 * bridge and unicast helpers that set default or selected states do nothing until isEstablished is
 * true. Every update finds views through requireView, which throws if no view exists, so all of
 * them must run between view creation and destruction.
 */
package com.dalvivik.proconnect.mvp.active_call

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.view.buttons.DMCBridgeMediumButton

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Call state lives in the companion object, so it is shared by every instance and a dialog
 * recreated with its activity shows it again; it is reset when the dialog closes, so each call
 * starts not established and with no direction.
 */
class ActiveCallFullScreenBlurDialog : SupportBlurDialogFragment(), IActiveCallView {

    /**
     * Because super is not called, this fragment writes nothing to outState, so after recreation
     * the call state on screen comes only from the companion fields.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The dialog's state is not saved.
    }

    /**
     * Created with the fragment but bound to it only between onViewCreated and onDestroyView, and
     * the view methods below query it only in that window.
     */
    private val mPresenter = ActiveCallPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before DialogFragment builds its dialog, which is why it is called
        // here and not in onCreateDialog.
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, com.dalvivik.proconnect.R.style.FullScreenDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requestFeature must be called before any content is added to the window, and the
        // fragment's view is only attached after this method returns.
        val dialog = super.onCreateDialog(savedInstanceState)
        //no title for dialog
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // A transparent window background lets the blurred backdrop from the base class show
        // around the inflated layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        //Disable touch out side for dialog dismiss
        dialog.setCancelable(false)

        // DialogFragment applies its own cancelable flag to the dialog, so setting this flag is
        // what stops a back press from closing it, and only an explicit dismiss can.
        isCancelable = false

        return dialog

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before setupViews so that the click listeners and any early presenter callback
        // find a bound view.
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroyView() {
        // Detaching first stops presenter callbacks from reaching requireView after the view is
        // gone, where it would throw.
        mPresenter.detachView()
        // A dialog recreated with its activity keeps the call's state for setupViews.
        if (activity?.isChangingConfigurations != true) {
            // For example, on rotation isChangingConfigurations is true and both fields survive,
            // but when the call's dialog really closes both are reset, so the next dialog shows no
            // direction until setCallDirection is called.
            isEstablished = false
            callDirection = MobileCallDirection.NONE
        }
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's result is ignored; the layout is inflated with the activity's inflater,
        // and null is returned when the fragment has no activity.
        super.onCreateView(inflater, container, savedInstanceState)

        return activity?.layoutInflater?.inflate(com.dalvivik.proconnect.R.layout.dialog_active_call_full_screen, container, false)

    }

    companion object {
        const val tag = "ActiveCallDialog"

        /**
         * Set once the call is established, until the dialog closes.
         */
        private var isEstablished = false
        /**
         * Nullable; in the when blocks below both null and NONE fall to the else branch and leave
         * text and icon as they are.
         */
        private var callDirection: MobileCallDirection? = MobileCallDirection.NONE

        fun newInstance(): ActiveCallFullScreenBlurDialog {
            return ActiveCallFullScreenBlurDialog()
        }
    }


    /**
     * commitAllowingStateLoss lets the dialog be shown after the host has saved its state. An
     * IllegalStateException from the transaction is only logged, and the dialog is not shown.
     * The transaction runs at once, so the view exists for the call state the host sets next.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            // Here tag is the method parameter, which shadows the companion constant.
            Log.d(tag, "Exception$e")
        }

    }

    fun setCallDirection(callDirection: MobileCallDirection?) {
        // Stored first so that a later setActiveCallEstablished or a recreated view uses it; the
        // icon changes now, but the direction text waits until the call is established.
        ActiveCallFullScreenBlurDialog.callDirection = callDirection
        changeIconsForDifferentCallDirection(callDirection)
    }

    private fun setOutGoingViewState() {
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_text)?.text = getString(com.dalvivik.proconnect.R.string.activeCallMiscOutgoingCall)
    }

    private fun setIncomingViewState() {
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_text)?.text = getString(com.dalvivik.proconnect.R.string.activeCallMiscIncomingCall)
    }

    private fun setUnknownViewState() {
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_text)?.text = getString(com.dalvivik.proconnect.R.string.activeCallMiscActivePhoneCall)
    }

    fun setActiveCallEstablished() {
        // Runs once a call. isEstablished is set first because every button-state helper below returns
        // early while it is false.
        if (!isEstablished) {
            isEstablished = true
            // Example: group available, unicast enabled, bridge active: the bridge goes default
            // then selected and the unicast goes default. If both bridge and unicast are active,
            // the unicast line runs last, so the description names the unicast member.
            if (!mPresenter.isNoActiveGroupAvailable()) setDefaultBridgeButtonState()
            if (mPresenter.isUnicastEnabled()) setDefaultUnicastButtonState()
            if (mPresenter.isDMCBridgeActive()) setActiveBridgeButtonState()
            if (mPresenter.isUnicastActive()) setActiveUnicastButtonState(mPresenter.unicastMember()?.name)
            // The direction text is set only here and in setupViews after establishment, never by
            // setCallDirection alone.
            changeTextForDifferentCallDirection(callDirection)
            changeIconsForDifferentCallDirection(callDirection)
        }
    }

    /**
     * OUTGOING, INCOMING and UNKNOWN each have their own string; any other value keeps the current
     * text.
     */
    private fun changeTextForDifferentCallDirection(callDirection: MobileCallDirection?) {
        when (callDirection) {
            MobileCallDirection.OUTGOING -> setOutGoingViewState()
            MobileCallDirection.INCOMING -> setIncomingViewState()
            MobileCallDirection.UNKNOWN -> setUnknownViewState()
            else -> return
        }
    }

    /**
     * Same mapping as the text method, but for the phone icon; NONE or null keeps the icon from
     * the layout.
     */
    private fun changeIconsForDifferentCallDirection(callDirection: MobileCallDirection?) {
        when (callDirection) {
            MobileCallDirection.OUTGOING -> requireView().findViewById<ImageView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_icon)?.setImageResource(
                    com.dalvivik.proconnect.R.drawable.ic_outgoing)
            MobileCallDirection.INCOMING -> requireView().findViewById<ImageView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_icon)?.setImageResource(
                    com.dalvivik.proconnect.R.drawable.ic_incoming)
            MobileCallDirection.UNKNOWN -> requireView().findViewById<ImageView>(com.dalvivik.proconnect.R.id.dialog_active_call_phone_icon)?.setImageResource(
                    com.dalvivik.proconnect.R.drawable.ic_active_call)
            else -> return
        }
    }

    private fun setDefaultBridgeButtonState() {
        // Before establishment this does nothing, which is why setActiveCallEstablished sets
        // isEstablished before calling it.
        if (!isEstablished) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.default()
    }

    /**
     * Unlike the default and select helpers, disabling has no isEstablished guard, so it works
     * before the call is established, and it also resets the description to the add-group prompt.
     */
    private fun setDisableBridgeButtonState() {
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.disable()
        setDefaultTextDescription()
    }

    private fun setActiveBridgeButtonState() {
        if (!isEstablished) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.select()
        // The description names the current group as the one added to the call.
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.active_call_dialog_description)?.text = java.lang.String.format(getString(com.dalvivik.proconnect.R.string.activeCallMiscAddedToCall), mPresenter.currentGroupName)
    }

    private fun setDefaultUnicastButtonState() {
        if (!isEstablished) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn)?.default()
    }

    private fun setDefaultTextDescription() {
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.active_call_dialog_description)?.text = getString(com.dalvivik.proconnect.R.string.activeCallMiscAddGroup)
    }

    private fun setDisableUnicastButtonState() {
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn)?.disable()
    }

    private fun setActiveUnicastButtonState(unicastName: String?) {
        if (!isEstablished) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn)?.select()
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.active_call_dialog_description)?.text = java.lang.String.format(getString(com.dalvivik.proconnect.R.string.activeCallMiscAddedToCall), unicastName)
    }

    private fun updateButtonWithGroupCapacity(capacity: Int?) {
        // No establishment guard; the capacity, null included, is handed to the button unchanged.
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.showCurrentDMCGroupCapacity(capacity)
    }

    private fun updateUnicastButtonWithName(name: String?) {
        // A null or empty name keeps the button's previous text.
        if (name == null || name.isEmpty()) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn)?.text = name
    }

    override fun setDefaultBridgeButton() {
        setDefaultBridgeButtonState()
        // The description is reset only if the unicast button is not selected, so a selected
        // private chat keeps its added-to-call text; a missing view gives null, which counts as
        // not selected.
        if (requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn)?.buttonState != ButtonState.SELECTED) {
            setDefaultTextDescription()
        }
    }

    override fun setDefaultUnicastButton() {
        setDefaultUnicastButtonState()
        // Mirror of setDefaultBridgeButton: a selected bridge keeps its description when unicast
        // returns to default.
        if (requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.buttonState != ButtonState.SELECTED) {
            setDefaultTextDescription()
        }
    }

    override fun setDisableBridgeButton() {
        setDisableBridgeButtonState()
    }

    override fun setDisableUnicastButton() {
        setDisableUnicastButtonState()
    }

    /**
     * Both buttons are disabled, and the bridge helper also puts back the add-group description.
     */
    override fun noActiveGroupAvailable() {
        setDisableUnicastButtonState()
        setDisableBridgeButtonState()
    }

    override fun setActiveBridgeButton() {
        setActiveBridgeButtonState()
    }

    override fun setActiveUnicastButton(unicastName: String?) {
        setActiveUnicastButtonState(unicastName)
    }

    override fun updateUiWithPrivateChat(unicastMember: GroupMember?) {
        updateUnicastButtonWithName(unicastMember?.name)
    }

    /**
     * Left empty, so presenter errors produce no UI here.
     */
    override fun showUnicastErrorDialog(unicastName: String?) {}

    override fun showBridgeErrorDialog() {}

    override fun updateUIWithCurrentGroupCapacity(groupCapacity: Int?) {
        updateButtonWithGroupCapacity(groupCapacity)
    }

    override fun setupViews() {
        // Only the icon is restored before establishment; after a rotation mid-call, isEstablished
        // is still true, so the text is restored as well.
        if (callDirection != MobileCallDirection.NONE) {
            changeIconsForDifferentCallDirection(callDirection)
            if (isEstablished) {
                changeTextForDifferentCallDirection(callDirection)
            }
        }
        // The listeners only forward to the presenter; this class changes button states only in
        // the overrides the presenter calls.
        requireView().findViewById<LinearLayout>(com.dalvivik.proconnect.R.id.active_call_dialog_end_button).onClick { mPresenter.endMobileCall() }
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn).setClickLayoutClickListener { mPresenter.addDMCGroupToCall() }
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_unicast_btn).setClickLayoutClickListener { mPresenter.addPrivateChatToCall() }
    }

    override fun updateUiWithGroupName(groupName: String?) {
        // Only null is skipped; an empty name is applied, unlike in updateUnicastButtonWithName.
        if (groupName == null) return
        requireView().findViewById<DMCBridgeMediumButton>(com.dalvivik.proconnect.R.id.active_call_dialog_dmc_bridge_btn)?.text = groupName
    }

    override fun updateUIWithActiveGroupName(groupName: String?) {
        // Unlike setActiveBridgeButtonState, this has no isEstablished guard and changes no button
        // state.
        requireView().findViewById<TextView>(com.dalvivik.proconnect.R.id.active_call_dialog_description)?.text =
                java.lang.String.format(getString(com.dalvivik.proconnect.R.string.activeCallMiscAddedToCall), groupName)
    }

    override fun dismiss() {
        super.dismiss()
    }


    override fun getBlurRadius(): Int {
        // Blur radius for the base class's backdrop.
        return 5
    }

    override fun getDownScaleFactor(): Float {
        // Factor by which the base class scales the backdrop down before blurring it.
        return 5F
    }
}
