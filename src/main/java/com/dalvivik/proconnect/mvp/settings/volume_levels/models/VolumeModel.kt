/*
 * Holds a mutable level paired with a fixed item type, open so subclasses can add fields.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.models

import com.dalvivik.proconnect.mvp.settings.volume_levels.VolumeLevelsItemType

open class VolumeModel(var level: Int, val type: VolumeLevelsItemType)
