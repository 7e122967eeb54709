/*
 * An Android fragment that draws two MediumButtonIntercom buttons, mute and private chat, and
 * implements IIntercomView. It turns the presenter's MuteState and UnicastButtonState values into
 * button styles, icons, labels and click listeners. The mute click always goes to the presenter's
 * toggleMuteGroup. The private-chat click depends on the last look applied: in the not-set look it
 * opens SetUnicastChatActivity, and once a member is shown it calls togglePrivateChat. Every
 * helper finds the buttons through requireView, which throws when the fragment has no view, so
 * these calls are only valid while the view exists.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.mvp.quick_access.intercom.unicast.SetUnicastChatActivity
import com.dalvivik.proconnect.view.buttons.MediumButtonIntercom

class QuickAccessIntercomFragment : BaseFragment<IntercomPresenter>(), IIntercomView {

    companion object {
        fun newInstance(): QuickAccessIntercomFragment {
            return QuickAccessIntercomFragment()
        }
    }

    /**
     * attachToRoot is false because the fragment's container attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_access_intercom, container, false)
    }

    /**
     * Uses requireView, so it must run after onCreateView has returned a view.
     */
    override fun setupViews() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setClickLayoutClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mPresenter.toggleMuteGroup()
                }
            })

        // Private chat starts in the not-set look, whose click opens SetUnicastChatActivity, until
        // the presenter reports a member.
        setPrivateChatBtnNotSetted()
    }

    override fun getPresenter(): IntercomPresenter {
        return IntercomPresenter()
    }

    /**
     * Any other MuteState leaves the mute button as it is.
     */
    override fun updateMuteButtonState(state: MuteState) {
        when (state) {
            MuteState.ACTIVE -> setMuteState()
            MuteState.NOT_ACTIVE -> setUnMuteState()
            else -> {
            }
        }
    }

    override fun updatePrivateChatButtonWithMember(groupMember: GroupMember?) {
        setPrivateChatBtnSetted(groupMember)
    }

    /**
     * Only NOT_SETTED also resets the icon, label and click listener. The other states change only
     * the style, so the click action stays whatever the last set or not-set call installed.
     */
    override fun updatePrivateChatButtonState(buttonState: UnicastButtonState) {
        when (buttonState) {
            UnicastButtonState.STARTED -> setPrivateChatActive()
            UnicastButtonState.NOT_SETTED -> setPrivateChatBtnNotSetted()
            UnicastButtonState.DISABLE -> setPrivateChatBtnDisable()
            UnicastButtonState.DEFAULT -> setPrivateChatDefault()
            else -> {
            }
        }
    }

    override fun noAvailableCurrentGroup() {
        setNotAvailableGroupState()
    }

    private fun setPrivateChatActive() {
        this.requireView()
            .findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private).select()
    }

    private fun setPrivateChatDefault() {
        this.requireView()
            .findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private).default()
    }

    private fun setPrivateChatBtnDisable() {
        this.requireView()
            .findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private).disable()
    }

    /**
     * Applies the selected style, the ic_mute icon and the dmcActionsUnmute label, each through a
     * fresh lookup of the same button.
     */
    private fun setMuteState() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .select()

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setIcon(R.drawable.ic_mute)

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setText(R.string.dmcActionsUnmute)
    }

    /**
     * Mirrors setMuteState: default style, the ic_non_mute icon and the dmcActionsMute label.
     */
    private fun setUnMuteState() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .default()

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setIcon(R.drawable.ic_non_mute)

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .setText(R.string.dmcActionsMute)
    }

    /**
     * Sets the plus icon and the dmcActionsPrivate label, and points the click at
     * SetUnicastChatActivity instead of the chat toggle.
     */
    private fun setPrivateChatBtnNotSetted() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setIcon(R.drawable.ic_plus)

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setText(R.string.dmcActionsPrivate)

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setClickLayoutClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(activity, SetUnicastChatActivity::class.java))
                }
            })
    }

    /**
     * The icon and the toggle action change even for a null member. The label changes only for a
     * non-empty name, so a name of "" keeps whatever label was shown before, such as
     * dmcActionsPrivate.
     */
    private fun setPrivateChatBtnSetted(groupMember: GroupMember?) {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setIcon(R.drawable.ic_private)

        groupMember?.name?.let {
            if (it.isNotEmpty())
                this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
                    .setText(it)
        }

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .setClickLayoutClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mPresenter.togglePrivateChat()
                }
            })
    }

    private fun setAvailableGroupState() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .default()
    }

    /**
     * Disables both buttons but leaves their icons, labels and click listeners as they were.
     */
    private fun setNotAvailableGroupState() {
        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_mute)
            .disable()

        this.requireView().findViewById<MediumButtonIntercom>(R.id.fragment_quick_access_intercom_private)
            .disable()
    }
}
