package com.dalvivik.proconnect.mvp.settings.volume_levels

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel

/**
 * Volume levels screen callbacks: the volume rows and the ambient audio section.
 */
interface ISettingsVolumeLevelsView : IBaseView {
    fun updateVolumeLevelsViewState(levels: List<VolumeModel>)
    fun updateSelfHearingState(selfHearing: Boolean, levelDependent: Boolean, selfHearingValue: Int, levelDependentvalue: Int)
}
