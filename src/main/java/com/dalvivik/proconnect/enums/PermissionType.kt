package com.dalvivik.proconnect.enums

/**
 * The permissions the app asks for; PermissionsUtils maps each to an Android permission.
 */
enum class PermissionType {
    READ_CONTACTS,
    CALL_NUMBER,
    READ_EXTERNAL_STORAGE,
    LOCATION
}
