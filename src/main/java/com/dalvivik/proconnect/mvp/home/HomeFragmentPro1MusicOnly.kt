/*
 * Renders the music-only home screen, with quick access, intercom, phone and music buttons but no
 * radio button, and forwards each tap to the hosting activity as a ChangeActivityType. The host is
 * looked up as a ChangeHomeScreenActivityListener in onViewCreated before the click handlers are
 * attached. Every handler reads the listener with a safe call, so taps are ignored when the host
 * does not implement the interface.
 */
package com.dalvivik.proconnect.mvp.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeFragmentPro1MusicOnly : BaseViewFragment() {
    companion object {
        val TAG: String = "HomeFragmentPro1MusicOnly"

        fun newInstance(): HomeFragmentPro1MusicOnly {
            return HomeFragmentPro1MusicOnly()
            }
        }

    private var homeScreenActivityListener: ChangeHomeScreenActivityListener? = null

    override fun onCreateView(inflater:LayoutInflater,
                              container:ViewGroup?,
                              savedInstanceState:Bundle?):View {
        return inflater.inflate(R.layout.fragment_home_pro_1_music_only, container, false)
        }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // A host that does not implement the listener throws ClassCastException here. The
            // exception is caught and printed, leaving the listener null.
            homeScreenActivityListener = activity as ChangeHomeScreenActivityListener?
            }
        catch (castExceptions:ClassCastException) {
            castExceptions.printStackTrace()
            }
        setupViews()
        }

    override fun setupViews() {
        setupClickListeners()
    }

    private fun setupClickListeners() {
        val quickAccess = requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_quick_access_btn)
        quickAccess.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.QUICK_ACCESS)
            }

        val intercom = requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_intercom_btn)
        // Only the intercom lookup uses a safe call, so a layout without that view simply skips
        // it. A missing quick access, phone or music view would throw when onClick is called on
        // it.
        intercom?.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.INTERCOM)
            }

        val phone = requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_phone_btn)
        phone.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.PHONE)
            }

        val music = requireView().findViewById<RelativeLayout>(R.id.fragment_home_fc_music_btn)
        music.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.MUSIC)
            }
        }
    }
