/*
 * Stand-in for the headset: a Bluetooth headset that speaks CAIP over an RFCOMM link, and the
 * phone's Bluetooth stack around it, for Robolectric tests only (test class path).
 *
 * start() makes Robolectric's Bluetooth adapter enabled with one device, address 00:0A:9B:...,
 * connected through the headset profile, and sits at the other end of the RFCOMM socket the app
 * opens (Robolectric's socket pipes). It answers every command the app sends with the reply the
 * app waits for, from the state it keeps (the public fields below, which a test may change before
 * start(), or later with perform { ... }; groupId = null and members.clear() for no group).
 *
 *     val headset = StandInHeadset().start()          // in the test, before the app connects
 *     ...start the app / CAIPHeadsetHandler...
 *     headset.awaitQuiet()                            // idles the main looper until traffic stops
 *     headset.received(0x12)                          // every packet the app sent with opcode 0x12
 *     headset.receivedEvents()                        // the CAIPCommands of its control packets
 *     headset.incomingCall(); headset.pairingEvent(2, 3); headset.send(0x51, 0x32)
 *     headset.turnOff(); headset.disconnect(); headset.bluetoothOff()
 *     headset.answering = false                       // commands get no answer from now on
 *     headset.stop()                                  // in @After
 *
 * Robolectric keeps one RFCOMM socket per test: once the app has closed it, it cannot connect
 * again within that test.
 */
