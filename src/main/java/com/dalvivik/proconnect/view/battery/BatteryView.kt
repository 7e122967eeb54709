/*
 * Shows a battery gauge by inflating a child layout and switching its background, icons and
 * percentage text from a percentage and two flags. setBattery is the main entry: it writes the
 * text, toggles the charging icon against the text, then picks a level with one of two threshold
 * tables chosen by isLiOn. Each step changes visibility, so the last step to touch a view decides
 * what is shown. Styled attributes set the text colour and the small part's background once,
 * during construction.
 */
package com.dalvivik.proconnect.view.battery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import org.jetbrains.anko.textColor

class BatteryView : LinearLayout{

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }


    /**
     * Filled in init from the inflated layout; every use goes through ?., so a missing id silently
     * skips that update.
     */
    private var parentView: View? = null
    private var bigPart: View? = null
    private var smallPart: View? = null
    private var charginIcon: ImageView? = null
    private var batteryPercentage: TextView? = null
    private var batteryUsbIcon: ImageView? = null

    private val NIGHT_MODE_TRUE = 1
    private var NIGHT_MODE_FALSE = 0

    private val EMPTY_BATTERY_BG = R.drawable.battery_empty_bg
    private val CRITICAL_BATTERY_BG = R.drawable.battery_critical_bg
    private val LOW_BATTERY_BG = R.drawable.battery_low_bg
    private val MEDIUM_BATTERY_BG = R.drawable.battery_medium_bg
    private val HIGH_BATTERY_BG = R.drawable.battery_high_bg
    private val FULL_BATTERY_BG = R.drawable.battery_full_bg
    private val CHARGIN_BATTERY_BG = R.drawable.battery_empty_bg

    private var nightMode = NIGHT_MODE_FALSE
    
    private fun init(attrs: AttributeSet?){
        // The layout is inflated without a root and then attached as this view's only child by
        // addView below.
        parentView = LinearLayout.inflate(context, R.layout.battery_view, null)
        bigPart = parentView?.findViewById(R.id.main_part)
        smallPart = parentView?.findViewById(R.id.small_part)
        charginIcon = parentView?.findViewById(R.id.battery_view_active_charging_icon)
        batteryPercentage = parentView?.findViewById(R.id.battery_view_percentage)
        batteryUsbIcon = parentView?.findViewById(R.id.battery_view_usb_charging)
        addView(parentView)
        
        // Only the constructors that get an AttributeSet apply styling, so the one-argument
        // constructor keeps the layout's own colours.
        attrs?.let { 
            checkAttributes(attrs)
        }
    }

    private fun checkAttributes(attrs: AttributeSet){
        // The TypedArray must be recycled, which the finally block does even if a lookup throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.BatteryView, 0, 0)
        try {
            nightMode = a.getInteger(R.styleable.BatteryView_batteryNightMode, NIGHT_MODE_FALSE)
            // The attribute holds a colour resource id, resolved on the next line; darkGrayTitles
            // is used when it is absent.
            val textColor = a.getResourceId(R.styleable.BatteryView_batteryTextColor, R.color.darkGrayTitles)
            batteryPercentage?.setTextColor(ContextCompat.getColor(context,textColor))
            if(nightMode == NIGHT_MODE_FALSE){
                smallPart?.setBackgroundColor(ContextCompat.getColor(context, R.color.batteryColorMain))
            }else{
                smallPart?.setBackgroundColor(ContextCompat.getColor(context, R.color.batteryColorMain))
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * Only NONE changes visibility, hiding the charging icon and the text; the other levels change
     * just the background.
     */
    fun setBatteryStatus(status: BatteryStatus){
        when (status) {
            BatteryStatus.CRITICAL -> bigPart?.setBackgroundResource(CRITICAL_BATTERY_BG)
            BatteryStatus.LOW -> bigPart?.setBackgroundResource(LOW_BATTERY_BG)
            BatteryStatus.MEDIUM -> bigPart?.setBackgroundResource(MEDIUM_BATTERY_BG)
            BatteryStatus.HIGH -> bigPart?.setBackgroundResource(HIGH_BATTERY_BG)
            BatteryStatus.FULL -> bigPart?.setBackgroundResource(FULL_BATTERY_BG)
            BatteryStatus.NONE -> {
                bigPart?.setBackgroundResource(EMPTY_BATTERY_BG)
                charginIcon?.hide()
                batteryPercentage?.hide()
            }
        }
    }

    /**
     * Shows either the charging icon or the percentage text, never both.
     */
    private fun setChargingState(chargingState: Boolean){
        if(chargingState){
            charginIcon?.show()
            batteryPercentage?.hide()
        }else{
            charginIcon?.hide()
            batteryPercentage?.show()
        }
    }

    /**
     * %% prints a literal percent sign, so 45 becomes "45%".
     */
    private fun setBatteryPercentage(percentage: Int, isLiOn: Boolean){
            batteryPercentage?.let { batteryPercentage ->
                batteryPercentage.text = String.format("%d%%", percentage)
            }
    }

    /**
     * Order matters: setLiOnNonLiOn runs last and can undo the visibility set by setChargingState.
     */
    fun setBattery(percentage: Int, isCharging: Boolean, isLiOn: Boolean) {
        setBatteryPercentage(percentage, isLiOn)
        setChargingState(isCharging)
        setLiOnNonLiOn(percentage, isLiOn, isCharging)
    }

    /**
     * Non-LiOn while charging shows only the USB icon, because NONE hides the charging icon. LiOn
     * shows the text even while charging, so the charging icon and the text appear together.
     */
    private fun setLiOnNonLiOn(percentage: Int, isLiOn: Boolean, chargingState: Boolean){
        if(!isLiOn){
            batteryPercentage?.hide()
            if(chargingState){
                batteryUsbIcon?.show()
                setBatteryStatus(BatteryStatus.NONE)
            }else{
                batteryUsbIcon?.hide()
                setBatteryStatus(convertBatteryNonLithiumState(percentage))
            }
        }else{
            setBatteryStatus(convertBatteryPercentageToState(percentage))
            batteryPercentage?.show()
        }
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    fun setBatteryTextColor(color: Int){
        batteryPercentage?.textColor = ContextCompat.getColor(context,color)
    }

    fun setUsbChargingIconColor(color: Int){
        // Tints the USB icon with the resolved colour.
        batteryUsbIcon?.setColorFilter(ContextCompat.getColor(context,color))
    }

    /**
     * Bands are: up to 10 CRITICAL, 11–20 LOW, 21–61 MEDIUM, 62–89 HIGH, and anything else FULL.
     * For example, 61 gives MEDIUM, 62 gives HIGH, and negative values give CRITICAL.
     */
    private fun convertBatteryPercentageToState(percentage: Int): BatteryStatus {
        return when {
            percentage <= 10 -> {
                BatteryStatus.CRITICAL
            }
            percentage <= 20 -> {
                BatteryStatus.LOW
            }
            21 <= percentage && 61 >= percentage -> {
                BatteryStatus.MEDIUM
            }
            62 <= percentage && 89 >= percentage -> {
                BatteryStatus.HIGH
            }
            else -> {
                BatteryStatus.FULL
            }
        }
    }

    /**
     * Uses coarser bands with no CRITICAL or HIGH: up to 20 LOW, 21–61 MEDIUM, otherwise FULL. For
     * example, 70 gives FULL.
     */
    private fun convertBatteryNonLithiumState(percentage: Int): BatteryStatus {
        return when {
            percentage <= 20 -> {
                BatteryStatus.LOW
            }
            21 <= percentage && 61 >= percentage -> {
                BatteryStatus.MEDIUM
            }
            else -> {
                BatteryStatus.FULL
            }
        }
    }
}
