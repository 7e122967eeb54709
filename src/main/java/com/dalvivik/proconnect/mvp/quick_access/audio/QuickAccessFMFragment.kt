/*
 * Shows the quick-access FM radio controls and keeps their look in step with the radio state.
 * setupViews wires four buttons: play/stop, next and previous call the presenter's startFMToggle,
 * playNextPreset and playPreviousPreset, and the switch button asks the host activity to change to
 * music. The presenter reports the state back through updatePlayButtonState, which sets the
 * play/stop button and the scan indicators on next and previous. setupViews reads `view!!`, so it
 * must run only once the view exists, as onViewCreated ensures.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessAudioFragmentChangeListener
import com.dalvivik.proconnect.view.buttons.MediumButtonRadio
import com.dalvivik.proconnect.view.buttons.MusicSwitchButton

class QuickAccessFMFragment: BaseFragment<QuickAccessFMPresenter>(), IFMView {
    companion object{
        fun newInstance():QuickAccessFMFragment{
            return QuickAccessFMFragment()
        }
    }

    /**
     * Stays null when the host activity does not implement QuickAccessAudioFragmentChangeListener,
     * so the switch click then does nothing.
     */
    private var fragmentChangeListener: QuickAccessAudioFragmentChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_fm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun setupViews() {
        try {
            // A failed cast is caught and printed, not rethrown, so a host without the interface
            // still gets working radio buttons.
            fragmentChangeListener = activity as QuickAccessAudioFragmentChangeListener
        } catch (e:ClassCastException){
            e.printStackTrace()
        }
        // `view!!` throws if this runs before onCreateView has returned a view or after the view
        // is destroyed.
        view!!.findViewById<MusicSwitchButton>(R.id.fragment_quick_access_fm_music_switcher).setClickLayoutClickListener { fragmentChangeListener?.triggerMusic() }
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop).setClickLayoutClickListener { mPresenter.startFMToggle() }
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next).setClickLayoutClickListener { mPresenter.playNextPreset() }
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous).setClickLayoutClickListener { mPresenter.playPreviousPreset() }
    }

    override fun getPresenter(): QuickAccessFMPresenter {
        return QuickAccessFMPresenter()
    }

    /**
     * PLAY and PAUSE clear both scan indicators. SCAN_UP and SCAN_DOWN each light one indicator
     * and leave the other untouched. For example, SCAN_UP makes play/stop active and lights the
     * scan on next, while previous keeps whatever state it had.
     */
    override fun updatePlayButtonState(state: PlayButtonState) {
        when(state){
            PlayButtonState.PLAY -> startFmPlaying()
            PlayButtonState.PAUSE -> stopFMPlaying()
            PlayButtonState.SCAN_UP -> scanUpEnable()
            PlayButtonState.SCAN_DOWN -> scanDownEnable()
        }
    }

    /**
     * Leaves the previous button alone, so a scan-down indicator already lit stays lit.
     */
    private fun scanUpEnable() {
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)?.activeMusicState()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next).activeScanUPButton()
    }

    /**
     * Used for PAUSE: play/stop shows paused and both scan indicators are cleared.
     */
    private fun stopFMPlaying() {
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)?.pauseMusicState()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next).stopScanUPButton()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous).stopScanDownButton()
    }

    private fun startFmPlaying() {
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)?.activeMusicState()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next).stopScanUPButton()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous).stopScanDownButton()
    }

    private fun scanDownEnable() {
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)?.activeMusicState()
        view!!.findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous).activeScanDownButton()
    }
}
