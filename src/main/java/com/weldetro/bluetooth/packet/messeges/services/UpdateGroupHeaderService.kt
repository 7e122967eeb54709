/*
 * Builds a GroupHeader from the nine bytes at indexes 1 to 9 of a CAIP_GET_GROUP_HEADER message,
 * once, in the initializer.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupHeaderService(
        data: List<Byte>
) : ReceivedMessage(data) {

    //region Constants
    override val TAG: String
        get() = "GroupHeaderService"
    override val opcode: Opcode
        get() = Opcode.CAIP_GET_GROUP_HEADER
    //endregion

    //region Setters
    private val group_start_offset: Int = 1
    /**
     * Inclusive end; the subList call below adds one because subList excludes its upper bound.
     */
    private val group_end_offset: Int = 9
    //endregion

    //region Getters
    var groupHeader: GroupHeader? = null
    //endregion

    //region Private Methods
    init {
        // At least 10 bytes are needed so that index 9 exists; otherwise groupHeader stays null.
        if (data.size >= group_end_offset + 1) {
            this.groupHeader = GroupHeader(
                        data.subList(group_start_offset, group_end_offset + 1)
            )
            Log.d(TAG, "groupHeader - $groupHeader")
        }
    }
    //endregion

}
