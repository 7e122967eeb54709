package com.dalvivik.proconnect.mvp.phone.contacts

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.phone.model.Contact

/**
 * View contract of the contacts list.
 */
interface ISpeedDialView : IBaseView {
    fun addDataToRecyclerView(contactList: List<Contact>)
}
