package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

/**
 * Told by the groups adapter when select mode starts and ends, so the pairing buttons follow.
 */
interface GroupInteractionListener {
    fun onHidePairingButtons()
    fun onShowPairingButtons()
}
