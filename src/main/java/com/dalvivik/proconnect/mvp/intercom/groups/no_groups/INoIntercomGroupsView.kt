package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import com.dalvivik.proconnect.base.view.IBaseView

/**
 * Marker view contract for the no-groups screen, adding nothing to IBaseView.
 */
interface INoIntercomGroupsView : IBaseView
