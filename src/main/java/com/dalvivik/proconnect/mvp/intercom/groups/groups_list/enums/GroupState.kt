package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums

/**
 * State a saved intercom group is stored with.
 */
enum class GroupState {
    IDLE
}
