/*
 * Lists configuration parameter ids as raw bytes; no lookup function is defined, so the id is read
 * directly.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConfigType(val id: Byte){

    CAIP_CFG_PARAM_USER_CONFIG(0x00.toByte()),
    CAIP_CFG_PARAM_HW_CONFIG(0x01.toByte()),
    CAIP_CFG_PARAM_VOLUMES(0x02.toByte()),
    CAIP_CFG_PARAM_HS_TYPE(0x03.toByte()),
    CAIP_CFG_PARAM_SW_VERSION(0x04.toByte()),
    CAIP_CFG_PARAM_REGION_LANGUAGE_LIST(0x05.toByte()),
    CAIP_CFG_PARAM_SW_VER_NEW_SIZE(0x06.toByte()),
    /**
     * 0x80 and 0x81 exceed the Byte range, so toByte wraps them to -128 and -127.
     */
    CAIP_CFG_PARAM_FM_SINGLE_STATION(0x80.toByte()),
    CAIP_CFG_PARAM_ASR_THRESHOLD(0x81.toByte())




}
