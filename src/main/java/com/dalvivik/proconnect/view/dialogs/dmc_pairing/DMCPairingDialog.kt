package com.dalvivik.proconnect.view.dialogs.dmc_pairing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.dalvivik.proconnect.R

/**
 * Shown while the headset pairs riders, as the group's creator (master) or as a joining member.
 * It counts the riders paired so far; Finish tells the listener to stop pairing.
 */
class DMCPairingDialog : DialogFragment() {

    private var interactionListener: OnDMCPairingDialogInteractionListener? = null
    private var newMembersCount = 0

    companion object {
        private const val IS_MASTER_ARG = "dmc-pairing-is-master"

        fun newInstance(isMaster: Boolean): DMCPairingDialog {
            val dialog = DMCPairingDialog()
            dialog.arguments = Bundle().apply { putBoolean(IS_MASTER_ARG, isMaster) }
            return dialog
        }
    }

    fun setInteractionListener(listener: OnDMCPairingDialogInteractionListener) {
        interactionListener = listener
    }

    fun newMemberPaired() {
        newMembersCount++
        updateCount(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Pairing goes on until the headset ends it or Finish is pressed, so back does not close it.
        isCancelable = false
        val mainView = inflater.inflate(R.layout.dialog_dmc_pairing, container, false)
        val isMaster = arguments?.getBoolean(IS_MASTER_ARG) ?: false
        mainView.findViewById<TextView>(R.id.dialog_dmc_pairing_title).setText(
            if (isMaster) R.string.dmcPairingDialogMasterTitle else R.string.dmcPairingDialogMemberTitle)
        updateCount(mainView)
        mainView.findViewById<View>(R.id.dialog_dmc_pairing_finish).setOnClickListener {
            interactionListener?.onFinishDMCPairing()
            dismiss()
        }
        return mainView
    }

    private fun updateCount(mainView: View?) {
        mainView?.findViewById<TextView>(R.id.dialog_dmc_pairing_count)?.text =
            getString(R.string.dmcPairingDialogNewMembers, newMembersCount)
    }
}
