/*
 * Maps single bits 10 to 15 of a 16-bit specific service field to service kinds, with lookups by
 * raw bit value and by bit position.
 */
package com.weldetro.bluetooth.packet

enum class SpecificServiceFlags (val rawFlag: Int, val offset: Byte) {
    /**
     * The rawFlag values are Ints, so bit 15 stays positive: 1 shl 15 is 32768 (0x8000).
     */
    CAIP_SRVC_GROUP_NAME(0x01 shl 14, 14),
    CAIP_SRVC_DMC_TOPO(0x01 shl 13, 13),
    CAIP_SRVC_DMC_GROUP_EVENT(0x01 shl 12, 12),
    CAIP_SRVC_UNICAST(0x01 shl 11, 11),
    CAIP_SRVC_BRIDGE(0x01 shl 10, 10),
    CAIP_SRVC_GROUP_HEADER(0x01 shl 15, 15);

    companion object {
        /**
         * Compares against rawFlag, the shifted bit of the 16-bit field.
         */
        fun from(rawFlag: Int): SpecificServiceFlags? {
            // A mask with more than one bit set, such as 0xC000, matches no entry and gives null.
            for (value in values()){
                if (value.rawFlag == rawFlag){
                    return value
                }
            }
            return null
        }

        /**
         * Returns the offsets in declaration order, which is 14, 13, 12, 11, 10, 15 and not
         * sorted.
         */
        fun valuesList(): List<Byte>{
            val list = mutableListOf<Byte>()
            for (item in values()){
                list.add(item.offset)
            }
            return list
        }

        /**
         * Keyed by bit offset, not by rawFlag, so look up 15 rather than 0x8000. A new map is
         * built on every call.
         */
        fun map(): HashMap<Int, SpecificServiceFlags> {
            val map = HashMap<Int, SpecificServiceFlags>()
            map[10] = CAIP_SRVC_BRIDGE
            map[11] = CAIP_SRVC_UNICAST
            map[14] = CAIP_SRVC_GROUP_NAME
            map[15] = CAIP_SRVC_GROUP_HEADER
            map[13] = CAIP_SRVC_DMC_TOPO
            map[12] = CAIP_SRVC_DMC_GROUP_EVENT
            return map
        }
    }
}
