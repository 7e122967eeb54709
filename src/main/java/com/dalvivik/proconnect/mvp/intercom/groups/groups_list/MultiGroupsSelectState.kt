package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

/**
 * SELECT while the user picks several groups to leave, IDLE otherwise.
 */
enum class MultiGroupsSelectState {
    IDLE,
    SELECT
}
