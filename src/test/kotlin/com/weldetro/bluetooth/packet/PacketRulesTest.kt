/*
 * Checks the byte layout of packets and config parameters without any connection. Cases parse
 * fixed bytes into message objects and compare fields, or encode objects and compare bytes, and
 * most do both. Covered are bitfields and nibble-packed volumes, 16-bit values that must read
 * unsigned, UTF-8 name length, FM frequencies as big-endian hundredths, the state service, group
 * header and members with the member requests they trigger, and service, unicast, topology and
 * battery bitmaps. The bytes helper comes from StandInHeadset.
 */
package com.weldetro.bluetooth.packet

import com.weldetro.bluetooth.StateType
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupHeader
import com.weldetro.bluetooth.packet.messeges.fm.FMPlayStation
import com.weldetro.bluetooth.packet.messeges.fm.FMSetFrequency
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.Capabilities
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServices
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServicesResponse
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.PublicSWVersionParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWConfigParamNew
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWInternalVersionConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInHeadset.Companion.bytes

@RunWith(RobolectricTestRunner::class)
class PacketRulesTest {

    @Test
    fun configParamsParseAndEncodeTheirBitfields() {
        val user = UserConfigParam(bytes(0x00, 0x25, 0x95, 0xA8).toList())
        assertEquals(2, user.dmcGroupChannel)
        assertEquals(Language.ITALIAN, user.selectedLanguage)
        assertEquals(UserConfigParam.Sensetivity.HIGH, user.voiceActivitySensetivity)
        assertEquals(UserConfigParam.Sensetivity.MEDIUM, user.microphoneSensetivity)
        assertEquals(UserConfigParam.FMRegion.WORLDWIDE, user.fmRegion)
        assertTrue(user.isFMRDSEnabled && user.isVoicePromptsEnabled && !user.isASREnable)
        assertTrue(user.isDMCAudioMixEnable && user.isLevelDependEnable && user.is2WayRadioSharingEnable)
        assertFalse(user.is2WayRadioEnable || user.isSelfHearingEnable)
        // Moving the channel from 2 to 3 turns 0x25 into 0x35, and moving the region from
        // WORLDWIDE to JAPAN turns 0x95 into 0x97. Each setter rewrites only its own bits, so 0x00
        // and 0xA8 stay as they were.
        user.dmcGroupChannel = 3
        user.fmRegion = UserConfigParam.FMRegion.JAPAN
        assertArrayEquals(bytes(0x10, 0x04, 0x00, 0x35, 0x97, 0xA8), SetParamsConfigs(user).byteArrayToSend())

        // Each byte after the first two holds two volumes, high nibble first: 0x8F gives 8 and 15,
        // 0xA1 gives 10 and 1, and so on up to 0x43, which gives 4 and 3.
        val volumes = VolumesConfigParam(bytes(0x02, 0x00, 0x8F, 0xA1, 0x69, 0x95, 0x43).toList())
        assertEquals(listOf<Byte>(8, 15, 10, 1, 6, 9, 9, 5, 4, 3), with(volumes) {
            listOf(standByVolume, groupingVolume, ag1Volume, ag2Volume, fmVolume, a2dp1Volume, a2dp2Volume,
                levelDependentVolume, selfHearingVolume, mixSensitivityVolume)
        })
        // Encoding returns the exact input, the two leading bytes included.
        assertEquals(bytes(0x02, 0x00, 0x8F, 0xA1, 0x69, 0x95, 0x43).toList(), volumes.dataToSend())

        val hardware = HardwareConfigParam(bytes(0x01, 0x0A).toList())
        assertEquals(VendorType.UVEX, hardware.vendorType)
        assertTrue(hardware.isLiIonBattery && !hardware.isFMEnabled)

        val languages = SupportedLanguageListConfigParam(bytes(0x05, 0x08, 0x21).toList())
        assertEquals(listOf(Language.ENGLISH_US, Language.ITALIAN, Language.HEBREW), languages.languageList)
        // A second raw value, 0x0C, also maps to ENGLISH_US.
        assertEquals(Language.ENGLISH_US, Language.from(0x0C))
    }

    @Test
    fun sixteenBitFieldsReadALowByteOf0x80OrMoreUnsigned() {
        // Read as big-endian unsigned pairs, 0x00 0xFF gives 255 and 0x01 0x80 gives 384. A signed
        // low byte would turn the latter into 256 - 128 = 128.
        val asr = ASRThresholdConfigParam(bytes(0x81, 0x00, 0xFF, 0x01, 0x80).toList())
        assertEquals(listOf(255, 384), listOf(asr.sensitivity, asr.version))
        // The pairs 0x00 0x02 and 0x00 0x80 give 2 and 128, which combine into 2.128.
        assertEquals(2.128, PublicSWVersionParamConfig(bytes(0x03, 0x00, 0x40, 0x00, 0x02, 0x00, 0x80).toList()).firmwareVersion, 0.0)
        val internal = SWInternalVersionConfigParam(bytes(0x04, 0x00, 0xC1, 0x00, 0x02, 0x00, 0x90, 0x01, 0x80, 0, 0, 0, 0, 0, 0).toList())
        // deviceLetter comes back as the number 193 (0xC1), not as a character; 0x90 is 144 and
        // 0x01 0x80 is 384.
        assertEquals(listOf("193", "2", "144", "384"), with(internal) { listOf(deviceLetter, "$version", "$subVersion", "$softwareRevision") })
        val new = SWConfigParamNew(bytes(0x06, 0x41, 0, 0x00, 0x02, 0x00, 0x90, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x80).toList())
        // Here too, 0x00 0x90 reads as 144 and 0x01 0x80 as 384, not as signed values.
        assertEquals(listOf(2, 144, 384), listOf(new.version, new.subVersion, new.externalFlashRevision))
    }

