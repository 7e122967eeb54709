/*
 * Parses and rebuilds the volumes configuration record. The constructor reads a volume ID byte and
 * five config bytes, and splits each config byte into a high and a low nibble that fill ten volume
 * fields. dataToSend packs those fields back into a seven-byte record, so callers can change
 * volumes between parsing and sending. Equality and hashing look only at volumeID, so a HashSet
 * keeps one instance per ID, while deepEquals compares every field.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class VolumesConfigParam constructor(data: List<Byte>) : ConfigsParam(data) {

    /**
     * Positions within the record; dataToSend puts the config type id at position 0.
     */
    private val volume_id_offset = 1
    private val volume_config0_offset = 2
    private val volume_config1_offset = 3
    private val volume_config2_offset = 4
    private val volume_config3_offset = 5
    private val volume_config4_offset = 6

    // each config byte holds two 4-bit volumes: high nibble and low nibble
    private val volume_config_big = 7 downTo 4
    private val volume_config_little = 3 downTo 0

    /**
     * Each field stays 0 when the record is too short to parse; volumes are expected in 0..15 so
     * each fits a nibble when packed.
     */
    var volumeID: Byte = 0
    var standByVolume: Byte = 0
    var groupingVolume: Byte = 0
    var ag1Volume: Byte = 0
    var ag2Volume: Byte = 0
    var fmVolume: Byte = 0
    var a2dp1Volume: Byte = 0
    var a2dp2Volume: Byte = 0
    var levelDependentVolume: Byte = 0
    var selfHearingVolume: Byte = 0
    var mixSensitivityVolume: Byte = 0

    init {
        // Requires at least seven bytes of data, checked against the last offset; shorter input
        // leaves every field at 0 and logs nothing.
        if(data.size>volume_config4_offset) {
            volumeID = payloadData[volume_id_offset]

            // The pairing here mirrors makeBitfieldConfig0 through 4: the field given the 7 downTo
            // 4 range is the one shifted left by four when sending.
            var bitValue = getBitBoolMap(payloadData[volume_config0_offset])
            standByVolume = bitfieldsToByte(bitValue, volume_config_big)
            groupingVolume = bitfieldsToByte(bitValue, volume_config_little)

            bitValue = getBitBoolMap(payloadData[volume_config1_offset])
            ag1Volume = bitfieldsToByte(bitValue, volume_config_big)
            ag2Volume = bitfieldsToByte(bitValue, volume_config_little)

            bitValue = getBitBoolMap(payloadData[volume_config2_offset])
            fmVolume = bitfieldsToByte(bitValue, volume_config_big)
            a2dp1Volume = bitfieldsToByte(bitValue, volume_config_little)

            bitValue = getBitBoolMap(payloadData[volume_config3_offset])
            a2dp2Volume = bitfieldsToByte(bitValue, volume_config_big)
            levelDependentVolume = bitfieldsToByte(bitValue, volume_config_little)

            bitValue = getBitBoolMap(payloadData[volume_config4_offset])
            selfHearingVolume = bitfieldsToByte(bitValue, volume_config_big)
            mixSensitivityVolume = bitfieldsToByte(bitValue, volume_config_little)

            Log.d(TAG, "volumeID - $volumeID")
            Log.d(TAG, "standByVolume - $standByVolume")
            Log.d(TAG, "groupingVolume - $groupingVolume")
            Log.d(TAG, "ag1Volume - $ag1Volume")
            Log.d(TAG, "ag2Volume - $ag2Volume")
            Log.d(TAG, "fmVolume - $fmVolume")
            Log.d(TAG, "a2dp1Volume - $a2dp1Volume")
            Log.d(TAG, "a2dp2Volume - $a2dp2Volume")
            Log.d(TAG, "levelDependentVolume - $levelDependentVolume")
            Log.d(TAG, "selfHearingVolume - $selfHearingVolume")
            Log.d(TAG, "mixSensitivityVolume - $mixSensitivityVolume")
        }
    }

    /**
     * Matches the seven bytes dataToSend produces: the type id plus six data bytes.
     */
    override val recordSize: Int get() {
        return 7
    }

    override val configType: ConfigType get() {
        return ConfigType.CAIP_CFG_PARAM_VOLUMES
    }

    /**
     * Builds the outgoing record: the config type id, a zero byte in the volume ID position, then
     * the five packed pairs in the order they were parsed.
     */
    override fun dataToSend(): List<Byte> {
        return listOf(configType.id,
            0.toByte(),
            makeBitfieldConfig0().toByte(),
            makeBitfieldConfig1().toByte(),
            makeBitfieldConfig2().toByte(),
            makeBitfieldConfig3().toByte(),
            makeBitfieldConfig4().toByte())
    }

    /**
     * Puts the first volume in the high nibble and ORs in the second, so standByVolume 5 and
     * groupingVolume 3 give 0x50 or 0x03 = 0x53 (83). A second value above 15 would spill into the
     * high nibble.
     */
    private fun makeBitfieldConfig0(): Int{
        return (standByVolume.toInt() shl 4) or groupingVolume.toInt()
    }
    private fun makeBitfieldConfig1(): Int{
        return (ag1Volume.toInt() shl 4) or ag2Volume.toInt()
    }
    private fun makeBitfieldConfig2(): Int{
        return (fmVolume.toInt() shl 4) or a2dp1Volume.toInt()
    }
    private fun makeBitfieldConfig3(): Int{
        return (a2dp2Volume.toInt() shl 4) or levelDependentVolume.toInt()
    }
    private fun makeBitfieldConfig4(): Int{
        return (selfHearingVolume.toInt() shl 4) or mixSensitivityVolume.toInt()
    }

    /**
     * Compares the ID and all ten volumes; two records with the same volumeID but different levels
     * pass equals yet fail this check.
     */
    fun deepEquals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as VolumesConfigParam

        if (volumeID != other.volumeID) return false
        if (standByVolume != other.standByVolume) return false
        if (groupingVolume != other.groupingVolume) return false
        if (ag1Volume != other.ag1Volume) return false
        if (ag2Volume != other.ag2Volume) return false
        if (fmVolume != other.fmVolume) return false
        if (a2dp1Volume != other.a2dp1Volume) return false
        if (a2dp2Volume != other.a2dp2Volume) return false
        if (levelDependentVolume != other.levelDependentVolume) return false
        if (selfHearingVolume != other.selfHearingVolume) return false
        if (mixSensitivityVolume != other.mixSensitivityVolume) return false

        return true
    }

    /**
     * Stays consistent with equals by hashing only volumeID.
     */
    override fun hashCode(): Int {
        return volumeID.toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) return false

        other as VolumesConfigParam

        return volumeID == other.volumeID
    }

    override val TAG get() = "VolumesConfigParam"
}
