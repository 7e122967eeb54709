package com.dalvivik.proconnect.mvp.intercom.groups

/**
 * Which child screen the groups tab shows.
 */
enum class IntercomGroupsFragmentState {
    NO_GROUPS,
    GROUP_LIST,
    ACTIVE_GROUP
}
