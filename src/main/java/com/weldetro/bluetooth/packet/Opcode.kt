/*
 * Lists the one-byte opcodes of the packet protocol. The high nibble groups them by name: gets,
 * sets, key and service set, control, updates, agnostic services, group services, and the 0x80 to
 * 0xA0 group and emergency commands.
 */
package com.weldetro.bluetooth.packet

enum class Opcode(val rawValue: Byte) {
    CAIP_GET_PARAM(0x00),
    CAIP_GET_SPEED_DIAL(0x01),
    CAIP_GET_SN(0x02),
    CAIP_GET_VER(0x03),
    CAIP_GET_FRIENDLY_NAME(0x04),
    CAIP_SET_PARAM(0x10),
    CAIP_SET_SPEED_DIAL(0x11),
    CAIP_SET_FRIENDLY_NAME(0x12),
    CAIP_GET_PSKEY(0x20),
    CAIP_SET_PSKEY(0x21),
    CAIP_SERVICE_SET(0x22),
    CAIP_CONTROL(0x30),
    CAIP_CONNECTIVITY_ACK_REQ(0x31),
    CAIP_UPDATE_PARAM(0x40),
    CAIP_UPDATE_SPEED_DIAL(0x41),
    CAIP_UPDATE_FRIENDLY_NAME(0x42),
    CAIP_UPDATE_SERIAL_NUMBER(0x43),
    CAIP_SRVC_STATE(0x50),
    CAIP_SRVC_BATTERY(0x51),
    CAIP_SRVC_CONNECTIVITY(0x52),
    CAIP_SRVC_DISCONNECT(0x53),
    CAIP_SRVC_GROUP_HEADER(0x60),
    CAIP_SRVC_GROUP_NAME(0x61),
    CAIP_SRVC_DMC_TOPOLOGY(0x62),
    CAIP_SRVC_DMC_EVENT(0x63),
    CAIP_SRVC_UNICAST(0x64),
    CAIP_SRVC_BRIDGE(0x65),
    CAIP_SRVC_GROUP_MEMBER(0x66),
    /**
     * Codes from 0x80 up need toByte and are stored as negative bytes, for example 0x80 becomes
     * -128 and 0xA0 becomes -96. Comparisons against them must use the signed byte.
     */
    CAIP_GET_GROUP_HEADER(0x80.toByte()),
    CAIP_GET_GROUP_NAME(0x81.toByte()),
    CAIP_GET_EMERGENCY_DIAL(0x82.toByte()),
    CAIP_SET_EMERGENCY_DIAL(0x90.toByte()),
    CAIP_SEND_GROUP_HEADER(0x91.toByte()),
    CAIP_SEND_GROUP_NAME(0x92.toByte()),
    CAIP_TOGGLE_GROUP_UNICAST(0x93.toByte()),
    CAIP_UPDATE_EMERGENCY_DIAL(0xA0.toByte());
}
