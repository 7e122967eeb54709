/*
 * Renders the home screen for the default layout and sends taps on its quick access, phone,
 * intercom, music and radio buttons to the hosting activity. When the view is created, the
 * fragment looks up the activity as a ChangeHomeScreenActivityListener. It then wires each button
 * so that a tap reports the matching ChangeActivityType. The listener is only set in
 * onViewCreated, so taps do nothing if the host does not implement the interface.
 */
package com.dalvivik.proconnect.mvp.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import com.dalvivik.proconnect.view.buttons.BigButton

import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeFragmentPro1Default : BaseViewFragment() {

    companion object {
        val TAG: String = "HomeFragmentPro1Default"

        fun newInstance(): HomeFragmentPro1Default {
            return HomeFragmentPro1Default()
            }
        }

    /**
     * Null until onViewCreated runs, and it stays null if the hosting activity is not a listener.
     * Every click handler reads it with a safe call at tap time.
     */
    private var homeScreenActivityListener: ChangeHomeScreenActivityListener? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?):View?{
        return inflater.inflate(R.layout.fragment_home_pro_1,
                                container,
                                false)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // Casting to a nullable type lets a detached fragment yield null. A host of the wrong
            // type throws ClassCastException, which is caught and printed, so the screen still
            // opens but its buttons do nothing.
            homeScreenActivityListener = activity as ChangeHomeScreenActivityListener?
            }
        catch (castExceptions:ClassCastException) {
            castExceptions.printStackTrace()
            }
        // setupViews calls requireView, which only succeeds after the view has been created.
        setupViews()
        }

    override fun setupViews() {
        setupClickListeners()
        }

    private fun setupClickListeners() {
        val quickAccess = requireView().findViewById<RelativeLayout>(R.id.fragment_home_quick_access_btn)
        quickAccess.onClick {
            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.QUICK_ACCESS)
            }

        // BigButton takes its handler through setClickLayoutClickListener rather than the standard
        // click setter. The intercom, music and radio buttons below follow the same pattern.
        requireView().findViewById<BigButton>(R.id.fragment_home_phone_btn)
                     .setClickLayoutClickListener(object: View.OnClickListener
        {
            override fun onClick(view:View?) {
                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.PHONE)
                }
            })

        requireView().findViewById<BigButton>(R.id.fragment_home_intercom_btn)
                     .setClickLayoutClickListener(object:View.OnClickListener {
                        override fun onClick(view:View?) {
                            homeScreenActivityListener?.onChangeActivity(ChangeActivityType.INTERCOM)
                            }
                        })

        requireView().findViewById<BigButton>(R.id.fragment_home_music_btn)
                     .setClickLayoutClickListener(object:View.OnClickListener {
                            override fun onClick(view:View?) {
                                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.MUSIC)
                                }
                            })

        requireView().findViewById<BigButton>(R.id.fragment_home_radio_btn)
                     .setClickLayoutClickListener(object:View.OnClickListener {
                            override fun onClick(view:View?) {
                                homeScreenActivityListener?.onChangeActivity(ChangeActivityType.RADIO)
                                }
                            })
                    }
     }
