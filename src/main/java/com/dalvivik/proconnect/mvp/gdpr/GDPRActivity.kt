/*
 * Keeps the user off the home screen until the privacy policy has been accepted. On creation it
 * reads a stored acceptance flag: if the flag is set it forwards straight to HomeActivity and
 * finishes, otherwise it shows the policy layout. That layout gets a description text whose policy
 * phrase opens the policy web page in a custom tab when tapped, plus an accept button. Accepting
 * stores the flag before moving on, so later launches take the forwarding path.
 */
package com.dalvivik.proconnect.mvp.gdpr

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.utils.ChromeCustomTabsUtils
import com.dalvivik.proconnect.utils.GDPRPreferencesUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils
import java.util.Locale
import kotlinx.android.synthetic.main.activity_privacy_policy.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *
 * activity responsible for interacting the accepting of GDPR and showing the privacy policy in a custom tab
 *
 */
class GDPRActivity : AppCompatActivity() {

    // region overridden android methods
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created in day mode rather than switching
        // after its views exist.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)

        if (GDPRPreferencesUtils.isPrivacyPolicyAccepted(this)) {
            Intent(this, HomeActivity::class.java).apply {
                // CLEAR_TOP removes any activities stacked above an existing HomeActivity instead
                // of piling a new screen on top.
                this.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(this)
            }
            // Finishing keeps this gate out of the back stack, so Back from home does not return
            // here.
            finish()
        } else {
            // The layout is inflated only on this branch, and both calls below touch its views, so
            // they must follow it.
            setContentView(R.layout.activity_privacy_policy)
            setPrivacyPolicyTextLinked()
            setupViews()
        }
    }
    // endregion

    // region private methods
    private fun setupViews() {
        // When addPPBackground(1) is false, the layout's drawable background is dropped and a flat
        // gray colour is used.
        if (!VendorsTypesUtils.addPPBackground(1)) {
            privacy_policy_main.background = null
            privacy_policy_main.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.backgroundGray
                )
            )
        }
        // The flag is stored before navigating so the next launch skips this screen; unlike the
        // forwarding path, no intent flags are added.
        privacy_policy_accept_btn.onClick {
            GDPRPreferencesUtils.setPrivacyPolicyAccessing(this@GDPRActivity, true)
            Intent(this@GDPRActivity, HomeActivity::class.java).apply {
                startActivity(this)
            }
            finish()
        }
    }

    private fun setPrivacyPolicyTextLinked() {
        // The policy phrase is inserted into the description format, and makeLinkableTextView
        // later searches for that same string to place the span.
        privacy_policy_text.text = String.format(
            Locale.getDefault(),
            getString(R.string.homeGdprDescriptionFormat),
            getString(R.string.homeGdprPrivacyPolicy)
        )

        val privacyPolicySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                ChromeCustomTabsUtils.openURL(
                    this@GDPRActivity,
                    getString(R.string.privacy_policy_web)
                )
            }

            // Forces an underline and a fixed grey colour in place of the theme's default link
            // colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(this@GDPRActivity, R.color.charcoal_grey)
            }
        }

        makeLinkableTextView(
            privacy_policy_text,
            getString(R.string.homeGdprPrivacyPolicy),
            privacyPolicySpan
        )
    }

    /**
     * Wraps the first occurrence of link in the current text with the span; e.g. text "Read our
     * Privacy Policy." and link "Privacy Policy" give start 9 and end 23.
     */
    private fun makeLinkableTextView(textView: TextView, link: String, clickableSpan: ClickableSpan) {
        val footerSpan = SpannableString(textView.text)
        val linkStart = textView.text.toString().indexOf(link)
        footerSpan.setSpan(
            clickableSpan, linkStart, linkStart + link.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The transparent highlight hides the press highlight, and LinkMovementMethod is what lets
        // the ClickableSpan receive taps.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(footerSpan, TextView.BufferType.SPANNABLE)
    }

    // endregion
}
