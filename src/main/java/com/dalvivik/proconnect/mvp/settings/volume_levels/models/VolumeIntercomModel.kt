/*
 * Extends VolumeModel with a mutable bgLevel kept alongside the inherited level and type.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.models

import com.dalvivik.proconnect.mvp.settings.volume_levels.VolumeLevelsItemType

class VolumeIntercomModel(level: Int, type: VolumeLevelsItemType, var bgLevel: Int) :
    VolumeModel(level, type)
