/*
 * Decodes a CAIP_SRVC_DMC_TOPOLOGY message. Bytes 1 and 2 form a 16-bit membership mask that is
 * turned into a list of member numbers, and byte 3 is the DMC version. Everything runs once in the
 * initializer.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupTopologyService(
    data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "Topology"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DMC_TOPOLOGY
    //endregion

    //region Setters
    private val members_start_offset: Int = 1
    private val members_end_offset: Int = 2
    private val dmc_version_offset: Int = 3
    //endregion

    //region Getters
    var members: ArrayList<Byte> = arrayListOf()
    var dmcVersion: Byte = 0
    //endregion

    //region Private Methods
    init {
        // Byte 1 is the high half and byte 2 the low half; masking each with 0xFF stops sign
        // extension. Example: bytes 0x80 and 0xFF give (128 shl 8) or 255 = 33023, not a negative
        // value.
        val groupMembers: Int = ((data[members_start_offset].toInt() and 0xFF) shl 8) or (data[members_end_offset].toInt() and 0xFF)
        val bitSet = groupMembers.getBitBoolMap()

        // Each index the map reports as set is added as a member number, so members comes out in
        // ascending order.
        for (i in 0..bitSet.size()) {
            if (bitSet.get(i)) {
                this.members.add(i.toByte())
            }
        }

        this.dmcVersion = data[dmc_version_offset]

        Log.d(TAG, "members - $members")
        Log.d(TAG, "dmcVersion - $dmcVersion")
    }
    //endregion

}
