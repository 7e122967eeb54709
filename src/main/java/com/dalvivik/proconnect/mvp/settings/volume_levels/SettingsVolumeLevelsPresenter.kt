/*
 * Turns the device's volume and user configuration data into view state, and writes edited levels
 * back to the device. Two observers watch Device data holders between subscribeToUpdates and
 * unsubscribeFromUpdates. Volume updates become an ordered VolumeModel list, and user config
 * updates become the ambient-audio state. setNewVolumeLevels changes the current volume config
 * object directly and then queues a SetVolumeConfigOperation with it.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeIntercomModel
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel
import com.dalvivik.proconnect.operations.user_configs.SetVolumeConfigOperation

class SettingsVolumeLevelsPresenter : BasePresenter<ISettingsVolumeLevelsView>() {

    companion object {
        fun createPresenter(): SettingsVolumeLevelsPresenter = SettingsVolumeLevelsPresenter()
    }

    /**
     * Null values are dropped, so the view is only updated from a real config.
     */
    private val volumeLevelsObserver = object : Observer<VolumesConfigParam> {
        override fun onChanged(param: VolumesConfigParam?) {
            param?.let {
                updateVolumeLevels(it)
            }
        }
    }

    private val ambientAudioObserver = object : Observer<UserConfigParam> {
        override fun onChanged(param: UserConfigParam?) {
            param?.let {
                updateAmbientAudioViewState(it)
            }
        }
    }

    /**
     * Order is announcements, phone, music, optional FM, intercom. Without FM the list has four
     * items. The intercom entry also carries the mix sensitivity as its second level.
     */
    private fun updateVolumeLevels(volumesConfigParam: VolumesConfigParam) {
        val list = mutableListOf<VolumeModel>()
        list.add(VolumeModel(volumesConfigParam.standByVolume.toInt(), VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS))
        list.add(VolumeModel(volumesConfigParam.ag1Volume.toInt(), VolumeLevelsItemType.PHONE))
        list.add(VolumeModel(volumesConfigParam.a2dp1Volume.toInt(), VolumeLevelsItemType.MUSIC))
        if(isFmAvailable())list.add(VolumeModel(volumesConfigParam.fmVolume.toInt(), VolumeLevelsItemType.FM_RADIO))
        list.add(VolumeIntercomModel(volumesConfigParam.groupingVolume.toInt(), VolumeLevelsItemType.INTERCOM,volumesConfigParam.mixSensitivityVolume.toInt()))
        view?.updateVolumeLevelsViewState(list)
    }

    /**
     * Does nothing when no volume config has been received yet. Each Int level becomes a Byte,
     * keeping only its low 8 bits.
     */
    fun setNewVolumeLevels(list: List<VolumeModel>,selfHearingValue:Int) {
        val volumesConfig = Device.volumeConfigDataHolder.currentValue
        volumesConfig?.let {
            list.forEach {
                when (it.type) {
                    VolumeLevelsItemType.SYSTEM_ANNOUNCEMENTS -> volumesConfig.standByVolume = it.level.toByte()
                    // One phone level is written to both the ag1 and the ag2 fields.
                    VolumeLevelsItemType.PHONE -> {
                        volumesConfig.ag1Volume = it.level.toByte()
                        volumesConfig.ag2Volume = it.level.toByte()
                    }
                    // One music level is written to both a2dp fields.
                    VolumeLevelsItemType.MUSIC -> {
                        volumesConfig.a2dp1Volume = it.level.toByte()
                        volumesConfig.a2dp2Volume = it.level.toByte()
                    }
                    VolumeLevelsItemType.FM_RADIO -> volumesConfig.fmVolume = it.level.toByte()
                    VolumeLevelsItemType.INTERCOM -> {
                        // The INTERCOM type must come as a VolumeIntercomModel, as
                        // updateVolumeLevels builds it, or the cast throws.
                        volumesConfig.groupingVolume = (it as VolumeIntercomModel).level.toByte()
                        volumesConfig.mixSensitivityVolume = it.bgLevel.toByte()
                    }
                    else -> {}
                }

                // This runs once for each list item but writes the same value each time. When both
                // flags are set, the level-dependent field is the one written.
                Device.userConfigDataHolder.currentValue?.let { userConfig ->
                    when {
                        userConfig.isLevelDependEnable -> volumesConfig.levelDependentVolume = selfHearingValue.toByte()
                        userConfig.isSelfHearingEnable -> volumesConfig.selfHearingVolume = selfHearingValue.toByte()
                    }
                }
            }


            // The config object passed here is the same instance held by the data holder.
            Device.putOperationInQueue(SetVolumeConfigOperation(volumesConfig))



        }
    }

    /**
     * Skipped until a volume config exists, because the seekbar values come from it and the flags
     * from the user config.
     */
    private fun updateAmbientAudioViewState(userConfigParam: UserConfigParam) {
        Device.volumeConfigDataHolder.currentValue?.let {
            view?.updateSelfHearingState(

                userConfigParam.isSelfHearingEnable,
                userConfigParam.isLevelDependEnable,
                it.selfHearingVolume.toInt(),
                it.levelDependentVolume.toInt()
            )
        }
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(ambientAudioObserver)
        Device.volumeConfigDataHolder.subscribeToLiveData(volumeLevelsObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(ambientAudioObserver)
        Device.volumeConfigDataHolder.unsubscribeFromLiveData(volumeLevelsObserver)
    }

    fun isFmAvailable() : Boolean = Device.isFmAvailable()


}
