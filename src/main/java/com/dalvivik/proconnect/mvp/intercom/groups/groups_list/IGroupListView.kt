/*
 * Declares the two calls a view uses to receive the intercom group list and the id of the active
 * group.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.dalvivik.proconnect.base.view.IBaseView

interface IGroupListView : IBaseView {

    fun setIntercomGroupsList(groups: List<IntercomGroupModel>)
    fun setActiveGroup(groupId: String)
}
