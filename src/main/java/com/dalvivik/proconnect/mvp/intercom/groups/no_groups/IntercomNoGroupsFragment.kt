/*
 * Fragment for the screen shown when no intercom group exists. It inflates its layout and wires
 * two cards to its presenter's pairing calls. "Create new" pairs as master and "join" pairs as
 * member.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class IntercomNoGroupsFragment: BaseFragment<IntercomNoGroupsPresenter>() {

    companion object {

        fun newInstance(): IntercomNoGroupsFragment {
            return IntercomNoGroupsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_no_active_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Called from onViewCreated so the view already exists when listeners are attached.
     */
    override fun setupViews() {
        setupListeners()
    }

    /**
     * The view!! calls assume the root view from onCreateView is present. Calling this before it
     * returns would throw.
     */
    private fun setupListeners() {
        view!!.findViewById<CardView>(R.id.fragment_intercom_no_groups_create_new).onClick {
            mPresenter.pairMaster()
        }
        view!!.findViewById<CardView>(R.id.fragment_intercom_no_groups_join).onClick {
            mPresenter.pairMember()
        }
    }

    /**
     * Each call builds a fresh presenter rather than reusing one.
     */
    override fun getPresenter(): IntercomNoGroupsPresenter {
        return IntercomNoGroupsPresenter.createPresenter()
    }


}
