/*
 * A single shared instance relays device connection and Bluetooth state changes to the screens
 * that have registered with it. initView records an activity, treats it as the current
 * IConnectionListener and subscribes two observers to Device's data holders. From then on the
 * observers forward each state change to that view. Connected and disconnected updates also go to
 * the home and settings listeners when those are set. detachView clears any field that still
 * points at a finished activity, and finishAllActivitiesInBackStack finishes every activity still
 * tracked.
 */
package com.dalvivik.proconnect.base.services

import android.app.Activity
import androidx.lifecycle.Observer
import com.weldetro.bluetooth.listeners.ConnectionState
import com.dalvivik.proconnect.base.view.IConnectionListener
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.mvp.home.connection.HomeActivityConnectionStatusListener
import com.dalvivik.proconnect.mvp.settings.ISettingsConnectionListener

class DeviceConnectionService {
    private var activity: Activity? = null
    companion object {
        /**
         * Created eagerly and shared by every caller, so the fields below hold whichever screens
         * registered last.
         */
        private val instance = DeviceConnectionService()
        fun getInstance(): DeviceConnectionService {
            return instance
        }
    }
    private var view: IConnectionListener? = null
    private var homeActivityConnectionStatusListener: HomeActivityConnectionStatusListener? = null
    private var settingsConnectionListener: ISettingsConnectionListener? = null
    /**
     * A null result means no state is held yet, which requestConnectionStateOnStart treats as
     * connecting.
     */
    private fun getConnectionValue(): ConnectionState? {
        return Device.deviceConnectionStateDataHolder.currentValue
    }
    /**
     * A set, so registering the same activity twice keeps one entry; handleHomeActivityStates
     * removes the home activity so finishAllActivitiesInBackStack leaves it running.
     */
    private val listOfActivities = HashSet<Activity>()


     /**
      * Pushes the state already held so a newly shown screen reflects it; CONNECTED, DISCONNECTED
      * and NOT_CONNECTED go to the home and settings listeners rather than to view.
      */
     fun requestConnectionStateOnStart(){
         val connectionState = getConnectionValue()
         if (connectionState == null) {
             view?.onDeviceConnecting()
         }
        else{
             when (connectionState) {
                 ConnectionState.CONNECTING -> view?.onDeviceConnecting()
                 ConnectionState.CONNECTED -> updatesActivitiesWithConnectedState()
                 ConnectionState.DISCONNECTED -> updateActivitiesWithDisonnectedState()
                 ConnectionState.TURN_OFF -> view?.onDeviceTurnedOff()
                 ConnectionState.NOT_CONNECTED -> updateActivitiesWithDisonnectedState()
                 else -> {
                 }
             }
         }

    }
    /**
     * A false value first sends disconnected to the home and settings listeners, then view
     * receives the flag; null values are dropped.
     */
    private val bluetoothStateObserver =
        Observer<Boolean?> { bluetooth ->
            bluetooth?.let{
                if (it == false){
                    updateActivitiesWithDisonnectedState()
                }
                view?.bluetoothState(it)
            }
        }
    /**
     * Unlike the start-up replay, CONNECTED goes to view and NOT_CONNECTED is ignored; disconnect
     * and turn-off also pause playback.
     */
    private val deviceConnectionObserver =
        Observer<ConnectionState?> { state ->
            state?.let {
                when (it) {
                    ConnectionState.CONNECTING -> view?.onDeviceConnecting()
                    ConnectionState.CONNECTED -> view?.onDeviceConnected()
                    ConnectionState.DISCONNECTED -> {
                        view?.onDeviceDisconnected()
                        pauseMusicPlayer()
                    }
                    ConnectionState.TURN_OFF -> {
                        view?.onDeviceTurnedOff()
                        pauseMusicPlayer()
                    }
                    else -> {
                    }
                }
            }
        }


    /**
     * Uses the stored activity, which is null once detachView has cleared it.
     */
    private fun pauseMusicPlayer() {
        val aidlDumper = AIDLDumper.getInstance(activity)
        if (aidlDumper.isPlaying) {
            AIDLDumper.getInstance(activity).pause()
        }
    }
    /**
     * The cast throws ClassCastException if the activity does not implement IConnectionListener.
     */
    fun initView(activity: Activity){
        this.activity = activity
        listOfActivities.add(activity)
        view = activity as IConnectionListener?
        subscribeToLiveData()
    }
     /**
      * Replaces only the listener; the stored activity and the tracked set stay unchanged.
      */
     fun updateCurrentView(connectionListener: IConnectionListener){
         if (view != connectionListener){
             view = connectionListener
         }
    }
    private fun subscribeToLiveData() {
        Device.deviceConnectionStateDataHolder.subscribeToLiveData(deviceConnectionObserver)
        Device.bluetoothStateDataHolder.subscribeToLiveData(bluetoothStateObserver)
    }
    /**
     * Each field is cleared only if it refers to this same activity, so a newer screen's
     * registration survives.
     */
    fun detachView(activity: Activity) {
        listOfActivities.remove(activity)
        // The destroyed activity is no longer kept in any field.
        if (this.activity == activity) this.activity = null
        if (view == activity) view = null
        if (homeActivityConnectionStatusListener == activity) homeActivityConnectionStatusListener = null
        if (settingsConnectionListener == activity) settingsConnectionListener = null
    }
  /**
   * The cast throws if the activity does not implement HomeActivityConnectionStatusListener.
   */
  fun handleHomeActivityStates(activity: Activity){
      homeActivityConnectionStatusListener = activity as HomeActivityConnectionStatusListener?
      listOfActivities.remove(activity)
  }
   fun handleSettingsDisconnectState(settingsConnectionListener: ISettingsConnectionListener){
       this.settingsConnectionListener = settingsConnectionListener
   }
    /**
     * Entries stay in the set after finish until detachView removes them.
     */
    fun finishAllActivitiesInBackStack(){
        for (activity in listOfActivities){
            activity.finish()
        }
    }

    fun updateActivitiesWithDisonnectedState(){
        homeActivityConnectionStatusListener?.updateHomeActivityWithDisconnectedState()
        settingsConnectionListener?.updateSettingsMainActivityWithDisconnectedState()
    }
    fun updatesActivitiesWithConnectedState(){
        homeActivityConnectionStatusListener?.updateHomeActivityWithConnectedState()
        settingsConnectionListener?.updateSettingsMainActivityWithConnectedState()

    }

}
