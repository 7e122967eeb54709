package com.dalvivik.proconnect.mvp.phone

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.dalvivik.proconnect.App
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.connect
import com.dalvivik.proconnect.device.resetDevice
import com.dalvivik.proconnect.mvp.intercom.forgetClosedScreens
import com.dalvivik.proconnect.mvp.phone.contacts.PhoneSpeedDialFragment
import com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set.ContactSetActivity
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.PhoneMainFragment
import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType
import com.weldetro.bluetooth.packet.CAIPCommands
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInContactsProvider
import standin.StandInHeadset

/**
 * The phone screens run as a user runs them, against the stand-in headset and the stand-in
 * contacts (Alice Anders +1 555 0101, adam Ash, Bob Brown 555 0103, #Crew 5550104, ...).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class PhoneScreensTest {

    private val headset = StandInHeadset()
    /**
     * A getter, so the application is looked up each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reset comes before install, so contacts a test adds do not carry into the next test.
        StandInContactsProvider.reset()
        StandInContactsProvider.install()
    }

    /**
     * Every controller launch builds, in order, so tearDown can close them all.
     */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        launched.forEach { it.pause().stop().destroy() }
        forgetClosedScreens()
        headset.stop()
    }

    /**
     * Grants come first and the before block runs after the reset, so the connection carries the
     * edited numbers.
     */
    private fun start(vararg granted: String, before: StandInHeadset.() -> Unit = {}) {
        shadowOf(app).grantPermissions(*granted)
        resetDevice()
        headset.before()
        connect(headset)
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        // setup() runs the activity through resume; a null intent gives the default one.
        val controller = Robolectric.buildActivity(type, intent).setup()
        launched.add(controller)
        headset.awaitQuiet()
        return controller.get()
    }

    /**
     * Laying the list out at a fixed 1080 by 4000 px makes the RecyclerView bind its rows without
     * a drawn window; only laid-out children are returned.
     */
    private fun rows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Returns null when the row has no such view.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)?.text?.toString()

    /**
     * A row without a contact-name view counts as not set.
     */
    private fun numberRows(activity: Activity) = rows(activity, R.id.phone_fragment_recycler_view)
        .map { text(it, R.id.fragment_phone_main_item_contact_name) ?: "not set" }

    private fun contactNames(activity: Activity) = rows(activity, R.id.speed_dial_fragment_recycler_view)
        .map { text(it, R.id.phone_speed_dial_fragment_contact_name) }

    /**
     * Opens the toolbar search, then types into the search view's first child, which must be an
     * EditText.
     */
    private fun search(activity: Activity, query: String) {
        activity.findViewById<View>(R.id.material_toolbar_search_button).performClick()
        (activity.findViewById<ViewGroup>(R.id.material_toolbar_search_view).getChildAt(0) as EditText).setText(query)
        headset.awaitQuiet()
    }

    /**
     * The shadow app's permission is set to match the answer before it is delivered, so a later
     * check agrees with it. Request code 1 is used whatever code the screen asked with.
     */
    private fun answerPermission(activity: Activity, permission: String, granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(result))
        headset.awaitQuiet()
    }

    private fun clickButton(activity: Activity, id: Int) =
        activity.findViewById<View>(id).findViewById<View>(R.id.base_button_click_layout).performClick()

    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        headset.awaitQuiet()
    }

    @Test
    fun phoneMainDialsThroughTheHeadsetShowsItsNumbersByContactNameAndCallsTheEmergencyNumber() {
        // Emergency +15550101 belongs to Alice Anders and speed dial 5550104 to #Crew, so the two
        // rows show those names.
        start(Manifest.permission.READ_CONTACTS) { emergencyNumber = "+15550101"; speedDial = "5550104" }
        val phone = launch(PhoneActivity::class.java)
        assertTrue(headset.await { numberRows(phone) == listOf("Alice Anders", "#Crew") })

        // Voice dial and redial reach the headset as events, not through the phone app.
        clickButton(phone, R.id.phone_fragment_main_voice_dial)
        assertTrue(headset.await { CAIPCommands.Event_Phone_Voice_Dial in headset.receivedEvents() })
        headset.endCall()
        clickButton(phone, R.id.phone_fragment_main_redial)
        assertTrue(headset.await { CAIPCommands.Event_Phone_Redial in headset.receivedEvents() })
        headset.endCall()

        // Row 1 is the speed-dial number, which the headset dials.
        rows(phone, R.id.phone_fragment_recycler_view)[1].performClick()
        assertTrue(headset.await { CAIPCommands.Event_Phone_Speed_Dial in headset.receivedEvents() })
        headset.endCall()

        // Row 0 is the emergency number. It needs CALL_PHONE and, once that is granted, starts an
        // ACTION_CALL intent with the number as a tel: uri.
        rows(phone, R.id.phone_fragment_recycler_view)[0].performClick()
        headset.awaitQuiet()
        assertTrue(Manifest.permission.CALL_PHONE in shadowOf(phone).lastRequestedPermission.requestedPermissions)
        answerPermission(phone, Manifest.permission.CALL_PHONE, true)
        val call = shadowOf(phone).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:+15550101"), call.data)
    }

    @Test
    fun emergencyNumberSetFromContactsAndSpeedDialFromTheKeypadReachTheHeadsetAndResetClearsIt() {
        // With both numbers empty, each row offers a set button instead of a name.
        start(Manifest.permission.READ_CONTACTS) { emergencyNumber = ""; speedDial = "" }
        val phone = launch(PhoneActivity::class.java)
        assertTrue(headset.await { numberRows(phone) == listOf("not set", "not set") })

        rows(phone, R.id.phone_fragment_recycler_view)[0].findViewById<View>(R.id.item_phone_number_not_seted_set_btn).performClick()
        headset.awaitQuiet()
        val setEmergency = shadowOf(phone).nextStartedActivity
        // The set button opens ContactSetActivity typed EMERGENCY, and that same intent is
        // launched next.
        assertEquals(SpeedDialSetType.EMERGENCY, setEmergency.getSerializableExtra("contact-set-type"))
        val contacts = launch(ContactSetActivity::class.java, setEmergency)
        assertTrue(headset.await { contactNames(contacts).size == 5 })
        // Search narrows the five contacts to the one matching bob, whatever the case.
        search(contacts, "bob")
        assertEquals(listOf("Bob Brown"), contactNames(contacts))
        rows(contacts, R.id.speed_dial_fragment_recycler_view)[0].performClick()
        headset.awaitQuiet()
        // The right title saves the pick: the activity finishes with RESULT_OK and the headset
        // gets Bob Brown's number, 5550103.
        contacts.findViewById<View>(R.id.material_toolbar_right_title).performClick()
        assertTrue(headset.await { contacts.isFinishing })
        assertEquals("5550103", headset.emergencyNumber)
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).resultCode)
        assertTrue(headset.await { numberRows(phone) == listOf("Bob Brown", "not set") })

        rows(phone, R.id.phone_fragment_recycler_view)[1].findViewById<View>(R.id.item_phone_number_not_seted_set_btn).performClick()
        headset.awaitQuiet()
        val keypadHost = launch(ContactSetActivity::class.java, shadowOf(phone).nextStartedActivity)
        // The keypad button starts the keypad typed SPEED_DIAL. Instead of launching it, the test
        // feeds its result back with 5550199 as data.
        keypadHost.findViewById<View>(R.id.speed_dial_fragment_keypad_btn).performClick()
        headset.awaitQuiet()
        val keypad = shadowOf(keypadHost).nextStartedActivity
        assertEquals(SpeedDialSetType.SPEED_DIAL, keypad.getSerializableExtra("contact-set-type"))
        shadowOf(keypadHost).receiveResult(keypad, Activity.RESULT_OK, Intent().setData(Uri.parse("5550199")))
        assertTrue(headset.await { headset.speedDial == "5550199" && keypadHost.isFinishing })
        assertTrue(headset.await { numberRows(phone) == listOf("Bob Brown", "5550199") })

        rows(phone, R.id.phone_fragment_recycler_view)[1].findViewById<View>(R.id.fragment_phone_main_kebap_icon).performClick()
        headset.awaitQuiet()
        // The popup the kebab icon opens is out of the test's reach, so a MenuItem with the reset
        // id is built from the same menu resource and handed to the fragment's listener.
        val reset = PopupMenu(phone, phone.window.decorView).apply { inflate(R.menu.item_phone_setted_menu) }.menu.findItem(R.id.reset)
        phone.supportFragmentManager.fragments.filterIsInstance<PhoneMainFragment>().single().onMenuItemClick(reset)
        // Reset asks for confirmation. Once it is confirmed, the headset's speed dial is empty and
        // the row reads not set again.
        confirmLatestDialog()
        assertTrue(headset.await { headset.speedDial == "" && numberRows(phone) == listOf("Bob Brown", "not set") })
    }

    @Test
    fun contactsListNeedsTheContactsPermissionThenSearchFiltersBoldsTheMatchAndSaysWhenNothingMatches() {
        start()
        val phone = launch(PhoneActivity::class.java)
        // The phone screen asks for contacts at launch, and this first answer is a denial.
        answerPermission(phone, Manifest.permission.READ_CONTACTS, false)
        // The right icon opens the contacts list, which asks again; a second denial leaves the
        // no-access view showing.
        phone.findViewById<View>(R.id.material_toolbar_right_icon).performClick()
        headset.awaitQuiet()
        answerPermission(phone, Manifest.permission.READ_CONTACTS, false)
        assertEquals(View.VISIBLE, phone.findViewById<View>(R.id.speed_dial_fragment_no_access_view).visibility)

        // The allow-access text requests READ_CONTACTS once more, and granting it loads all five
        // contacts.
        phone.findViewById<View>(R.id.speed_dial_fragment_no_access_allow_access_text).performClick()
        headset.awaitQuiet()
        assertTrue(Manifest.permission.READ_CONTACTS in shadowOf(phone).lastRequestedPermission.requestedPermissions)
        answerPermission(phone, Manifest.permission.READ_CONTACTS, true)
        assertTrue(headset.await { contactNames(phone).size == 5 })

        // The query an matches only Alice Anders, at Anders. One bold span covers the match in the
        // name's own case, An.
        search(phone, "an")
        val match = rows(phone, R.id.speed_dial_fragment_recycler_view).single()
        val name = match.findViewById<TextView>(R.id.phone_speed_dial_fragment_contact_name).text as Spanned
        assertEquals("Alice Anders", name.toString())
        val bold = name.getSpans(0, name.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("An", name.subSequence(name.getSpanStart(bold), name.getSpanEnd(bold)).toString())

        // When nothing matches, the empty-results view replaces the list.
        search(phone, "zzz")
        assertEquals(View.VISIBLE, phone.findViewById<View>(R.id.speed_dial_fragment_no_results_view).visibility)
        assertEquals(View.GONE, phone.findViewById<View>(R.id.speed_dial_fragment_recycler_view).visibility)
    }

    @Test
    fun keypadCallsTheTypedNumberInCallModeAndReturnsItInSetMode() {
        // With no extra the keypad is a caller: 5, 5, 0 and then the action button start a call to
        // tel:550.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val caller = launch(KeypadActivity::class.java)
        listOf(R.id.activity_keypad_dial_5, R.id.activity_keypad_dial_5, R.id.activity_keypad_dial_0)
            .forEach { caller.findViewById<View>(it).performClick(); headset.awaitQuiet() }
        caller.findViewById<View>(R.id.activity_keypad_set_speed_dial_btn).performClick()
        headset.awaitQuiet()
        assertEquals(Uri.parse("tel:550"), shadowOf(caller).nextStartedActivity.data)

        // With the EMERGENCY extra the keypad sets a number instead. The label changes, and the
        // typed 112 comes back as result data while the activity finishes.
        val setter = launch(KeypadActivity::class.java, Intent(app, KeypadActivity::class.java)
            .putExtra("contact-set-type", SpeedDialSetType.EMERGENCY))
        listOf(R.id.activity_keypad_dial_1, R.id.activity_keypad_dial_1, R.id.activity_keypad_dial_2)
            .forEach { setter.findViewById<View>(it).performClick(); headset.awaitQuiet() }
        assertEquals("Set as emergency number", setter.findViewById<TextView>(R.id.activity_keypad_set_speed_dial_text).text.toString())
        setter.findViewById<View>(R.id.activity_keypad_set_speed_dial_btn).performClick()
        headset.awaitQuiet()
        assertTrue(setter.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(setter).resultCode)
        assertEquals("112", shadowOf(setter).resultIntent.data.toString())
    }

    @Test
    fun keypadTakesPlusOnlyFirstDeletesTheLastCharacterAndKeepsBetweenThreeAndEighteenCharacters() {
        val keypad = launch(KeypadActivity::class.java)
        val number = keypad.findViewById<EditText>(R.id.activity_keypad_number_field_tv)
        val action = keypad.findViewById<View>(R.id.activity_keypad_set_speed_dial_btn)
        val error = keypad.findViewById<View>(R.id.activity_keypad_max_digits_error)
        fun tap(id: Int, times: Int = 1) = repeat(times) { keypad.findViewById<View>(id).performClick(); headset.awaitQuiet() }

        assertTrue(!action.isEnabled)
        // Plus is taken only as the first character, so the second press is ignored and the field
        // holds +1.
        tap(R.id.activity_keypad_dial_plus)
        tap(R.id.activity_keypad_dial_1)
        tap(R.id.activity_keypad_dial_plus)
        assertEquals("+1", number.text.toString())
        // Two characters keep the action disabled. The third, making +12, enables it, and deleting
        // it disables the action again.
        assertTrue(!action.isEnabled)
        tap(R.id.activity_keypad_dial_2)
        assertTrue(action.isEnabled)
        tap(R.id.activity_keypad_dial_del)
        assertEquals("+1", number.text.toString())
        assertTrue(!action.isEnabled)

        // Seventeen taps after +1 add only sixteen nines, which fills 18 characters; the refused
        // tap shows the max-digits error.
        tap(R.id.activity_keypad_dial_9, 17)
        assertEquals("+1" + "9".repeat(16), number.text.toString())
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(action.isEnabled)
        // Deleting one character leaves 17 and sets the error to INVISIBLE.
        tap(R.id.activity_keypad_dial_del)
        assertEquals(17, number.text.length)
        assertEquals(View.INVISIBLE, error.visibility)
    }

    @Test
    fun contactsAreThoseWithNumbersOncePerNumberSymbolsLastUnderOneHeaderAndNameOnlyNumbersUnknown() {
        start(Manifest.permission.READ_CONTACTS)
        val phone = launch(PhoneActivity::class.java)
        phone.findViewById<View>(R.id.material_toolbar_right_icon).performClick()
        assertTrue(headset.await { contactNames(phone).size == 5 })

        val rows = rows(phone, R.id.speed_dial_fragment_recycler_view)
        // Names sort ignoring case, so adam Ash comes before Alice Anders, and #Crew and the row
        // shown as Unknown come last.
        assertEquals(listOf("adam Ash", "Alice Anders", "Bob Brown", "#Crew", "Unknown"), contactNames(phone))
        assertEquals(listOf("5550102", "+15550101", "5550103", "5550104", "5550105"),
            rows.map { text(it, R.id.phone_speed_dial_fragment_contact_number) })
        // A header shows only on the first row of its section: A once for both A names, and # once
        // above #Crew, with Unknown under it.
        assertEquals(listOf("A", null, "B", "#", null), rows.map { row ->
            row.findViewById<TextView>(R.id.item_phone_speed_dial_sticky_header)
                .takeIf { it.visibility == View.VISIBLE }?.text?.toString()
        })
    }

    @Test
    fun aNumberWhoseContactHasNoNameShowsTheNumber() {
        // A contact with an empty name and number 5550109 is added before the provider is read, so
        // the emergency row shows the number itself.
        StandInContactsProvider.contacts.add(StandInContactsProvider.Entry(9, "", listOf("5550109")))
        start(Manifest.permission.READ_CONTACTS) { emergencyNumber = "5550109"; speedDial = "" }
        val phone = launch(PhoneActivity::class.java)
        assertTrue(headset.await { numberRows(phone) == listOf("5550109", "not set") })
    }

    @Test
    fun contactsListMadeWithoutArgumentsShowsTheContacts() {
        start(Manifest.permission.READ_CONTACTS)
        val phone = launch(PhoneActivity::class.java)
        // A contacts fragment made from null arguments and swapped into the container must still
        // load all five contacts.
        phone.supportFragmentManager.beginTransaction()
            .replace(R.id.phone_fragment_container, PhoneSpeedDialFragment.newInstance(null)).commitNow()
        assertTrue(headset.await { contactNames(phone).size == 5 })
    }
}
