package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

/**
 * Languages the headset supports.
 */
class SupportedLanguagesDataHolder : BaseDataHolder<SupportedLanguageListConfigParam>()
