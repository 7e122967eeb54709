package com.dalvivik.proconnect.base.custom_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState

/**
 * An icon above a label, the base of every button in view.buttons. Subclasses size the icon and
 * label in initButton(), which the constructor calls once the layout is inflated.
 *
 * The look follows buttonState (see updateButtonState): ENABLED uses the background the button
 * had after initButton() and defaultTextColor; SELECTED fills the button and shows the icon and
 * label in backgroundIntRes; DISABLED uses disabledBgRes and disabledTextColor and ignores taps.
 */
abstract class BaseButton : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    var mainView: View? = null
        protected set
    private var clickLayout: LinearLayout? = null
    private var iconView: ImageView? = null
    private var textView: TextView? = null
    private var defaultBackground: Drawable? = null

    var buttonState = ButtonState.ENABLED

    /** Colour resource of the icon and label when enabled. */
    var defaultTextColor: Int? = R.color.buttonIconTint
    /** Colour resource of the icon and label when disabled. */
    var disabledTextColor: Int? = R.color.disabled_color
    /** Colour resource of the button's face; the icon and label take it when selected. */
    var backgroundIntRes: Int? = R.color.buttonBackgroundColor
    /** Drawable resource of the background when disabled. */
    open var disabledBgRes: Int = R.drawable.disabled_button_bg

    var text: CharSequence?
        get() = textView?.text
        set(value) {
            textView?.text = value
        }

    var ellipsize: TextUtils.TruncateAt?
        get() = textView?.ellipsize
        set(value) {
            textView?.ellipsize = value
        }

    var maxLines: Int
        get() = textView?.maxLines ?: 0
        set(value) {
            textView?.maxLines = value
        }

    private fun init(attrs: AttributeSet?) {
        mainView = inflate(context, R.layout.base_button, null)
        clickLayout = mainView?.findViewById(R.id.base_button_click_layout)
        iconView = mainView?.findViewById(R.id.base_button_icon)
        textView = mainView?.findViewById(R.id.base_button_text)
        addView(mainView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.BaseButton, 0, 0)
            try {
                typedArray.getResourceId(R.styleable.BaseButton_baseButtonIcon, 0).takeIf { res -> res != 0 }?.let { res -> setIcon(res) }
                typedArray.getText(R.styleable.BaseButton_baseButtonText)?.let { label -> text = label }
            } finally {
                typedArray.recycle()
            }
        }

        initButton()
        defaultBackground = mainView?.background
        updateButtonState()
    }

    /**
     * Sizes the icon and label; called once from the constructor.
     */
    abstract fun initButton()

    /**
     * Applies the look of buttonState.
     */
    open fun updateButtonState() {
        when (buttonState) {
            ButtonState.ENABLED -> {
                mainView?.background = defaultBackground
                applyContentColor(defaultTextColor)
            }
            ButtonState.DISABLED -> {
                mainView?.setBackgroundResource(disabledBgRes)
                applyContentColor(disabledTextColor)
            }
            ButtonState.SELECTED -> {
                mainView?.setBackgroundResource(R.drawable.selected_button_bg)
                applyContentColor(backgroundIntRes)
            }
        }
    }

    private fun applyContentColor(colorRes: Int?) {
        colorRes ?: return
        val color = ContextCompat.getColor(context, colorRes)
        textView?.setTextColor(color)
        iconView?.setColorFilter(color)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        iconView?.setImageResource(iconRes)
    }

    fun setText(@StringRes textRes: Int) {
        textView?.setText(textRes)
    }

    fun setText(text: String?) {
        textView?.text = text
    }

    /**
     * Icon size in pixels.
     */
    fun setIconSize(width: Int, height: Int) {
        iconView?.layoutParams = iconView?.layoutParams?.apply {
            this.width = width
            this.height = height
        }
    }

    /**
     * Top and bottom margins of the icon, in dp.
     */
    fun setIconCenteredWithMargins(topMargin: Int, bottomMargin: Int) {
        setVerticalMargins(iconView, topMargin, bottomMargin)
    }

    /**
     * Top and bottom margins of the label, in dp.
     */
    fun setTextCenteredWithMargins(topMargin: Int, bottomMargin: Int) {
        setVerticalMargins(textView, topMargin, bottomMargin)
    }

    private fun setVerticalMargins(view: View?, topMargin: Int, bottomMargin: Int) {
        val params = view?.layoutParams as? LinearLayout.LayoutParams ?: return
        params.topMargin = dpToPx(topMargin)
        params.bottomMargin = dpToPx(bottomMargin)
        view.layoutParams = params
    }

    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    /**
     * Label size in pixels.
     */
    fun setFontSize(size: Float) {
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * Taps reach the listener unless the button is disabled.
     */
    fun setClickLayoutClickListener(listener: OnClickListener?) {
        clickLayout?.setOnClickListener(listener?.let {
            OnClickListener { view -> if (buttonState != ButtonState.DISABLED) it.onClick(view) }
        })
    }

    fun setClickLayoutLongClickListener(listener: OnLongClickListener?) {
        clickLayout?.setOnLongClickListener(listener?.let {
            OnLongClickListener { view -> buttonState != ButtonState.DISABLED && it.onLongClick(view) }
        })
    }
}
