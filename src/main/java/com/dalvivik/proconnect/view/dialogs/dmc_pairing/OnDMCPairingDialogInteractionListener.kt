package com.dalvivik.proconnect.view.dialogs.dmc_pairing

/**
 * Told when the user ends pairing from the pairing dialog.
 */
interface OnDMCPairingDialogInteractionListener {
    fun onFinishDMCPairing()
}
