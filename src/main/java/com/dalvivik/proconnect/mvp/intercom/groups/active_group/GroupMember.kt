/*
 * Member name plus a mutable private chat state that starts at IDLE and also takes part in
 * equality.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

data class GroupMember(
        val name : String,
        var privateChatState : PrivateChatState = PrivateChatState.IDLE
)
