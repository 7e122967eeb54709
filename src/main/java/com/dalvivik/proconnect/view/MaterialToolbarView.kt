/*
 * A toolbar that inflates its own layout into a FrameLayout and offers a setter for each part, so
 * screens never touch the child views. Init inflates the layout, looks up every child by id, and
 * connects the search button to the search view. All other labels, icons and tap handlers come
 * from callers. The right icon and text each have separate calls for showing, for the invisible
 * state, for removal, and for the enabled state.
 */
package com.dalvivik.proconnect.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * The screens' toolbar: a left icon, a title with a hint line under it, and on the right a search
 * button, an icon and a text action, which start hidden. The search button opens a search view
 * over the toolbar.
 */
class MaterialToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each is assigned once in init from the inflated layout. As non-null vals, they require the
     * layout to contain every id, or init fails.
     */
    private val leftIcon: ImageView
    private val title: TextView
    private val hintTitle: TextView
    private val searchButton: ImageView
    private val rightIcon: ImageView
    private val rightTitle: TextView
    private val searchView: MaterialSearchView

    init {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_material_toolbar, this)
        leftIcon = findViewById(R.id.material_toolbar_left_icon)
        title = findViewById(R.id.material_toolbar_title)
        hintTitle = findViewById(R.id.material_toolbar_hint_title)
        searchButton = findViewById(R.id.material_toolbar_search_button)
        rightIcon = findViewById(R.id.material_toolbar_right_icon)
        rightTitle = findViewById(R.id.material_toolbar_right_title)
        searchView = findViewById(R.id.material_toolbar_search_view)
        // The only listener the view sets itself. Every other tap handler comes from callers
        // through the setters.
        searchButton.setOnClickListener { searchView.showSearch() }
    }

    /**
     * Checks for VISIBLE only, so a right title that is invisible and one that is removed both
     * read as not visible.
     */
    val isRightTitleVisible: Boolean
        get() = rightTitle.visibility == View.VISIBLE

    val isSearchViewOpened: Boolean
        get() = searchView.isSearchOpen

    fun setToolbarTitleText(textRes: Int) = title.setText(textRes)

    fun setToolbarTitleText(text: String) {
        title.text = text
    }

    fun setLeftIconImageRes(imageRes: Int) = leftIcon.setImageResource(imageRes)

    fun setLeftIconClickListener(listener: View.OnClickListener) = leftIcon.setOnClickListener(listener)

    fun setRightIconImageRes(imageRes: Int) = rightIcon.setImageResource(imageRes)

    fun setRightIconClickListener(listener: View.OnClickListener) = rightIcon.setOnClickListener(listener)

    /**
     * Shows the right icon, or removes it from the layout.
     */
    fun setRightIconAvailability(available: Boolean) = if (available) rightIcon.show() else rightIcon.hide()

    fun setRightIconVisible() = rightIcon.show()

    fun setRightIconInvisible() = rightIcon.invisible()

    /**
     * Takes a color resource id, which ContextCompat.getColor resolves; passing an already
     * resolved color int here would look up the wrong resource.
     */
    fun setRightIconColorFilter(colorRes: Int) = rightIcon.setColorFilter(ContextCompat.getColor(context, colorRes))

    /**
     * A disabled right icon ignores taps and is dimmed.
     */
    fun setRightIconEnabled(enabled: Boolean) {
        rightIcon.isEnabled = enabled
        // Alpha goes back to 1 when the icon is enabled again, so toggling never leaves it dimmed.
        // For example, a disabled icon shows at 0.4 opacity.
        rightIcon.alpha = if (enabled) 1f else DISABLED_ALPHA
    }

    /**
     * Setting the right text action's text also shows it.
     */
    fun setRightTitleText(textRes: Int) {
        rightTitle.setText(textRes)
        rightTitle.show()
    }

    fun setRightTitleText(text: String) {
        rightTitle.text = text
        rightTitle.show()
    }

    fun setRightTitleTextColor(colorRes: Int) = rightTitle.setTextColor(ContextCompat.getColor(context, colorRes))

    /**
     * Unlike setRightIconEnabled, this does not change alpha. Only the enabled flag changes, so
     * any visual difference comes from the text's own state styling.
     */
    fun setRightTitleEnable(enabled: Boolean) {
        rightTitle.isEnabled = enabled
    }

    fun setRightTitleVisible() = rightTitle.show()

    fun setRightTitleInvisible() = rightTitle.invisible()

    /**
     * Shows the right text action, or removes it from the layout.
     */
    fun setRightTitleAvailability(available: Boolean) = if (available) rightTitle.show() else rightTitle.hide()

    fun setRightTextClickListener(listener: View.OnClickListener) = rightTitle.setOnClickListener(listener)

    fun setHintTitleText(textRes: Int) = hintTitle.setText(textRes)

    fun showHintText() = hintTitle.show()

    fun hideHintText() = hintTitle.hide()

    /**
     * Takes a flag, unlike the separate show and hide calls for the hint line.
     */
    fun showSearchButton(show: Boolean) = if (show) searchButton.show() else searchButton.hide()

    /**
     * Closes the search view that the search button opened; isSearchViewOpened tells whether one
     * is open.
     */
    fun closeSearchView() = searchView.closeSearch()

    fun addSearchViewTextListener(listener: MaterialSearchView.OnQueryTextListener) = searchView.setOnQueryTextListener(listener)

    companion object {
        // Opacity of a disabled right icon, where 0 is transparent and 1 is opaque.
        private const val DISABLED_ALPHA = 0.4f
    }
}
