/*
 * Tracks the local unit's DMC group: the member list, this unit's role and which member is the
 * unicast chat partner. Member details are fetched one at a time. The constructor requests the
 * first pending ID through the listener, and each updateMemberList call drops the answered ID and
 * requests the next. That method must therefore receive every reply for the queue to drain.
 * Unicast and range updates resolve IDs against groupMembersList, so a partner not yet fetched
 * resolves to null.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState

/**
 * Holds the current state of the DMC group
 */
class CurrentDMCGroupInfo(
    val groupHeader: GroupHeader?,
    val sendingMessagesListener: SendingMessagesListener
) {
    var isUnicastChatActive = false
    var unicastChatMember: GroupMember? = null

    /**
     * Holds IDs still awaiting a GetGroupMember reply; only the head of the list is requested.
     */
    private val pendingMemberIds = mutableListOf<Byte>()
    val groupMembersList = ArrayList<GroupMember?>()
    var isNoActiveGroupAvailable = false

    var groupRole: GroupRole? = null

    init {
        isNoActiveGroupAvailable = groupHeader?.isEmptyGroup() == true
        if (!isNoActiveGroupAvailable) {
            pendingMemberIds.addAll(groupHeader!!.members)
            // A member ID of zero in the header marks this unit as the group's creator.
            groupRole = if (groupHeader.memberId.toInt() != 0) GroupRole.MEMBER else GroupRole.CREATOR

            getGroupMember(pendingMemberIds)
        }
    }

    private fun getGroupMember(membersList: List<Byte>) {
        if (membersList.isNotEmpty())
            sendingMessagesListener.sendMessage(GetGroupMember(membersList[0]).byteArrayToSend())
    }

    fun updatePrivateChatMember(unicastService : UpdateUnicastService?) {
        // A PENDING state leaves the current partner unchanged, while empty active and configured
        // lists clear it.
        unicastService?.let { it ->
            if (it.state == UnicastState.PENDING) return@let
            if (it.activeList.isEmpty() && it.configuredList.isEmpty()) {
                unicastChatMember = null
                return
            }

            // E.g. state ACTIVE with activeList [5] selects member 5; any other non-pending state
            // uses the first configured ID.
            val chatMemberId = if (it.state == UnicastState.ACTIVE) {
                it.activeList
            } else {
                it.configuredList
            }[0]
            unicastChatMember = groupMembersList.firstOrNull() { it?.memberId == chatMemberId }
            isUnicastChatActive = it.state == UnicastState.ACTIVE
            Log.d(javaClass.name, "unicastChatMember - ${unicastChatMember?.memberId}")
        }
    }

    fun updateMembersData(member: GroupMember?,unicastService : UpdateUnicastService?, topologyIdsMembers : List<Byte>?) {
        // A null topology list marks the member as out of range.
        member?.isOnRange = topologyIdsMembers?.contains(member?.memberId) == true
        // Every entry with the same ID is removed, so the new object replaces them and ends up
        // last in the list.
        val iterator = groupMembersList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item?.memberId == member?.memberId) {
                iterator.remove()
            }
        }

        groupMembersList.add(member)
        updatePrivateChatMember(unicastService)
    }

    fun updateMemberList(member: GroupMember?,unicastService : UpdateUnicastService?, topologyIdsMembers : List<Byte>?) {
        member?.isOnRange = topologyIdsMembers?.contains(member?.memberId) == true
        if (!groupMembersList.any { it?.memberId == member?.memberId }) {
            groupMembersList.add(member)
        } else {
            for (groupMember in groupMembersList) {
                if (groupMember?.memberId == member?.memberId && member != null) {
                    member.name?.let { groupMember?.updateGroupMemberName(it) }
                }
            }
        }

        pendingMemberIds.removeAll { it == member?.memberId }
        getGroupMember(pendingMemberIds)
        updatePrivateChatMember(unicastService)
    }

    fun updateRidersRangeInfo(onRangeList : ArrayList<Byte>?) {
        groupMembersList.forEach {
            it?.isOnRange = onRangeList?.contains(it?.memberId) == true
        }
    }

    fun getGroupMemberListWithoutMe() : List<GroupMember?> {
        return groupMembersList.toMutableList().apply { removeAll { it?.memberId == groupHeader?.memberId } }
    }
}
