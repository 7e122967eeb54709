/*
 * The start, under Robolectric (the app's host here): launches the launcher activity with the stand-in
 * headset, contacts and music library, accepts the consent screen, lets Home connect to the headset,
 * prints the texts visible on each screen and writes target/start-<screen>.png.
 * The README's start command runs it; `mvn test` does not (its name is not a test's).
 */
package standin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.gdpr.GDPRActivity
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.weldetro.bluetooth.listeners.ConnectionState
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        StandInContactsProvider.install()
        StandInMusicLibrary.install(RuntimeEnvironment.getApplication())
        val headset = StandInHeadset().start()
        try {
            val consent = Robolectric.buildActivity(GDPRActivity::class.java).setup().get()
            show(consent, "consent")
            consent.findViewById<View>(R.id.privacy_policy_accept_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(consent).nextStartedActivity)
                .setup().get()
            val end = System.currentTimeMillis() + 20_000
            while (Device.deviceConnectionStateDataHolder.currentValue != ConnectionState.CONNECTED &&
                System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            show(home, "home")
        } finally {
            headset.stop()
        }
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen written to $file)")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
