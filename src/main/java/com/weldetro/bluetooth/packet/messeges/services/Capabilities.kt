/*
 * Holds a unit's group capabilities and converts them to and from a three-byte bitfield. The
 * constructor decodes the mid and high bytes of received data into the public fields. dataToSend
 * packs the fields back into low, mid and high bytes, in that order. The fields are mutable, so a
 * decoded instance can be edited and re-encoded. Data shorter than three bytes leaves every field
 * at its default.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.toInt
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable
import kotlin.experimental.and

class Capabilities(data: List<Byte>) : Encodable {
    var maximumNumberOfUnits = 0 // 4 bits
    var dmcVersion = 0 // 4 bits
    var isBridgeDisabled = false
    var isUnicastDisabled = false
    var maximumMPRs = 0 // 3 bits
    var maximumSimultaneousTalkers = 0 // 3 bits

    // region encode
    override fun dataToSend(): List<Byte> {
        val fullList = mutableListOf<Byte>()
        // Byte order must match the offsets used when decoding: index 0 is low, 1 is mid and 2 is
        // high.
        fullList.add(encodeLowBitfield())
        fullList.add(encodeMidBitfield())
        fullList.add(encodeHighBitfield())

        return fullList
    }

    private fun encodeLowBitfield(): Byte {
        // The low byte is always sent as zero, and decoding does not read it.
        val value = 0 shl 7
        return value.toByte()
    }

    private fun encodeMidBitfield(): Byte {
        //       3 bits                      3 bits                 1 bit                     1 bit
        val value =
            (maximumSimultaneousTalkers shl 5) or (maximumMPRs shl 2) or (isUnicastDisabled.toInt() shl 1) or isBridgeDisabled.toInt()
        return value.toByte()
    }

    private fun encodeHighBitfield(): Byte {
        //       4 bits                     4 bits
        val value = (dmcVersion shl 4) or maximumNumberOfUnits
        return value.toByte()
    }
    // endregion encode

    // region decode
    init {
        // Only bytes 1 and 2 are read, and anything past index 2 is ignored.
        if (data.size >= 3) {
            maximumNumberOfUnits =
                parseMaximumNumberOfUnits(data[HIGH_OFFSET]) // 4 bits
            dmcVersion =
                parseDMCVersion(data[HIGH_OFFSET]) // 4 bits
            isBridgeDisabled = parseIsBridgeDisabled(data[MID_OFFSET]) // 1 bit
            isUnicastDisabled = parseIsUnicastDisabled(data[MID_OFFSET]) // 1 bit
            maximumMPRs = parseMaximumMPRs(data[MID_OFFSET]) // 3 bits
            maximumSimultaneousTalkers = parseMaximumSimultaneousTalkers(data[MID_OFFSET]) // 3 bits

            Log.d(javaClass.name, "maximumNumberOfUnits - $maximumNumberOfUnits")
            Log.d(javaClass.name, "dmcVersion - $dmcVersion")
            Log.d(javaClass.name, "isBridgeDisabled - $isBridgeDisabled")
            Log.d(javaClass.name, "isUnicastDisabled - $isUnicastDisabled")
            Log.d(javaClass.name, "maximumMPRs - $maximumMPRs")
            Log.d(javaClass.name, "maximumSimultaneousTalkers - $maximumSimultaneousTalkers")
        }
    }

    private fun parseMaximumNumberOfUnits(bitfield: Byte): Int {
        return (bitfield and MAX_NUMBER_OF_UNITS_MASK).toInt()
    }

    private fun parseDMCVersion(bitfield: Byte): Int {
        // Masking with 0xFF before shifting undoes sign extension: 0xF0 becomes -16 as an Int and
        // 240 after masking, so the version reads 15 rather than -1.
        return ((bitfield and DMC_VERSION_MASK).toInt() and 0xFF) shr 4
    }

    private fun parseMaximumSimultaneousTalkers(bitfield: Byte): Int {
        // E.g. mid byte 0xB5 (1011 0101) yields 5 talkers, 5 MPRs, unicast not disabled and bridge
        // disabled.
        return ((bitfield and MAX_SIMULTENEOUS_TALKERS_MASK).toInt() and 0xFF) shr 5
    }

    private fun parseMaximumMPRs(bitfield: Byte): Int {
        // This mask clears the sign bit, so no 0xFF masking is needed before the shift.
        return (bitfield and MAX_MPR_MASK).toInt() shr 2
    }

    private fun parseIsUnicastDisabled(bitfield: Byte): Boolean {
        return (bitfield and IS_UNICAST_DISABLED_MASK).toInt() shr 1 == 1
    }

    private fun parseIsBridgeDisabled(bitfield: Byte): Boolean {
        return (bitfield and IS_BRIDGE_MASK).toInt() == 1
    }
    // endregion decode

    companion object {
        private const val LOW_OFFSET = 0
        private const val MID_OFFSET = 1
        private const val HIGH_OFFSET = 2

        /* high byte */
        private const val MAX_NUMBER_OF_UNITS_MASK = 0x0F.toByte() // 0000 1111
        private const val DMC_VERSION_MASK = 0xF0.toByte()  // 1111 0000

        /* mid byte */
        private const val MAX_SIMULTENEOUS_TALKERS_MASK = 0xE0.toByte() // 1110 0000
        private const val MAX_MPR_MASK = 0x1C.toByte() // 0001 1100
        private const val IS_UNICAST_DISABLED_MASK = 0x02.toByte() // 0000 0010
        private const val IS_BRIDGE_MASK = 0x01.toByte() // 0000 0001
    }
}
