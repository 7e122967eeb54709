/*
 * Decodes the headset's state service update entirely in the constructor, filling each public
 * field once from a fixed offset into the raw bytes; byte 0 is never read. Each enum field holds
 * whatever that type's from call returns for its byte, and the fields are plain vars, so a reader
 * uses them right after construction.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.weldetro.bluetooth.utils.FMStationParser

/**
 * Layout: state, FM state, the station in hundredths of MHz (high byte first), the playing preset
 * (1..6, 0 for none), call state, call direction and DMC group state.
 */
class UpdateStateService(data: List<Byte>) : ReceivedMessage(data) {
    override val TAG: String = "UpdateStateService"
    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_STATE

    /**
     * Offsets into data; the highest is 8, so data needs at least nine bytes or the init block
     * throws IndexOutOfBoundsException.
     */
    private val state_offset = 1
    private val fm_state_offset = 2
    private val station_high_offset = 3
    private val station_low_offset = 4
    private val selected_index_offset = 5
    private val call_state_offset = 6
    private val call_direction_offset = 7
    private val dmc_group_state_offset = 8

    var state: State? = null
    var fmState: FMState? = null
    var currentStation: Double = 0.0
    var currentSelectedIndex: Int? = null
    var callState: MobileCallState? = null
    var callDirection: MobileCallDirection? = null
    var dmcGroupState: DMCGroupState? = null

    init {
        state = State.from(data[state_offset].toInt())
        fmState = FMState.from(data[fm_state_offset].toInt())
        // toShort sign-extends each byte, but the parser masks both with 0xFF, so a low byte of
        // 0xD2 still counts as 210; 0x27, 0x10 gives 10000, read as 100.0 MHz.
        currentStation = FMStationParser.twoDecToHexAndThenToDouble(data[station_high_offset].toShort(), data[station_low_offset].toShort())
        // The raw signed byte is kept unchecked, so a value above 0x7F comes out negative rather
        // than outside 1..6.
        currentSelectedIndex = data[selected_index_offset].toInt()
        callState = MobileCallState.from(data[call_state_offset].toInt())
        callDirection = MobileCallDirection.from(data[call_direction_offset])
        dmcGroupState = DMCGroupState.from(data[dmc_group_state_offset])

        Log.d(TAG, "state - ${state?.name}, fmState - ${fmState?.name}, station - $currentStation, preset - $currentSelectedIndex")
        Log.d(TAG, "callState - ${callState?.name}, callDirection - ${callDirection?.name}, dmcGroupState - ${dmcGroupState?.name}")
    }
}
