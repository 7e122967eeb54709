/*
 * Shows the music player and acts as the view of a MusicPresenter. Once the view exists, it wires
 * its listeners, hands the host activity to the presenter to start the music service, and asks for
 * media access. The presenter answers through the IMusicView callbacks, which switch between the
 * player and the no-access layout and push song info, play state and progress. Taps, seek bar
 * drags and the allow-access button go back to the presenter, and the service is unregistered when
 * the view is destroyed.
 */
package com.dalvivik.proconnect.mvp.music

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.music.utils.MusicUtils
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.MusicPresenter
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_music_player.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MusicPlayerFragment : BaseFragment<MusicPresenter>(), IMusicView {


    companion object {

        /**
         * Used by MusicActivity as the fragment tag; it is read-only from outside.
         */
        var TAG: String = "MusicPlayerFragment"
            private set

        fun newInstance(): MusicPlayerFragment {
            return MusicPlayerFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_music_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Without an attached activity, the music service is not started and access is not
        // requested.
        activity?.let {
            with(mPresenter) {
                initMusicService(it)
                requestPermissionForMediaFiles()
            }
        }
    }

    override fun onDestroyView() {
        // The presenter lets go of the music service before the view is torn down.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    override fun getPresenter(): MusicPresenter {
        return MusicPresenter()
    }

    override fun setupViews() {
        // set all listeners for all elements
        setListeners()
    }

    override fun accessToMusicPlayerGranted() {
        setupBasicMusicView()
    }

    override fun accessToMusicPlayerDenied() {
        setupNoMusicAccessView()
    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // PLAY gives the button its active look and PAUSE its default look; any other value leaves
        // the button unchanged.
        when (state) {
            PlayButtonState.PLAY -> setMusicButtonActiveState()
            PlayButtonState.PAUSE -> setMusicButtonDefaultState()
            else -> {}
        }
    }

    override fun updateSongInfo(song: SongBean) {
        // The cover is skipped when its view is gone; Picasso shows the placeholder until the
        // album cover URI loads, and decodes it in RGB_565 at two bytes per pixel.
        if (fragment_music_player_cover != null) {
            val placeholder = ResourcesCompat.getDrawable(resources, R.drawable.ic_bg_cover_img_default, null)
            val albumCover = song.getAlbumCover(context)
            val albumCoverUri = Uri.parse(albumCover)
            Picasso.with(activity).load(albumCoverUri).placeholder(placeholder).config(Bitmap.Config.RGB_565).into(fragment_music_player_cover)
        }
        fragment_music_player_title?.let {
            it.text = song.title
        }
        fragment_music_player_artist?.let {
            it.text = song.artist
        }
        fragment_music_player_song_length?.let {
            it.text = MusicUtils.getFormatTimeMillis(song.duration)
        }

        // The seek bar range is the song duration, so restored positions and the user's drags are
        // in the same units.
        setSeekBarMax(song.duration)

        // When the presenter holds a last position, the label and thumb are restored: with a
        // duration of 180000 and a position of 60000, the thumb sits one third of the way along.
        mPresenter.lastSongPosition?.let { position ->
            fragment_music_player_current_song_pos?.let {
                it.text = MusicUtils.getFormatTimeMillis(position)
            }
            updateSeekBar(position)
        }
    }

    /**
     * With no seek bar the call does nothing. With a seek bar, a null duration resets it instead
     * of leaving stale progress.
     */
    override fun updateProgressDurationInfo(currentDuration: Int?) {
        fragment_music_player_seekbar?.let {
            currentDuration?.let {
                updateSeekBar(it)
                val time = MusicUtils.getFormatTimeMillis(it)
                fragment_music_player_current_song_pos.text = time
            } ?: resetSeekBar()
        }
    }

    private fun setListeners() {
        // set seek bar listener
        fragment_music_player_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // Only the user's drags seek; progress set by updateSeekBar arrives with fromUser
            // false, so playback updates do not seek back into the player.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                fun updateCurrentPosition(position: Int) {
                    val text = MusicUtils.getFormatTimeMillis(position)
                    fragment_music_player_current_song_pos.text = text
                    mPresenter.seekToCurentPosition(progress)
                }

                if (fromUser) {
                    val currentDuration = mPresenter.currentDuration
                    // Without a known current duration, every drag seeks; otherwise a drag landing
                    // on that same value (say 42000 against 42000) is skipped, so no redundant
                    // seek is made.
                    if (currentDuration == null) {
                        updateCurrentPosition(progress)
                    } else {
                        if (progress != currentDuration) {
                            updateCurrentPosition(progress)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        fragment_music_player_previous_btn.setClickLayoutClickListener(View.OnClickListener { mPresenter.playPreviousTrack() })

        fragment_music_player_play_pause.setClickLayoutClickListener(View.OnClickListener { mPresenter.playPauseMusic() })

        fragment_music_player_next_btn.setClickLayoutClickListener(View.OnClickListener { mPresenter.playNextTrack() })

        // Lets the user ask for media access again after it was denied.
        fragment_music_player_allow_access.onClick {
            mPresenter.requestPermissionForMediaFiles()
        }
    }

    /**
     * A SeekBar clamps progress to its max, so this runs before the last position is restored.
     */
    private fun setSeekBarMax(songMax: Int) {
        fragment_music_player_seekbar?.let {
            it.max = songMax
        }
    }

    private fun resetSeekBar() {
        fragment_music_player_seekbar?.let {
            it.progress = 0
        }
    }

    private fun updateSeekBar(progress: Int) {
        fragment_music_player_seekbar?.let {
            it.progress = progress
        }
    }

    private fun setMusicState(state: MusicState) {
        when (state) {
            MusicState.ON -> setMusicButtonActiveState()
            MusicState.OFF -> setMusicButtonDefaultState()
        }
    }

    private fun setMusicButtonActiveState() {
        fragment_music_player_play_pause?.let {
            it.activeMusicState()
        }
    }

    private fun setMusicButtonDefaultState() {
        fragment_music_player_play_pause?.let {
            it.pauseMusicState()
        }
    }

    /**
     * Used when access is denied: song info is hidden, the three transport buttons are disabled
     * and the allow-access panel appears.
     */
    private fun setupNoMusicAccessView() {
        fragment_music_player_music_info_layout?.hide()

        fragment_music_player_previous_btn?.disable()
        fragment_music_player_play_pause?.disable()
        fragment_music_player_next_btn?.disable()
        fragment_music_player_music_access_layout?.show()
    }

    /**
     * The reverse of setupNoMusicAccessView, used once access is granted: the controls go back to
     * their default state.
     */
    private fun setupBasicMusicView() {
        fragment_music_player_music_info_layout?.show()

        fragment_music_player_previous_btn?.default()
        fragment_music_player_play_pause?.default()
        fragment_music_player_next_btn?.default()

        fragment_music_player_music_access_layout?.hide()
    }
}