    @Test
    fun friendlyNameLengthCountsItsUtf8Bytes() {
        // ë takes two UTF-8 bytes, so the three-character name is sent with length 4 after opcode
        // 0x12.
        assertArrayEquals(bytes(0x12, 4) + "Zo\u00EB".toByteArray(), SetFriendlyName("Zo\u00EB").byteArrayToSend())
    }

    @Test
    fun fmStationsTravelAsBigEndianHundredths() {
        // Each station is two big-endian bytes of hundredths: 0x28D2 is 10450 (104.5), 0x222E is
        // 8750 (87.5), 0x26AC is 9900 (99.0), and zero pairs give 0.0. The 0x05 before them comes
        // back as stationToUpdate.
        val stations = FMStationParamConfig(bytes(0x80, 0x05, 0x28, 0xD2, 0x22, 0x2E, 0x00, 0x00, 0x26, 0xAC, 0, 0, 0, 0).toList())
        assertEquals(5, stations.stationToUpdate)
        assertEquals(listOf(104.5, 87.5, 0.0, 99.0, 0.0, 0.0), stations.stationList)
        // Encoding writes 0x00 where the parsed packet held stationToUpdate, followed by only as
        // many pairs as stations given.
        assertEquals(bytes(0x80, 0x00, 0x28, 0xD2, 0x22, 0x2E).toList(), FMStationParamConfig(arrayListOf(104.5, 87.5)).dataToSend())

        // FMTurnOn writes a frequency as 0x02 plus two bytes, a station index as 0x01 plus one
        // byte, and only 0x00 when given no argument.
        assertArrayEquals(bytes(0x30, 0x01, 0x00, 0x02, 0x28, 0xD2), FMTurnOn(104.5).byteArrayToSend())
        assertArrayEquals(bytes(0x30, 0x01, 0x00, 0x01, 0x03), FMTurnOn(3).byteArrayToSend())
        assertArrayEquals(bytes(0x30, 0x01, 0x00, 0x00), FMTurnOn().byteArrayToSend())
        assertArrayEquals(bytes(0x30, 0x01, 0x08, 0x02, 0x22, 0x2E), FMSetFrequency(87.5).byteArrayToSend())
        assertArrayEquals(bytes(0x30, 0x01, 0x02, 0x00), FMPlayStation(7).byteArrayToSend())

        // 76.1 * 100 is just below 7610 in binary floating point
        assertEquals(bytes(0x80, 0x00, 0x1D, 0xBA).toList(), FMStationParamConfig(arrayListOf(76.1)).dataToSend())
        // 0x1DBA is 7610, so all three encoders round the product to the nearest hundredth rather
        // than truncating it to 7609.
        assertArrayEquals(bytes(0x30, 0x01, 0x00, 0x02, 0x1D, 0xBA), FMTurnOn(76.1).byteArrayToSend())
        assertArrayEquals(bytes(0x30, 0x01, 0x08, 0x02, 0x1D, 0xBA), FMSetFrequency(76.1).byteArrayToSend())
    }

    @Test
    fun stateServiceReadsEveryField() {
        // The pair 0x28 0xD2 is 10450 hundredths, so currentStation reads 104.5.
        val state = UpdateStateService(bytes(0x50, 0x05, 0x01, 0x28, 0xD2, 0x02, 0x03, 0x02, 0x01).toList())
        assertEquals(State.FM_ACTIVE, state.state)
        assertEquals(FMState.ACTIVE, state.fmState)
        assertEquals(104.5, state.currentStation, 0.0)
        assertEquals(2, state.currentSelectedIndex)
        assertEquals(MobileCallState.HOLD, state.callState)
        assertEquals(MobileCallDirection.INCOMING, state.callDirection)
        assertEquals(DMCGroupState.TALK, state.dmcGroupState)
    }

