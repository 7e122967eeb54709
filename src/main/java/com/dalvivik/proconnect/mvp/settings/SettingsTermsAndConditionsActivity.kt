/*
 * A static terms screen. onCreate sets the layout and a toolbar whose back icon calls
 * onBackPressed, which leaves with the base class's animated back.
 */
package com.dalvivik.proconnect.mvp.settings

import android.os.Bundle
import android.view.View

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity

import kotlinx.android.synthetic.main.activity_settings_terms_and_conditions.*

/**
 * Terms and conditions screen: the terms text under a toolbar.
 */
class SettingsTermsAndConditionsActivity : BaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_terms_and_conditions)

        toolbar.setLeftIconImageRes(R.drawable.ic_back)
        toolbar.setToolbarTitleText(R.string.settingsListGeneralTermsAndConditions)
        // Both the toolbar icon and system back end in onBackPressedWithBackAnim through this
        // override.
        toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }
}