package standin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Looper
import com.weldetro.bluetooth.packet.CAIPCommands
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class StandInHeadset(val address: String = "00:0A:9B:12:34:56") {

    // Settings and names
    @Volatile var version = 1
    @Volatile var friendlyName = "Rider One"
    @Volatile var speedDial = "0501234567"
    @Volatile var emergencyNumber = "112"
    /** The vendor in the hardware config; the app accepts 1 only. */
    @Volatile var vendor = 1
    @Volatile var hasFm = true
    /** User config record: type 00, chan<<4|lang, va<<6|mic<<4|asr<<3|prompts<<2|region<<1|rds, mix<<7|2way<<6|levelDep<<5|selfHear<<4|share<<3. */
    @Volatile var userConfig = bytes(0x00, 0x00, 0x5D, 0xA0)
    /** Volumes record: type 02, volume id, then five bytes of two 4-bit volumes each. */
    @Volatile var volumes = bytes(0x02, 0x00, 0x88, 0xAA, 0x69, 0x95, 0x43)
    /** Bit n: language n supported. */
    @Volatile var languagesMask = 0x0FFF
    /** The six FM presets in hundredths of MHz, 0 for an empty slot. */
    val fmStations = intArrayOf(8750, 10450, 9900, 0, 0, 0)

    // State service (50)
    @Volatile var state = STAND_BY
    @Volatile var fmState = 0
    @Volatile var station = 10450
    @Volatile var preset = 0
    @Volatile var callState = 0
    @Volatile var callDirection = 0xFF
    @Volatile var dmcGroupState = 0
    @Volatile var batteryPercent = 80
    @Volatile var charging = false

    // Active DMC group: null groupId means none; members by id, in ascending order
    @Volatile var groupId: Int? = 0x1234
    @Volatile var myId = 0
    @Volatile var maxUnits = 15
    val members = sortedMapOf(0 to "Me", 1 to "Rider 1", 2 to "Rider 2")
    @Volatile var unicastState = 0
    @Volatile var unicastActive = 0
    @Volatile var unicastConfigured = 0
    @Volatile var bridgeState = 0
    private var pairingRole = 0
    private var stateBeforeCall = STAND_BY
    private var pendingGroup: IntArray? = null
    private val pendingMembers = ArrayList<Int>()

    lateinit var adapter: BluetoothAdapter
    lateinit var device: BluetoothDevice
    private lateinit var proxy: BluetoothHeadset
    private lateinit var socket: BluetoothSocket
    private lateinit var toApp: OutputStream
    private lateinit var fromApp: InputStream
    private lateinit var appInput: InputStream

    /** False: commands are still recorded but get no answer (for the apps' timeouts). */
    @Volatile var answering = true

    private val commands = CopyOnWriteArrayList<ByteArray>()
    private val actions = LinkedBlockingQueue<() -> Unit>()
    private val pending = ByteArrayOutputStream()
    @Volatile private var running = false
    @Volatile private var linkUp = true
    @Volatile private var lastTraffic = 0L
    private var thread: Thread? = null

    private val application: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Enables the adapter with the headset connected and starts answering on the socket.
     */
    fun start(): StandInHeadset {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        adapter = application.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        device = adapter.getRemoteDevice(address)
        proxy = Shadow.newInstanceOf(BluetoothHeadset::class.java)
        shadowOf(proxy).addConnectedDevice(device)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, proxy)
        shadowOf(adapter).setBondedDevices(setOf(device))
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        toApp = shadowOf(socket).inputStreamFeeder
        fromApp = shadowOf(socket).outputStreamSink
        appInput = socket.inputStream
        running = true
        thread = Thread({ loop() }, "StandInHeadset").also { it.isDaemon = true; it.start() }
        return this
    }

    fun stop() {
        running = false
        thread?.join(2000)
    }

    // What the app sent ----------------------------------------------------------------------

    /** Every packet the app sent, one per command, in order. */
    val received: List<ByteArray> get() = commands.toList()

    fun received(opcode: Int): List<ByteArray> = commands.filter { (it[0].toInt() and 0xFF) == opcode }

    /** The events of the control (30) packets the app sent. */
    fun receivedEvents(): List<CAIPCommands> = received(0x30).mapNotNull { p ->
        val event = ((p[1].toInt() and 0xFF) shl 8) or (p[2].toInt() and 0xFF)
        CAIPCommands.values().firstOrNull { it.rawFlag == event }
    }

    // Waiting, with the main looper idled -------------------------------------------------------

    fun await(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Until no packet has moved either way for [quietMs], counted from the call at the earliest. */
    fun awaitQuiet(quietMs: Long = 400, timeoutMs: Long = 15_000): Boolean {
        val start = System.currentTimeMillis()
        return await(timeoutMs) { actions.isEmpty() && System.currentTimeMillis() - maxOf(start, lastTraffic) > quietMs }
    }

    /** Until the app has finished its startup exchange (it subscribes last) and traffic stops. */
    fun awaitStartup(timeoutMs: Long = 15_000): Boolean =
        await(timeoutMs) { received(0x22).isNotEmpty() } && awaitQuiet()

    // Events pushed to the app -----------------------------------------------------------------

    /** Runs [action] on the headset's own thread, in order with the packets it answers. */
    fun perform(action: StandInHeadset.() -> Unit) {
        actions.put { action() }
    }

    fun send(vararg packet: Int) = perform { write(bytes(*packet)) }

    fun pushState() = perform { write(stateBytes()) }

    fun incomingCall() = perform { startCall(INCOMING) }

    fun answerCall() = perform { callState = 2; write(stateBytes()) }

    fun endCall() = perform { finishCall() }

    fun battery(percent: Int, isCharging: Boolean) = perform {
        batteryPercent = percent; charging = isCharging; write(batteryBytes())
    }

    /** A DMC group event: role 1 member, 2 master; event 0 idle, 1 start, 2 pass, 3 new member, 4 rejected, 5 full. */
    fun pairingEvent(role: Int, event: Int) = send(0x63, (role shl 6) or event)

    /** A rider joins the group being paired as master (creating it if there is none). */
    fun newMember(name: String) = perform {
        if (groupId == null) newGroup(0, mapOf(0 to friendlyName))
        members[(0..7).first { it !in members }] = name
        write(bytes(0x63, (MASTER shl 6) or 3))
        write(headerBytes())
    }

    /** Pairing as member succeeded: the headset is now in another rider's group. */
    fun joinedGroup(hostName: String = "Host") = perform {
        newGroup(1, mapOf(0 to hostName, 1 to friendlyName))
        write(bytes(0x63, (MEMBER shl 6) or 2))
        write(headerBytes())
    }

    /** The headset reports it is switching off, then the link and the headset profile drop. */
    fun turnOff() {
        send(0x53, 0x04)
        awaitQuiet()
        disconnect()
    }

    /** The headset drops out of the headset profile and stops answering. */
    fun disconnect() {
        linkUp = false
        shadowOf(proxy).removeDevice(device)
        application.sendBroadcast(Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
            .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The phone's Bluetooth is switched off (the headset disconnects first). */
    fun bluetoothOff() {
        disconnect()
        shadowOf(adapter).setEnabled(false)
        application.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_ON))
        shadowOf(Looper.getMainLooper()).idle()
    }

    // The link ------------------------------------------------------------------------------

    private fun loop() {
        while (running) {
            try {
                val available = fromApp.available()
                if (available > 0) {
                    val chunk = ByteArray(available)
                    val count = fromApp.read(chunk, 0, available)
                    pending.write(chunk, 0, count)
                    lastTraffic = System.currentTimeMillis()
                    splitCommands()
                }
                actions.poll(5, TimeUnit.MILLISECONDS)?.invoke()
            } catch (e: IOException) {
                Thread.sleep(5)
            }
        }
    }

    private fun splitCommands() {
        var data = pending.toByteArray()
        while (data.isNotEmpty()) {
            val length = commandLength(data)
            if (length > data.size) break
            val command = data.copyOf(length)
            data = data.copyOfRange(length, data.size)
            commands.add(command)
            if (linkUp && answering) answer(command)
        }
        pending.reset()
        pending.write(data)
    }

    private fun commandLength(p: ByteArray): Int {
        fun at(i: Int) = if (i < p.size) p[i].toInt() and 0xFF else Int.MAX_VALUE - 16
        return when (at(0)) {
            0x01, 0x02, 0x03, 0x04, 0x80, 0x82 -> 1
            0x00 -> 2 + at(1)
            0x10, 0x11, 0x12, 0x90 -> 2 + at(1)
            0x22 -> 4
            0x30 -> 4 + at(3)
            0x31 -> 3
            0x81 -> 2
            0x91 -> 10
            // lap, id, then the capabilities (whose first byte is always 0) when present, then the name
            0x92 -> if (at(5) == 0 && p.size >= 9) 9 + at(8) else 6 + at(5)
            0x93 -> 5
            else -> p.size
        }
    }

    /** One packet per chunk: waits until the app has read it before the next one goes. */
    private fun write(packet: ByteArray) {
        if (!linkUp) return
        try {
            toApp.write(packet)
            toApp.flush()
            lastTraffic = System.currentTimeMillis()
            val end = System.currentTimeMillis() + 2000
            while (appInput.available() > 0 && System.currentTimeMillis() < end) Thread.sleep(2)
            Thread.sleep(5)
        } catch (e: IOException) {
            // the app's reading end is gone
        }
    }

    // Answers ------------------------------------------------------------------------------

    private fun answer(p: ByteArray) {
        when (u(p, 0)) {
            0x03 -> write(bytes(version))
            0x04 -> write(text(0x42, friendlyName))
            0x01 -> write(text(0x41, speedDial))
            0x82 -> write(text(0xA0, emergencyNumber))
            0x00 -> write(configBytes((2 until p.size).map { u(p, it) }))
            0x12 -> { friendlyName = textOf(p); write(text(0x42, friendlyName)) }
            0x11 -> { speedDial = textOf(p); write(text(0x41, speedDial)) }
            0x90 -> { emergencyNumber = textOf(p); write(text(0xA0, emergencyNumber)) }
            0x10 -> setConfig(p)
            0x22 -> {
                write(p.copyOf())
                write(stateBytes())
                write(batteryBytes())
                write(headerBytes())
                write(topologyBytes())
                write(unicastBytes())
                write(bytes(0x65, bridgeState))
            }
            0x81 -> memberBytes(u(p, 1))?.let { write(it) }
            0x91 -> receiveGroupHeader(p)
            0x92 -> receiveGroupMember(p)
            0x93 -> unicast(p)
            0x30 -> control(p)
        }
    }

    private fun control(p: ByteArray) {
        val event = (u(p, 1) shl 8) or u(p, 2)
        val extra = (4 until p.size).map { u(p, it) }
        when (CAIPCommands.values().firstOrNull { it.rawFlag == event }) {
            CAIPCommands.Event_Fm_On -> {
                when (extra.size) {
                    1 -> playPreset(extra[0])
                    2 -> tune((extra[0] shl 8) or extra[1])
                }
                fmOn()
            }
            CAIPCommands.Event_Fm_Off -> { state = STAND_BY; fmState = 0 }
            CAIPCommands.Event_FM_play_station_index -> { playPreset(extra.firstOrNull() ?: 1); fmOn() }
            CAIPCommands.Event_Fm_Set_Frequency -> tune((extra[0] shl 8) or extra[1])
            CAIPCommands.Event_Fm_Seek_Up -> { tune(nextStation(10)); fmState = 1 }
            CAIPCommands.Event_Fm_Seek_Down -> { tune(nextStation(-10)); fmState = 1 }
            CAIPCommands.Event_Fm_Scan_Forward -> fmState = 2
            CAIPCommands.Event_Fm_Scan_Backward -> fmState = 3
            CAIPCommands.Event_Fm_Stop_Scan -> fmState = 1
            CAIPCommands.Event_Fm_Autotune -> { autotune(); return }
            CAIPCommands.Event_Phone_Voice_Dial, CAIPCommands.Event_Phone_Redial -> startCall(OUTGOING)
            CAIPCommands.Event_Phone_Speed_Dial -> if (speedDial.isNotEmpty()) startCall(OUTGOING)
            CAIPCommands.Event_Phone_End_Call, CAIPCommands.Event_Phone_Reject_Call -> finishCall()
            CAIPCommands.Event_DMC_Start_Master -> { pairingRole = MASTER; write(bytes(0x63, (MASTER shl 6) or 1)) }
            CAIPCommands.Event_DMC_Start_Member -> { pairingRole = MEMBER; write(bytes(0x63, (MEMBER shl 6) or 1)) }
            CAIPCommands.Event_DMC_Stop_Pairing -> write(bytes(0x63, pairingRole shl 6))
            CAIPCommands.Event_DMC_Delete_Group -> {
                groupId = null; members.clear(); unicastState = 0; unicastActive = 0; unicastConfigured = 0
                write(headerBytes())
            }
            CAIPCommands.Event_Other_Bridge -> { bridgeState = extra.firstOrNull() ?: 0; write(bytes(0x65, bridgeState)) }
            CAIPCommands.Event_Other_Toggle_Mute -> dmcGroupState = if (extra.firstOrNull() == 1) 2 else 0
            CAIPCommands.Event_Other_Factory_Reset -> {
                friendlyName = "Rider One"; speedDial = ""; emergencyNumber = ""
                state = STAND_BY; fmState = 0; preset = 0
            }
            null -> return
        }
        if (event shr 8 == 0x01 || event == CAIPCommands.Event_Other_Toggle_Mute.rawFlag ||
            event == CAIPCommands.Event_Other_Factory_Reset.rawFlag) {
            write(stateBytes())
        }
    }

    private fun setConfig(p: ByteArray) {
        val end = minOf(p.size, 2 + u(p, 1))
        val types = ArrayList<Int>()
        var i = 2
        while (i < end) {
            val type = u(p, i)
            val size = when (type) {
                0x00 -> 4; 0x01 -> 2; 0x02 -> 7; 0x03 -> 7; 0x05 -> 3; 0x80 -> minOf(14, end - i); 0x81 -> 5
                else -> end - i
            }
            val record = p.copyOfRange(i, minOf(i + size, end))
            when (type) {
                0x00 -> userConfig = record
                0x02 -> volumes = record
                0x80 -> for (n in 0 until 6) {
                    fmStations[n] = if (3 + 2 * n < record.size) (u(record, 2 + 2 * n) shl 8) or u(record, 3 + 2 * n) else 0
                }
            }
            types.add(type)
            i += size
        }
        write(configBytes(types))
    }

    private fun receiveGroupHeader(p: ByteArray) {
        val header = IntArray(9) { u(p, it + 1) }
        pendingGroup = header
        pendingMembers.clear()
        val mask = (header[5] shl 8) or header[6]
        pendingMembers.addAll((0..15).filter { (mask shr it) and 1 == 1 })
        members.clear()
        write(bytes(0x81, pendingMembers.firstOrNull() ?: freeId()))
    }

    private fun receiveGroupMember(p: ByteArray) {
        val id = u(p, 4)
        val nameStart = if (u(p, 5) == 0 && p.size >= 9) 9 else 6
        members[id] = String(p.copyOfRange(minOf(nameStart, p.size), p.size))
        pendingMembers.remove(id)
        val header = pendingGroup ?: return
        if (pendingMembers.isNotEmpty()) {
            write(bytes(0x81, pendingMembers.first()))
        } else {
            write(bytes(0x81, freeId()))
            pendingGroup = null
            myId = header[0]
            maxUnits = header[2]
            groupId = (header[3] shl 8) or header[4]
            write(headerBytes())
        }
    }

    private fun unicast(p: ByteArray) {
        val id = members.keys.firstOrNull { lap(it).contentEquals(p.copyOfRange(1, 4)) } ?: return
        when (u(p, 4)) {
            0 -> { unicastConfigured = 1 shl id; unicastState = 0; unicastActive = 0 }
            1 -> { unicastState = 1; unicastActive = 1 shl id; unicastConfigured = 1 shl id }
            2 -> { unicastState = 0; unicastActive = 0 }
        }
        write(unicastBytes())
    }

    private fun autotune() {
        val found = if (isJapan()) intArrayOf(7650, 8010, 8240, 8470, 9010, 9320)
        else intArrayOf(8810, 9150, 9530, 10020, 10370, 10580)
        state = FM_ACTIVE
        for (n in found.indices) {
            fmState = 4; station = found[n]; preset = n + 1
            write(stateBytes())
            Thread.sleep(100)
        }
        found.copyInto(fmStations)
        write(configBytes(listOf(0x80)))
        fmState = 1; station = found[0]; preset = 1
        write(stateBytes())
    }

    private fun startCall(direction: Int) {
        if (callState == 0) stateBeforeCall = state
        state = MOBILE_CALL; callState = 1; callDirection = direction
        write(stateBytes())
    }

    private fun finishCall() {
        state = stateBeforeCall; callState = 0; callDirection = 0xFF
        write(stateBytes())
    }

    private fun fmOn() { state = FM_ACTIVE; fmState = 1 }

    private fun playPreset(index: Int) {
        if (index in 1..6 && fmStations[index - 1] != 0) station = fmStations[index - 1]
        preset = index
    }

    private fun tune(frequency: Int) {
        station = frequency
        preset = fmStations.indexOf(frequency) + 1
    }

    private fun isJapan() = (u(userConfig, 2) shr 1) and 1 == 1

    private fun nextStation(step: Int): Int {
        val (low, high) = if (isJapan()) 7600 to 9500 else 8750 to 10800
        val next = station + step
        return if (next > high) low else if (next < low) high else next
    }

    private fun newGroup(id: Int, riders: Map<Int, String>) {
        groupId = 0x2000 + (System.nanoTime() and 0xFFF).toInt()
        myId = id
        members.clear()
        members.putAll(riders)
    }

    private fun freeId() = (0..15).first { it !in members && it !in pendingMembers }

    // Packets -------------------------------------------------------------------------------

    private fun stateBytes() = bytes(0x50, state, fmState, station shr 8, station and 0xFF, preset, callState, callDirection, dmcGroupState)

    private fun batteryBytes() = bytes(0x51, (if (charging) 0x80 else 0) or batteryPercent)

    private fun configBytes(types: List<Int>): ByteArray {
        val records = types.mapNotNull { record(it) }.fold(ByteArray(0)) { all, record -> all + record }
        return bytes(0x40, records.size) + records
    }

    private fun record(type: Int): ByteArray? = when (type) {
        0x00 -> userConfig
        0x01 -> bytes(0x01, (if (hasFm) 1 else 0) or 0x02 or (vendor shl 2))
        0x02 -> volumes
        0x03 -> bytes(0x03, 0x00, 0x40, 0x00, 0x02, 0x00, 0x0F)
        0x05 -> bytes(0x05, languagesMask shr 8, languagesMask and 0xFF)
        0x80 -> bytes(0x80, 0) + ByteArray(12) { n -> (if (n % 2 == 0) fmStations[n / 2] shr 8 else fmStations[n / 2]).toByte() }
        0x81 -> bytes(0x81, 0x01, 0x2C, 0x00, 0x01)
        else -> null
    }

    private fun headerBytes(): ByteArray {
        val id = groupId ?: return bytes(0x60, 0, 0, maxUnits, 0, 0, 0, 0, 0, 0)
        val mask = members.keys.fold(0) { all, member -> all or (1 shl member) }
        return bytes(0x60, myId, members.size, maxUnits, id shr 8, id and 0xFF, mask shr 8, mask and 0xFF, 0, 0)
    }

    private fun topologyBytes(): ByteArray {
        val mask = members.keys.fold(0) { all, member -> all or (1 shl member) }
        return bytes(0x62, mask shr 8, mask and 0xFF, 0x01)
    }

    private fun unicastBytes() = bytes(0x64, unicastState, unicastActive shr 8, unicastActive and 0xFF,
        unicastConfigured shr 8, unicastConfigured and 0xFF)

    private fun memberBytes(id: Int): ByteArray? {
        val name = members[id] ?: return null
        return bytes(0x61) + lap(id) + bytes(id, 0x00, 0x84, 0x1F, name.toByteArray().size) + name.toByteArray()
    }

    private fun lap(id: Int) = bytes(0x10 + id, 0x20 + id, 0x30 + id)

    private fun text(opcode: Int, value: String) = bytes(opcode, value.toByteArray().size) + value.toByteArray()

    private fun textOf(p: ByteArray) = String(p.copyOfRange(2, p.size))

    private fun u(p: ByteArray, i: Int) = if (i < p.size) p[i].toInt() and 0xFF else 0

    companion object {
        const val STAND_BY = 1
        const val MOBILE_CALL = 3
        const val FM_ACTIVE = 5
        const val OUTGOING = 1
        const val INCOMING = 2
        const val MEMBER = 1
        const val MASTER = 2

        fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }
    }
}
