/*
 * Shows the quick-access music controls. After setupViews wires the buttons, onViewCreated asks
 * the presenter to start its music service with the host activity, and onDestroyView unregisters
 * it, so each view lifetime registers and unregisters once. Play/pause, next and previous go to
 * the presenter, and the switch button asks the host activity to change to radio. The song info,
 * progress and access callbacks have empty bodies, so only play/pause state changes what this
 * fragment shows.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessAudioFragmentChangeListener
import com.dalvivik.proconnect.view.buttons.MediumButtonMusic
import com.dalvivik.proconnect.view.buttons.MusicSwitchButton

class QuickAccessMusicFragment: BaseFragment<MusicPresenter>(), IMusicView, OnPermissionChangedListener {
    companion object{
        fun newInstance(): QuickAccessMusicFragment{
            return QuickAccessMusicFragment()
        }
    }

    /**
     * Stays null if the host activity does not implement QuickAccessAudioFragmentChangeListener,
     * and the radio switch click then does nothing.
     */
    private var fragmentChangeListener: QuickAccessAudioFragmentChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // Runs after setupViews, on every view creation, and is paired with unregisterMusicService
        // in onDestroyView.
        mPresenter.initMusicService(activity)
    }

    override fun setupViews() {
        try {
            // A failed cast is only printed, so the music buttons still work under a host without
            // the interface.
            fragmentChangeListener = activity as QuickAccessAudioFragmentChangeListener
        } catch (e:ClassCastException){
            e.printStackTrace()
        }

        view!!.findViewById<MusicSwitchButton>(R.id.fragment_quick_access_music_radio_switcher).setClickLayoutClickListener { fragmentChangeListener?.triggerRadio() }
        view!!.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop).setClickLayoutClickListener { mPresenter.playPauseMusic() }
        view!!.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_next).setClickLayoutClickListener { mPresenter.playNextTrack() }
        view!!.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_previous).setClickLayoutClickListener { mPresenter.playPreviousTrack() }
    }

    /**
     * Passes the permission change on so the presenter rechecks its permission states.
     */
    override fun onPermissionChanged() {
        mPresenter.checkPermissionStates()
    }

    override fun onDestroyView() {
        // Unregisters before super.onDestroyView, so the service is released while this fragment
        // still holds its view.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    override fun updateSongInfo(song: SongBean) {
    }

    override fun updateProgressDurationInfo(currentDuration: Int?) {
    }

    /**
     * SCAN_UP and SCAN_DOWN change nothing here.
     */
    override fun updatePlayButtonState(state: PlayButtonState) {
        when(state){
            // The safe call skips the update if the layout has no button with this id. `view!!`
            // still throws if there is no view at all.
            PlayButtonState.PLAY -> view!!.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop)?.activeMusicState()
            PlayButtonState.PAUSE -> view!!.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop)?.pauseMusicState()
            else -> {}
        }
    }

    override fun accessToMusicPlayerGranted() {
    }

    override fun accessToMusicPlayerDenied() {
    }

    override fun getPresenter(): MusicPresenter {
        return MusicPresenter()
    }

}
