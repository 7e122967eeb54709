/*
 * Holds one intercom group member: its id byte, optional capabilities, name and Bluetooth address
 * bytes.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.weldetro.bluetooth.packet.messeges.services.Capabilities

data class IntercomGroupMember(
    val memberId: Byte,
    val capabilities: Capabilities?,
    val name: String,
    val bluetoothAddress: List<Byte>
)
