/*
 * Checks the privacy consent screen. Its text holds exactly one clickable span, over "Privacy
 * Policy", which opens the policy address from resources with ACTION_VIEW. Accepting stores the
 * consent, starts HomeActivity and finishes the screen, and a later start of the screen in the
 * same test goes straight to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes as well.
 */
package com.dalvivik.proconnect.mvp.gdpr

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.utils.GDPRPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun privacyPolicyLinkOpensThePolicyPage() {
        val activity = Robolectric.buildActivity(GDPRActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.privacy_policy_text)
        val spanned = text.text as Spanned
        // single throws unless there is exactly one clickable span, so an extra or missing link
        // fails the test.
        val link = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single()
        assertEquals("Privacy Policy", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString())

        link.onClick(text)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(app.getString(R.string.privacy_policy_web)), intent.data)
    }

    @Test
    fun acceptStoresConsentOpensHomeAndLaterStartsSkipToHome() {
        val activity = Robolectric.buildActivity(GDPRActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.privacy_policy_accept_btn).performClick()
        // Idles the main looper so that work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(GDPRPreferencesUtils.isPrivacyPolicyAccepted(app))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)

        // Built after acceptance in the same test, so it starts with the consent already stored.
        val later = Robolectric.buildActivity(GDPRActivity::class.java).setup().get()
        val intent = shadowOf(later).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component?.className)
        // Only the CLEAR_TOP bit is tested with a mask, so other flags may be set as well.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(later.isFinishing)
    }
}
