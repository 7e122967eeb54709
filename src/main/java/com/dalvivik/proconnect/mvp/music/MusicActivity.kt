/*
 * Hosts the music screen: sets the layout, gives the toolbar a close icon that acts as back and no
 * right icon, then shows the player fragment built at construction.
 */
package com.dalvivik.proconnect.mvp.music

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import kotlinx.android.synthetic.main.activity_music.*

class MusicActivity : BaseViewActivity() {

    private val musicFragment: MusicPlayerFragment
    private var musicState: MusicScreenState

    init {
        musicFragment = MusicPlayerFragment.newInstance()
        musicState = MusicScreenState.PLAYER
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before setupViews, since the toolbar and the fragment container
        // are found in it.
        setContentView(R.layout.activity_music)

        setupViews()
    }

    private fun setupViews() {
        setupToolbar()
        setupMusicView()
    }

    private fun setupToolbar() {
        toolbar.setLeftIconImageRes(R.drawable.ic_close)
        toolbar.setToolbarTitleText(R.string.homeSectionsMusic)
        toolbar.setRightIconAvailability(false)
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
    }

    private fun setupMusicView() {
        // Only PLAYER places a fragment; any other state leaves the container as it is.
        when (musicState) {
            MusicScreenState.PLAYER -> replaceFragmentWithFadeAnim(R.id.activity_music_fragment_container, musicFragment, MusicPlayerFragment.TAG)
        }
    }
}
