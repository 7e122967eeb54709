/*
 * Sends a list of FM preset frequencies to the device and waits for the device to report the same
 * list back. getPacketToSend wraps the presets in a SetParamsConfigs message, and while subscribed
 * to Device.fmStationsDataHolder each update is checked by onChanged.
 */
package com.dalvivik.proconnect.operations.fm.presets

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetParamsConfigs
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device
import java.util.Arrays

class SetPresetsOperation(private val presets:ArrayList<Double>) : Operation(null),Observer<FMStationParamConfig> {

    override fun onChanged(t: FMStationParamConfig?) {
        t?.let {
            val reportedStations = it.stationList.toArray()
            val sentPresets = presets.toArray()
            // Arrays.equals needs the same length, order and equal elements, so sent [87.5, 101.2]
            // against reported [101.2, 87.5] does not succeed, and neither does an extra or
            // missing station.
            if (Arrays.equals(reportedStations,sentPresets)){
                onOperationSuccess()
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol {
        return SetParamsConfigs(FMStationParamConfig(presets))
    }

    override fun subscribeToLiveDataUpdates() {
        Device.fmStationsDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.fmStationsDataHolder.unsubscribeFromLiveData(this)
    }
}
