/*
 * Runs a compact music player screen with previous, play/pause and next controls, cover art, title
 * and artist, plus a fallback view shown when media access is missing. Taps go to the presenter,
 * which sends them as requests to a MusicService that it builds with its own view. The IMusicView
 * and permission callbacks update the player and switch between the two views. Click listeners are
 * wired before the service is created in onViewCreated. The service's broadcast is unregistered in
 * onDestroyView before the base teardown.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_quick_access_audio_only_music.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class QuickAccessSingleMusicFragment : BaseFragment<QuickAccessSingleMusicPresenter>(), OnPermissionChangedListener, IMusicView, OnInternalStoragePermissionStateChanged {

    companion object {
        fun newInstance() = QuickAccessSingleMusicFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_only_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // Listeners are already live here, but taps before this call do nothing, since the
        // presenter safe-calls a service that is still null; activity may be null and is passed on
        // unchanged.
        mPresenter.initMusicService(activity)
    }

    override fun onDestroyView() {
        // Unregisters before super so the service stops broadcasting while the presenter still
        // holds it; the next onViewCreated builds a new service.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    override fun onPermissionChanged() {
        // Only asks the service to re-check; the visible result comes back through the access or
        // permission callbacks below.
        mPresenter.checkPermissionStates()
    }

    override fun setupViews() {
        setupClickListeners()
    }

    private fun setupClickListeners() {
        fragment_quick_access_audio_only_music_previous.setClickLayoutClickListener(View.OnClickListener { _ ->
            mPresenter.playPreviousTrack()
        })
        fragment_quick_access_audio_only_music_play_stop.setClickLayoutClickListener(View.OnClickListener { _ ->
            mPresenter.playPauseMusic()
        })
        fragment_quick_access_audio_only_music_next.setClickLayoutClickListener(View.OnClickListener { _ ->
            mPresenter.playNextTrack()
        })
        fragment_quick_access_music_no_access_btn.onClick {
            mPresenter.requestPermissionForMediaFiles()
        }
    }

    override fun getPresenter(): QuickAccessSingleMusicPresenter {
        return QuickAccessSingleMusicPresenter.createPresenter()
    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // Only PLAY shows the active look; every other PlayButtonState falls to the paused look.
        // The safe call skips the update once the view is gone.
        when(state) {
            PlayButtonState.PLAY -> fragment_quick_access_audio_only_music_play_stop?.activeMusicState()
            else -> fragment_quick_access_audio_only_music_play_stop?.pauseMusicState()
        }
    }

    override fun updateSongInfo(song: SongBean) {
        // Synthetic view lookups return null after the view is destroyed, so a late song update
        // skips the image load instead of passing null to Picasso.
        if (fragment_quick_access_audio_only_music_music_cover != null) {
            val requestCreator = Picasso.with(activity)
                    .load(Uri.parse(song.getAlbumCover(context)))
                    .placeholder(R.drawable.ic_bg_cover_img_default)
                    .config(Bitmap.Config.RGB_565)
            requestCreator
                    .into(fragment_quick_access_audio_only_music_music_cover)
        }
        fragment_quick_access_audio_only_music_song_name?.text = song.title
        fragment_quick_access_audio_only_music_singer?.text = song.artist
    }

    override fun updateProgressDurationInfo(currentDuration: Int?) {
    }

    override fun accessToMusicPlayerGranted() {
        // Granted and denied always leave exactly one of the two views visible.
        fragment_quick_access_music_only_view.show()
        fragment_quick_access_music_no_access_view.hide()
    }

    override fun accessToMusicPlayerDenied() {
        fragment_quick_access_music_only_view.hide()
        fragment_quick_access_music_no_access_view.show()
    }

    /**
     * Permission results reuse the same toggles as the service's access callbacks, so both paths
     * give the same screen.
     */
    override fun onPermissionGranted() {
        accessToMusicPlayerGranted()
    }

    override fun onPermissionDenied() {
        accessToMusicPlayerDenied()
    }
}
