/*
 * Names the two roles a device can hold in a group.
 */
package com.weldetro.bluetooth.packet.messeges.services

enum class GroupRole {
    CREATOR,MEMBER
}
