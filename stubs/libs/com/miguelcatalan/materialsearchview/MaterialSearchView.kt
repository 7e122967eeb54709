// Stands in for MaterialSearchView (com.miguelcatalan:materialsearchview 1.4.0): a search bar
// shown over a toolbar, reporting its query to an OnQueryTextListener. Suggestions, voice search
// and animations are left out.
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * Hidden until [showSearch]. Each change of the text goes to the listener's onQueryTextChange;
 * the keyboard's search action sends a non-blank query to onQueryTextSubmit and closes the search
 * unless the listener returns true.
 */
class MaterialSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Query callbacks; each returns true when it handled the query.
     */
    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String?): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    private val searchSrcTextView = EditText(context)
    private var onQueryChangeListener: OnQueryTextListener? = null
    private var oldQueryText: CharSequence = ""

    var isSearchOpen = false
        private set

    init {
        searchSrcTextView.setSingleLine()
        searchSrcTextView.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchSrcTextView.setOnEditorActionListener { _, _, _ ->
            onSubmitQuery()
            true
        }
        searchSrcTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newText = s ?: ""
                if (!TextUtils.equals(newText, oldQueryText)) {
                    onQueryChangeListener?.onQueryTextChange(newText.toString())
                }
                oldQueryText = newText.toString()
            }
        })
        addView(searchSrcTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = GONE
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        onQueryChangeListener = listener
    }

    /**
     * Opens the search with an empty query and the keyboard up.
     */
    fun showSearch() {
        if (isSearchOpen) return
        searchSrcTextView.text = null
        visibility = VISIBLE
        searchSrcTextView.requestFocus()
        inputMethodManager().showSoftInput(searchSrcTextView, 0)
        isSearchOpen = true
    }

    /**
     * Clears the query (the listener hears the empty text) and hides the search and the keyboard.
     */
    fun closeSearch() {
        if (!isSearchOpen) return
        searchSrcTextView.text = null
        searchSrcTextView.clearFocus()
        inputMethodManager().hideSoftInputFromWindow(searchSrcTextView.windowToken, 0)
        visibility = GONE
        isSearchOpen = false
    }

    private fun onSubmitQuery() {
        val query = searchSrcTextView.text
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            if (onQueryChangeListener?.onQueryTextSubmit(query.toString()) != true) {
                closeSearch()
            }
        }
    }

    private fun inputMethodManager() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
