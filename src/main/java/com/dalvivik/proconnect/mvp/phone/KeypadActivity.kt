/*
 * An on-screen keypad for typing a phone number, which works in one of two modes depending on an
 * optional SpeedDialSetType extra. With the extra, the action button returns the typed number to
 * the caller as the result intent's data. Without it, the button places a call, asking for the
 * call permission first if needed. Digit buttons append to a text field whose soft keyboard is
 * suppressed, and a text watcher on that field caps the length, shows or hides the error label,
 * and enables or disables the action button. The styling methods read contactSetType to choose
 * mode-specific icons, so it is read from the intent before the button's initial styling.
 */
package com.dalvivik.proconnect.mvp.phone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.setColorFilterIfNotNull
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.dalvivik.proconnect.utils.ContactsUtils
import com.dalvivik.proconnect.utils.PermissionsUtils

import kotlinx.android.synthetic.main.activity_keypad.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class KeypadActivity : BaseViewActivity() {

    /**
     * Null means call mode. It is set once from the launching intent in setupButton and read again
     * every time the button is restyled.
     */
    private var contactSetType: SpeedDialSetType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keypad)
        setupViews()
    }

    /**
     * Setup views logic in this method
     */
    private fun setupViews() {
        // setupButton must assign contactSetType before makeSetButtonUnactive reads it. This way
        // the button starts disabled with the gray icon for its mode, while the field is still
        // empty and the watcher has not fired.
        setupNumberEditText()
        setupClickListeners()
        setupButton()
        makeSetButtonUnactive()
    }

    private fun setupNumberEditText() {
        // Without the soft keyboard, the on-screen digit buttons are the only input path for the
        // field.
        activity_keypad_number_field_tv.showSoftInputOnFocus = false

        activity_keypad_number_field_tv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each setText in this class re-enters this callback. With a limit of N, adding digit
            // N+1 cuts the text back to N characters. The nested callback then sees length N and
            // runs dismissError, after which showMaximumTextError runs, so the label ends up shown
            // and the button active.
            override fun onTextChanged(currentText: CharSequence?, start: Int, before: Int, count: Int) {
                currentText?.run {
                    when {
                        currentText.length > ContactsUtils.MAXIMUM_NUMBER_LENGTH -> {
                            activity_keypad_number_field_tv.setText(currentText.toString().substring(0, ContactsUtils.MAXIMUM_NUMBER_LENGTH))
                            showMaximumTextError()
                        }
                        // Below three characters, including a lone "+", the button is disabled.
                        // From three characters up to the limit it is enabled.
                        currentText.length < 3 -> showMinimumTextError()
                        else -> dismissError()
                    }
                }
            }

        })
    }

    private fun setupClickListeners() {
        activity_keypad_go_back_btn.onClick {
            onBackPressed()
        }
        activity_keypad_dial_1.onClick { addDigitToNumber(1) }
        activity_keypad_dial_2.onClick { addDigitToNumber(2) }
        activity_keypad_dial_3.onClick { addDigitToNumber(3) }
        activity_keypad_dial_4.onClick { addDigitToNumber(4) }
        activity_keypad_dial_5.onClick { addDigitToNumber(5) }
        activity_keypad_dial_6.onClick { addDigitToNumber(6) }
        activity_keypad_dial_7.onClick { addDigitToNumber(7) }
        activity_keypad_dial_8.onClick { addDigitToNumber(8) }
        activity_keypad_dial_9.onClick { addDigitToNumber(9) }
        activity_keypad_dial_0.onClick { addDigitToNumber(0) }
        activity_keypad_dial_plus.onClick {
            // A plus is only accepted as the first character, so this button can place it only at
            // position 0.
            if (activity_keypad_number_field_tv.text?.length == 0) activity_keypad_number_field_tv.setText("+")
        }
        activity_keypad_dial_del.onClick {
            // Drops the last character by rebuilding the string. The watcher runs again and
            // disables the button if the length falls below three.
            if (activity_keypad_number_field_tv.text?.isNotEmpty() == true) {
                activity_keypad_number_field_tv.setText((activity_keypad_number_field_tv.text.toString().substring(0, activity_keypad_number_field_tv.text.toString().length - 1)))
            }
        }
    }

    private fun setupButton() {
        // A missing extra yields null, which selects call mode below.
        contactSetType = intent.getSerializableExtra(PhoneActivity.CONTACT_SET_TYPE_KEY) as SpeedDialSetType?
        contactSetType?.run {
            when (this) {
                SpeedDialSetType.EMERGENCY -> setButtonForEmergencyContactSet()
                SpeedDialSetType.SPEED_DIAL -> setButtonForSpeedDialContactSet()
            }
            // Both set modes share this listener, which returns the number instead of dialing it.
            setDialSetContactClickListener()
        } ?: run {
            setButtonForSpeedDialCall()
            setCallContactClickListener()
        }
    }

    private fun setCallContactClickListener() {
        activity_keypad_set_speed_dial_btn.onClick {
            // The text is captured at click time, so a call made after the permission is granted
            // uses the number that was shown when the button was pressed.
            val phoneNumber = activity_keypad_number_field_tv.text?.toString()
            if (PermissionsUtils.checkPermission(this@KeypadActivity, PermissionType.CALL_NUMBER)) {
                ContactsUtils.callContact(this@KeypadActivity, phoneNumber)
            } else {
                with(this@KeypadActivity) {
                    PermissionsUtils.askPermission(this@KeypadActivity, object : PermissionsResultAction() {
                        override fun onGranted() {
                            ContactsUtils.callContact(this@KeypadActivity, phoneNumber)
                        }

                        // On denial nothing follows: no call is made and no message is shown.
                        override fun onDenied(permission: String?) {}
                    }, PermissionType.CALL_NUMBER)
                }
            }

        }
    }

    private fun setDialSetContactClickListener() {
        activity_keypad_set_speed_dial_btn.onClick {
            returnNumberFromActivity()
        }
    }

    private fun returnNumberFromActivity() {
        val intent = Intent()
        // The raw typed text, for example "+123", is parsed into the result Uri that the caller
        // reads from the intent data.
        intent.data = Uri.parse(activity_keypad_number_field_tv.text?.toString())
        setResult(Activity.RESULT_OK, intent)
        // setResult comes before this call so the result is already in place when the screen
        // closes through the back path.
        onBackPressed()
    }

    private fun setButtonForEmergencyContactSet() {
        activity_keypad_set_speed_dial_text.text = getString(R.string.keypadActionsSetEmergency)
        activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_emergency_orange)
        // Clearing the tint lets the orange emergency icon keep its own colors.
        activity_keypad_set_speed_dial_image.colorFilter = null
    }

    private fun setButtonForSpeedDialContactSet() {
        activity_keypad_set_speed_dial_text.text = getString(R.string.keypadActionsSetSpeedDial)
        activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_speed_dial)
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
    }

    private fun setButtonForSpeedDialCall() {
        // Call mode shows only the phone icon, without the label text.
        activity_keypad_set_speed_dial_text.hide()
        activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_phone)
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
    }

    private fun addDigitToNumber(digit: Int) {
        // Appends the digit, so "12" plus 3 gives "123". The setText triggers the watcher, which
        // enforces the length limit and the button state.
        activity_keypad_number_field_tv.setText("" + activity_keypad_number_field_tv.text + digit)
    }

    /**
     * A number at the maximum length is still usable, so the button is enabled while the label is
     * shown.
     */
    private fun showMaximumTextError() {
        activity_keypad_max_digits_error.show()
        makeSetButtonActive()
    }

    private fun showMinimumTextError() {
        // The label only reports the maximum. Below the minimum it is hidden and only the button
        // is disabled.
        activity_keypad_max_digits_error.invisible()
        makeSetButtonUnactive()
    }

    private fun dismissError() {
        activity_keypad_max_digits_error.invisible()
        makeSetButtonActive()
    }

    /**
     * The green tint is applied first, then cleared below for set modes, whose active icons are
     * drawn untinted. Only call mode keeps the green tint.
     */
    private fun makeSetButtonActive() {
        activity_keypad_speed_dial_btn_frame.setBackgroundResource(R.drawable.shadow)
        activity_keypad_set_speed_dial_btn.setBackgroundResource(R.drawable.default_ripple_bg)
        activity_keypad_set_speed_dial_text.setTextColor(ContextCompat.getColor(this, R.color.darkGrayTitles))
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.green)
        with(activity_keypad_set_speed_dial_btn) {
            isClickable = true
            isEnabled = true
        }
        contactSetType?.run {
            when (this) {
                SpeedDialSetType.EMERGENCY -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_emergency)
                }
                SpeedDialSetType.SPEED_DIAL -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_speed_dial)
                }
            }
        }
    }

    private fun makeSetButtonUnactive() {
        // A resource id of 0 removes the frame's shadow background.
        activity_keypad_speed_dial_btn_frame.setBackgroundResource(0)
        activity_keypad_set_speed_dial_btn.setBackgroundResource(R.drawable.default_ripple_disabled_bg)
        activity_keypad_set_speed_dial_text.setTextColor(ContextCompat.getColor(this, R.color.disabled_color))
        activity_keypad_set_speed_dial_image.setColorFilterIfNotNull(this, R.color.disabled_color)
        with(activity_keypad_set_speed_dial_btn) {
            isClickable = false
            isEnabled = false
        }
        // Set modes switch to gray icon variants instead of tinting, clearing the disabled tint
        // applied just above.
        contactSetType?.run {
            when (this) {
                SpeedDialSetType.EMERGENCY -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_emergency_gray)
                }
                SpeedDialSetType.SPEED_DIAL -> {
                    activity_keypad_set_speed_dial_image.colorFilter = null
                    activity_keypad_set_speed_dial_image.setImageResource(R.drawable.ic_speed_dial_gray)
                }
            }
        }
    }

}
