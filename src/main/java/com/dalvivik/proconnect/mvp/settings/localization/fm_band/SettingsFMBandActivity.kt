/*
 * Shows a list of two FM bands, worldwide and Japan, and lets the user pick one. A tap on a row
 * goes from the adapter to selectFmBandToDevice and then to the presenter, which sends the band to
 * the device. The check mark does not move when the user taps. It moves only when the presenter
 * reports a new config through onSelectedFMBandChange. In onCreate the list is built before
 * attachPresenter is called.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam.FMRegion
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_settings_fmband.*

class SettingsFMBandActivity : BaseActivity<SettingsFMBandPresenter>(), ISettingsFMBandView, IChangeFmBandListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_fmband)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
    }

    override fun setupViews() {
        setupRecyclerView()
    }

    private fun initMaterialToolbarView() {
        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.localizationSettingsOptionFmBand)
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }


    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        val fmBandsList = ArrayList<FMRegion>()
        fmBandsList.add(FMRegion.WORLDWIDE)
        fmBandsList.add(FMRegion.JAPAN)
        // The activity is passed as the listener, so a tap on a row calls back into
        // selectFmBandToDevice.
        val adapter = SettingsFMBandAdapter(fmBandsList, this)
        activity_settings_fmband_list_recycler.layoutManager = layoutManager
        activity_settings_fmband_list_recycler.adapter = adapter
    }

    override fun getPresenter(): SettingsFMBandPresenter {
        return SettingsFMBandPresenter.createPresenter()
    }

    // A config update that arrives before the adapter is set is dropped. The cast relies on the
    // adapter that setupRecyclerView installs.
    override fun onSelectedFMBandChange(fmBand: FMRegion) {
        if (activity_settings_fmband_list_recycler.adapter != null) {
            (activity_settings_fmband_list_recycler.adapter as SettingsFMBandAdapter).setSelectedFmBand(fmBand)
        }
    }

    // Nothing changes in the list here. The selection is redrawn only after the device config
    // comes back through the presenter.
    override fun selectFmBandToDevice(fmBand: FMRegion) {
        mPresenter.setFmBandToDevice(fmBand)
    }
}
