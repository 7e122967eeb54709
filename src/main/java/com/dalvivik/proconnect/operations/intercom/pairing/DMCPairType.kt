package com.dalvivik.proconnect.operations.intercom.pairing

/**
 * Whether the headset pairs as the group's creator (master) or joins as a member.
 */
enum class DMCPairType {
    MASTER, MEMBER
}
