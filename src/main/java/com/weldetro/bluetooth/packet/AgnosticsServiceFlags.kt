/*
 * Maps each single-bit flag of the one-byte agnostic service field to its bit position, with
 * lookups by raw byte and by position.
 */
package com.weldetro.bluetooth.packet

enum class AgnosticsServiceFlags(val rawFlag: Byte, val offset: Byte) {
    /**
     * The value 1 shl 7 is 128, and toByte wraps it to -128, so from() only matches when the
     * caller passes the signed byte as read.
     */
    CAIP_SRVC_STATE((0x01 shl 7).toByte(),7),
    CAIP_SRVC_BATTERY((0x01 shl 6).toByte(),6),
    CAIP_SRVC_CONNECTIVITY((0x01 shl 5).toByte(),5),
    CAIP_SRVC_DISCONNECT((0x01 shl 4).toByte(),4),
    CAIP_SRVC_UPDATE((0x01 shl 0).toByte(),0);

    companion object {
        /**
         * Returns the offsets in declaration order: 7, 6, 5, 4, 0.
         */
        fun valuesList(): List<Byte>{
            val list = mutableListOf<Byte>()
            for (item in values()){
                list.add(item.offset)
            }
            return list
        }

        /**
         * Keys are the same bit offsets as the offset field, so map()[6] gives CAIP_SRVC_BATTERY.
         * A new map is built on every call.
         */
        fun map(): HashMap<Int, AgnosticsServiceFlags> {
            val map = HashMap<Int, AgnosticsServiceFlags>()
            map[7] = CAIP_SRVC_STATE
            map[6] = CAIP_SRVC_BATTERY
            map[5] = CAIP_SRVC_CONNECTIVITY
            map[4] = CAIP_SRVC_DISCONNECT
            map[0] = CAIP_SRVC_UPDATE
            return map
        }

        /**
         * Matches by equality, not by bit test, so a byte with two flags set, such as 0xC0,
         * returns null.
         */
        fun from(rawFlag: Byte): AgnosticsServiceFlags? {
            for (value in values()){
                if (value.rawFlag == rawFlag){
                    return value
                }
            }
            return null
        }
    }
}
