package com.dalvivik.proconnect.base.services

import android.content.Context

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DMCGroupNameUtils

import java.util.Date

import org.jetbrains.anko.doAsync

class DMCGroupService {
    private var context: Context? = null

    /**
     * The header itself is unused; a non-null header triggers a rebuild from the current group
     * info.
     */
    private val headerObserver = object : Observer<GroupHeader?> {
        override fun onChanged(header: GroupHeader?) {
            header?.let {
                val groupInfo = Device.currentGroupInfoDataHolder.currentValue
                if (groupInfo != null && context != null)
                    resolveNewDMCGroup(groupInfo, context!!)
            }
        }
    }

    /**
     * Any member update, even null, triggers a rebuild from the current group info.
     */
    private val groupMemberObserver = object : Observer<GroupMember?> {
        override fun onChanged(member: GroupMember?) {
            Device.currentGroupInfoDataHolder.currentValue?.let {
                if (context != null)
                    resolveNewDMCGroup(it, context!!)
            }
        }
    }

    fun initView(context: Context) {
        this.context = context
        Device.groupHeaderDataHolder.subscribeToLiveData(headerObserver)
        Device.groupMemberUpdateDataHolder.subscribeToLiveData(groupMemberObserver)
    }

    /**
     * Only the header observer is removed; the member observer stays subscribed but does nothing
     * while context is null.
     */
    fun detachView() {
        this.context = null
        Device.groupHeaderDataHolder.unsubscribeFromLiveData(headerObserver)
    }

    companion object {
        val instance = DMCGroupService()
    }

    private fun resolveNewDMCGroup(groupInfo: CurrentDMCGroupInfo, context: Context) {

        // With no active group nothing is stored.
        if (groupInfo.isNoActiveGroupAvailable) return

        // A missing role defaults to MEMBER.
        val groupType = groupInfo.groupRole ?: GroupRole.MEMBER
        // Null entries stay as null, so members.size counts them too.
        val members = groupInfo.groupMembersList.map {
            return@map if (it != null)
                IntercomGroupMember(it.memberId, it.capabilities, it.name, it.bdAddresLap)
            else
                null
        }
        // Without a header no group is saved.
        val groupHeader = groupInfo.groupHeader ?: return
        val groupID = groupHeader.getGroupId()

        // Stored groups keep their name; new ones get the next numbered default name
        doAsync {
            val group = DatabaseManager.getGroup(groupID)
            // The counter is only bumped for unknown groups: if the last id is 3, the name uses 4
            // and 4 is saved.
            val groupName = group?.groupName ?: String.format(context.getString(R.string.dmcGroupManagerMiscGroupDefaultName), DMCGroupNameUtils.getLastIntercomGroupId(context).inc().also {
                DMCGroupNameUtils.saveLastIntercomGroupId(context, it)
            })
            val model = IntercomGroupModel(
                    groupID,
                    groupHeader.idMask,
                    groupName,
                    groupHeader.memberId,
                    members.size,
                    groupType,
                    GroupState.IDLE,
                    Date(),
                    members.filterNotNull(),
                    groupHeader.members,
                    groupHeader.multicast,
                    groupHeader.maximumNumberOfUnits,
                    groupHeader.numberOfUnits
            )
            // The stored name is reused, so a renamed group keeps its name; the date is reset to
            // now on every rebuild.
            DatabaseManager.upsertGroup(model)
        }
    }
}
