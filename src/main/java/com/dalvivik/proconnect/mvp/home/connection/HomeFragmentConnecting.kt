/*
 * Shows the connection animation while a device connects and reports the result to the host
 * activity. Setting up the view registers this fragment as the animation's listener and starts a
 * timeout timer. If a device connects, the timer is cancelled and the animation view is told.
 * Otherwise the activity gets a timeout after the delay.
 */
package com.dalvivik.proconnect.mvp.home.connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment
import com.dalvivik.proconnect.view.animations.AnimationListener
import com.dalvivik.proconnect.view.animations.ConnectionAnimationView

import java.util.Timer
import java.util.TimerTask

class HomeFragmentConnecting : BaseViewFragment(), HomeFragmentConnectedListener, AnimationListener {

	companion object {

		val TAG: String = "HomeFragmentConnecting"
		fun newInstance() = HomeFragmentConnecting()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_home_connecting, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
	}

	override fun onDetach() {
		super.onDetach()
		timer.cancel()
	}

	override fun onDeviceConnected() {
		// Stop the pending timeout so a connection that has already succeeded is not also reported
		// as timed out.
		timer.cancel()
		view!!.findViewById<ConnectionAnimationView?>(R.id.fragment_home_connecting_animation_view)?.onDeviceConnected()
	}

	override fun onAnimationStarted(isConnected: Boolean) {
		view!!.findViewById<TextView>(R.id.fragment_home_connecting_connection_text).text = getString(R.string.homeConnectionConnected)
	}

	override fun onAnimationFinished() {
		deviceConnectionListener?.onFinishedConnectedAnimation()
	}

	override fun setupViews() {
		// A null activity yields null, but an activity that does not implement the interface
		// throws ClassCastException.
		deviceConnectionListener = activity as HomeActivityConnectionStatusListener?
		view!!.findViewById<ConnectionAnimationView>(R.id.fragment_home_connecting_animation_view)
				.setAnimationListener(this)
		startConnectionTimeOutTimer()
	}

	/**
	 * Milliseconds, so the timeout fires after 15 seconds.
	 */
	private val timerDelay: Long = 15000
	/**
	 * Once cancelled, this Timer cannot schedule another task.
	 */
	private val timer = Timer()
	private var deviceConnectionListener: HomeActivityConnectionStatusListener? = null

	// Reports a connection timeout on the UI thread once timerDelay has passed without the timer being cancelled.
	private fun startConnectionTimeOutTimer() {
		timer.schedule(object : TimerTask() {
			override fun run() {
				// TimerTask runs on the Timer's own background thread, so the callback is posted
				// to the UI thread.
				requireActivity().runOnUiThread {
					deviceConnectionListener?.onConnectionTimeout()
				}
			}
		}, timerDelay)
	}
}
