/*
 * Runs the device settings screen, which shows the device's name in an edit field and lets the
 * user save a new name or reset the device to factory settings after a confirmation dialog. The
 * presenter pushes the current name into the view through onDeviceNameChange. Edits go through an
 * input filter and a length cap, and each change updates a character counter and decides whether
 * the toolbar's Save action is enabled. Save is hidden until the name field gains focus. Clicking
 * it sends the text to the presenter and clears focus, which hides Save and the counter again.
 */
package com.dalvivik.proconnect.mvp.settings.device_info

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hideKeyboard
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DialogFactory
import com.dalvivik.proconnect.view.MaterialToolbarView
import com.google.android.material.textfield.TextInputEditText
import java.lang.Character.UnicodeBlock
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsDeviceInfoActivity : BaseActivity<SettingsDeviceInfoPresenter>(), ISettingsDeviceInfoView {

    /**
     * Upper bound on the name length, enforced by the LengthFilter in setupDeviceNameEditText; the
     * counter shows how much of it is used.
     */
    private val MAX_NAME_LENGHT = 13

    /**
     * Null until setupResetToFactoryInfoDialog runs, so a click before then reaches the safe call
     * and does nothing; after that the same dialog is shown on each click.
     */
    private var resetToFactoryConfirmDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the calls below, because they all look up views in this layout by id.
        setContentView(R.layout.activity_device_info)
        initMaterialToolbarView()
        setupViews()
        attachPresenter()
    }

    /**
     * Only characters in U+0000..U+007F pass, so a letter such as 'é' is rejected even though
     * isLetterOrDigit accepts it.
     */
    private fun isLatinChar(latChar: Char) : Boolean {
        return UnicodeBlock.of(latChar) == UnicodeBlock.BASIC_LATIN
    }

    private fun initMaterialToolbarView() {
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconImageRes(com.dalvivik.proconnect.R.drawable.ic_arrow_back)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleText(com.dalvivik.proconnect.R.string.commonActionsSave)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleTextColor(com.dalvivik.proconnect.R.color.colorAccent)
        // Save starts disabled and hidden; the focus listener shows it and the text watcher
        // enables it.
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleInvisible()
        findViewById<MaterialToolbarView>(R.id.toolbar).setLeftIconClickListener { onBackPressed() }
        findViewById<MaterialToolbarView>(R.id.toolbar).setRightTextClickListener { onSaveButtonClicked() }
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun onSaveButtonClicked() {
        hideKeyboard()
        // The toolbar title is updated right away from the field, without waiting for the queued
        // save to finish; clearFocus then fires the focus listener, which hides Save and the
        // counter.
        mPresenter.saveFriendlyName(findViewById<TextInputEditText>(R.id.activity_device_info_device_name).text.toString())
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(findViewById<TextInputEditText>(R.id.activity_device_info_device_name).text.toString())
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).clearFocus()
    }

    private inner class OnDeviceNameTextChanged : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateDeviceNameCounterView()
            // Save is enabled only for a non-empty name that differs from the presenter's current
            // one: if the current name is "Desk" and the field holds "Desk", Save stays disabled.
            if (s.isNotEmpty()) {
                findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(mPresenter.getDeviceName() != s.toString())
            } else {
                findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private fun setupDeviceNameEditText() {
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).addTextChangedListener(OnDeviceNameTextChanged())
        // The character filter runs first and the LengthFilter is applied to its output, so
        // stripped characters never count toward MAX_NAME_LENGHT.
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).filters = arrayOf(filter, InputFilter.LengthFilter(MAX_NAME_LENGHT))
        // Fills the counter before any typing happens, because the watcher only updates it on
        // changes.
        updateDeviceNameCounterView()
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).setOnFocusChangeListener { view, focused ->
                if (focused) {
                    findViewById<TextView>(R.id.activity_device_info_title_headset_name).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                    findViewById<View>(R.id.activity_device_info_edittext_divider).setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
                    findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleVisible()
                    // Save becomes visible on focus but stays disabled until a text change passes
                    // the checks in OnDeviceNameTextChanged.
                    findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleEnable(false)
                    findViewById<TextView>(R.id.activity_device_info_device_name_count).show()
                } else {
                    findViewById<TextView>(R.id.activity_device_info_title_headset_name).setTextColor(ContextCompat.getColor(this, R.color.warmGrey))
                    findViewById<View>(R.id.activity_device_info_edittext_divider).setBackgroundColor(ContextCompat.getColor(this, R.color.warmGrey))
                    findViewById<MaterialToolbarView>(R.id.toolbar).setRightTitleInvisible()
                    findViewById<TextView>(R.id.activity_device_info_device_name_count).hide()
                }
        }
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            // Only the Done action is consumed by returning true; other actions are left to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                handled = true
            }
            handled
        }
    }

    private fun updateDeviceNameCounterView() {
        val textView = findViewById<TextView>(R.id.activity_device_info_device_name_count)
        // The argument is the field's current length, or null when getText() returns null.
        textView.text = String.format(getString(R.string.device_name_count), findViewById<TextInputEditText>(R.id.activity_device_info_device_name).getText()?.length);
    }

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.activity_device_info_reset_to_factory).onClick {
            resetToFactoryConfirmDialog?.show()
        }
    }

    private fun setupResetToFactoryInfoDialog() {
        // The positive button queues the factory reset through the presenter, and the negative
        // button dismisses the dialog.
        resetToFactoryConfirmDialog = DialogFactory.createPopupDialog(this, R.string.generalSettingsResetResetConfirmationTitle,
            R.string.generalSettingsResetResetConfirmationDescription, R.color.warmGrey,
            { mPresenter.resetToFactoryDevice()}, { resetToFactoryConfirmDialog?.dismiss()},
            R.string.commonActionsReset, R.string.commonActionsCancel)
    }

    override fun setupViews() {
        setupListeners()
        setupDeviceNameEditText()
        setupResetToFactoryInfoDialog()
    }

    override fun onDeviceNameChange(name: String) {
        // setText fires OnDeviceNameTextChanged, so the counter is refreshed and Save is disabled
        // when the name equals the presenter's current value.
        findViewById<TextInputEditText>(R.id.activity_device_info_device_name).setText(name)
        findViewById<MaterialToolbarView>(R.id.toolbar).setToolbarTitleText(name)
    }

    override fun getPresenter(): SettingsDeviceInfoPresenter {
        return SettingsDeviceInfoPresenter.createPresenter()
    }

    // Keeps only Latin letters, digits and spaces
    private var filter = object : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Builds a copy of the inserted range with the rejected characters removed.
            val sb = StringBuilder()
            for (i in start until end) {
                if ((Character.isLetterOrDigit(source[i]) || Character.isSpaceChar(source[i])) && isLatinChar(source[i])) {
                    sb.append(source[i])
                }
            }
            // Returning null accepts the insertion unchanged. Otherwise the stripped text replaces
            // it: for source "ab-c", the result "abc" has length 3, not 4, so "abc" is returned.
            return if (sb.length == end - start) null else sb.toString()
        }
    }
}