    @Test
    fun groupHeaderAndMembersRoundTripAndDriveTheMemberRequests() {
        val headerBytes = bytes(0x01, 0x03, 0x0F, 0x12, 0x34, 0x00, 0x07, 0x00, 0x00)
        val header = GroupHeader(headerBytes.toList())
        // The member bitmap 0x00 0x07 sets bits 0, 1 and 2.
        assertEquals(listOf<Byte>(0, 1, 2), header.members)
        assertFalse(header.isEmptyGroup())
        // SendGroupHeader puts 0x91 in front of the header bytes and leaves them unchanged.
        assertArrayEquals(bytes(0x91) + headerBytes, SendGroupHeader(header).byteArrayToSend())
        // A header whose id mask is 0xFF 0xFF and whose member bits are all clear counts as empty.
        assertTrue(GroupHeader(bytes(0, 0, 0, 0xFF, 0xFF, 0, 0, 0, 0).toList()).isEmptyGroup())
        val wide = GroupHeader(bytes(0x01, 0x03, 0x0F, 0x12, 0x34, 0x01, 0x80, 0x02, 0x01).toList())
        // Bitmaps are 16-bit big-endian: 0x01 0x80 is 0x0180, giving bits 7 and 8, and 0x02 0x01
        // is 0x0201, giving bits 0 and 9.
        assertEquals(listOf(listOf<Byte>(7, 8), listOf<Byte>(0, 9)), listOf(wide.members, wide.multicast))

        // Three address bytes, member id 2, three capability bytes, then 0x03 and the three bytes
        // of Bob.
        val memberBytes = bytes(0x11, 0x21, 0x31, 0x02, 0x00, 0x84, 0x1F, 0x03) + "Bob".toByteArray()
        val member = GroupMember(memberBytes.toList())
        assertEquals(2.toByte(), member.memberId)
        assertEquals("Bob", member.name)
        assertEquals(4, member.capabilities!!.maximumSimultaneousTalkers)
        assertEquals(memberBytes.toList(), member.dataToSend())
        // With null capabilities, the three capability bytes are left out of the encoding.
        assertEquals(bytes(0x11, 0x21, 0x31, 0x02, 0x03).toList() + "Bob".toByteArray().toList(),
            GroupMember(member.bdAddresLap, 2, null, "Bob").dataToSend())

        val sent = mutableListOf<List<Byte>>()
        val info = CurrentDMCGroupInfo(header, object : SendingMessagesListener {
            override fun sendMessage(data: ByteArray) { sent.add(data.toList()) }
            override fun sendMessage(data: ByteArray, sendingType: StateType) {}
        })
        assertEquals(GroupRole.MEMBER, info.groupRole)
        info.updateMemberList(GroupMember(listOf(1, 1, 1), 0, Capabilities(listOf()), "Ann"), null, arrayListOf(0))
        info.updateMemberList(GroupMember(listOf(2, 2, 2), 1, Capabilities(listOf()), "Me"), null, arrayListOf(0))
        // Together, the two updates send one 0x81 request for each of the header's three member
        // ids, in order.
        assertEquals(listOf(bytes(0x81, 0).toList(), bytes(0x81, 1).toList(), bytes(0x81, 2).toList()), sent)
        assertEquals(listOf("Ann"), info.getGroupMemberListWithoutMe().map { it!!.name })
        // Only member 0, the one id in the list passed last to updateMemberList, comes out on
        // range.
        assertEquals(listOf(true, false), info.groupMembersList.map { it!!.isOnRange })
    }

    @Test
    fun serviceUpdatesDecodeTheirBitmaps() {
        // Subscribing to every flag of both enums yields 0x22 0xF1 0xFC 0x00, and parsing those
        // same bytes returns every flag.
        assertArrayEquals(bytes(0x22, 0xF1, 0xFC, 0x00), SubscribeToServices(AgnosticsServiceFlags.valuesList(),
            SpecificServiceFlags.valuesList()).byteArrayToSend())
        val subscribed = SubscribeToServicesResponse(bytes(0x22, 0xF1, 0xFC, 0x00).toList())
        assertEquals(AgnosticsServiceFlags.values().toSet(), subscribed.servicesList.toSet())
        assertEquals(SpecificServiceFlags.values().toSet(), subscribed.specificServicesList.toSet())
        // from(rawFlag) returns, for each flag, the flag it was taken from.
        assertEquals(SpecificServiceFlags.values().toList(), SpecificServiceFlags.values().map { SpecificServiceFlags.from(it.rawFlag) })

        // 0x00 0x04 sets bit 2 for the active list, and 0x01 0x84 is 0x0184, giving bits 2, 7 and
        // 8 for the configured list.
        val unicast = UpdateUnicastService(bytes(0x64, 0x01, 0x00, 0x04, 0x01, 0x84).toList())
        assertEquals(UnicastState.ACTIVE, unicast.state)
        assertEquals(listOf<Byte>(2), unicast.activeList)
        assertEquals(listOf<Byte>(2, 7, 8), unicast.configuredList)
        // 0x01 0x05 is 0x0105, giving bits 0, 2 and 8.
        assertEquals(listOf<Byte>(0, 2, 8), UpdateGroupTopologyService(bytes(0x62, 0x01, 0x05, 0x01).toList()).members)

        // 0xD0 is 0x80 plus 0x50, and 0x50 is 80. The charge matches the 0x51 0x50 packet in the
        // handler test, with charging set as well.
        val battery = UpdateBatteryService(bytes(0x51, 0xD0).toList())
        assertTrue(battery.isCharging)
        assertEquals(80, battery.batteryCharge)
    }
}
