/*
 * Hosts the headset-language list and serves both as the presenter's view and as the adapter's
 * listener. The adapter is created when the first supported-language list arrives. A tap goes from
 * the adapter to selectlanguageToDevice and then to the presenter. The selection the device
 * reports back comes in through onSelectedLanguageChange, which moves the check.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity

import kotlinx.android.synthetic.main.activity_settings_headset_language.*

import java.util.ArrayList

class SettingsHeadsetLanguageActivity: BaseActivity<HeadsetLanguagesPresenter>(), IHeadsetLanguagesView, IChangeSelectedLanguageListener
{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings_headset_language)
        initMaterialToolbarView()

        setupViews()

        // The RecyclerView gets its layout manager before the presenter is attached, so it is
        // ready for any list the presenter sends.
        attachPresenter()
    }


     override fun setupViews() {
         setupRecyclerView()
     }

    ///////////////////////////
    //      View Setup
    ///////////////////////////
     private fun initMaterialToolbarView()
     {
         toolbar.setLeftIconImageRes(R.drawable.ic_back)
         toolbar.setToolbarTitleText(R.string.audioSettingsUnitLanguageTitle)
         toolbar.setLeftIconClickListener {
             onBackPressed()
         }
     }

    //////////////////////////////////////////
    //      Overwritten functions
    //////////////////////////////////////////
    override fun onBackPressed() {
        // Both the toolbar back icon and the system back button end up here.
        onBackPressedWithBackAnim()  }


    private fun setupRecyclerView()
    {

        val layoutManager = LinearLayoutManager(this)
        activity_settings_headset_language_rv.layoutManager = layoutManager
    }

    override fun onSelectedLanguageChange(language: Language) {

        // A selection that arrives before the first list is dropped; the first check then comes
        // from the selected argument of updateUiWithListOfSupportedLanguages.
        if(activity_settings_headset_language_rv.adapter != null)
        {
            val adapter = activity_settings_headset_language_rv.adapter as HeadsetLanguageAdapter
            adapter.updateSelectedLanguage(language)
        }


    }

    override fun updateUiWithListOfSupportedLanguages(languages: ArrayList<Language>, selected: Language?) {

        if(activity_settings_headset_language_rv.adapter == null)
        {
            val headsetLanguageAdapter = HeadsetLanguageAdapter(languages, this, selected)
            activity_settings_headset_language_rv.adapter = headsetLanguageAdapter
        }
        else
        {
            val adapter = activity_settings_headset_language_rv.adapter as HeadsetLanguageAdapter
            // Later lists replace only the items; the selected argument is not passed on here, so
            // the adapter keeps the selection it last received.
            adapter.updateHeadsetLanguageList(languages)
        }


    }

    override fun selectlanguageToDevice(language: Language?) {
        mPresenter.setSelectedLanguageToDevice(language)    }


    override fun getPresenter(): HeadsetLanguagesPresenter = HeadsetLanguagesPresenter.createPresenter()


}
