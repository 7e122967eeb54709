/*
 * Hosts UnicastSetFragment and a toolbar whose right-hand Set title sends the chosen member to
 * that fragment. The title starts disabled and is enabled by onSetUnicastMember. A tap on Set then
 * passes the stored member to the fragment through SendUnicastMemberToDevice.
 * onUnicastMemberSuccessufullySetted then closes the screen through onBackPressed.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import android.os.Bundle
import android.view.View

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.view.MaterialToolbarView

class SetUnicastChatActivity : BaseViewActivity(), SetUnicastMemberListener {

    private var unicastMember: GroupMember? = null
    /**
     * This is the fragment created in setupFragment. It is null until then, and the safe call
     * skips the send while it is.
     */
    private var unicastSendListener : SendUnicastMemberToDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_private_chat)

        setupToolbar()
        setupFragment()
    }

    private fun setupFragment() {
        val fragment = UnicastSetFragment.newInstance()
        unicastSendListener = fragment
        addFragment(R.id.activity_set_private_chat_fragment, fragment, UnicastSetFragment.TAG)
    }

    private fun setupToolbar() {
        //Toolbar setup
        findViewById<MaterialToolbarView>(R.id.toolbar).apply {
            setLeftIconImageRes(R.drawable.ic_close)
            setToolbarTitleText(R.string.dmcActionsSetPrivate)
            setRightIconAvailability(false)
            setRightTitleTextColor(R.color.colorAccent)
            setRightTitleEnable(false)
            setRightTitleText(R.string.commonActionsSet)
        }
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(unicastMember != null) {
                    unicastSendListener?.onSendUnicastMemberToDevice(unicastMember)
                }
            }
        })
    }

    override fun onSetUnicastMember(unicastMember: GroupMember?){
        this.unicastMember = unicastMember
        // Set is enabled for any value, including null; the null check in the Set click handler
        // then ignores the press.
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(true)
    }

    override fun onUnicastMemberSuccessufullySetted() {
        // The screen closes the same way as with the left close icon.
        onBackPressed()
    }
}
