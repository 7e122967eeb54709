package com.weldetro.bluetooth.packet

/**
 * Events of the CAIP_CONTROL packet. The high byte groups them: 0x01 FM, 0x02 phone, 0x03 DMC
 * group, 0x04 other.
 */
enum class CAIPCommands(val rawFlag: Int) {
    Event_Fm_On(0x0100),
    Event_Fm_Off(0x0101),
    Event_FM_play_station_index(0x0102),
    Event_Fm_Seek_Up(0x0103),
    Event_Fm_Seek_Down(0x0104),
    Event_Fm_Scan_Forward(0x0105),
    Event_Fm_Scan_Backward(0x0106),
    Event_Fm_Stop_Scan(0x0107),
    Event_Fm_Set_Frequency(0x0108),
    Event_Fm_Autotune(0x0109),
    Event_Phone_Voice_Dial(0x0200),
    Event_Phone_Redial(0x0201),
    Event_Phone_Speed_Dial(0x0202),
    Event_Phone_End_Call(0x0203),
    Event_Phone_Reject_Call(0x0204),
    Event_DMC_Start_Master(0x0300),
    Event_DMC_Start_Member(0x0301),
    Event_DMC_Stop_Pairing(0x0302),
    Event_DMC_Delete_Group(0x0303),
    Event_Other_Bridge(0x0400),
    Event_Other_Toggle_Mute(0x0401),
    Event_Other_Factory_Reset(0x0402)
}
