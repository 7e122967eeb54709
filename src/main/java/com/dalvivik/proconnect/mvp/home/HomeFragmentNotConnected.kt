/*
 * Shows the disconnected home screen: it inflates a layout and, once the view exists, fills its
 * text view with a title that has the app name formatted into it and set in bold.
 */
package com.dalvivik.proconnect.mvp.home

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment

class HomeFragmentNotConnected : BaseViewFragment() {
    companion object {
        const val TAG = "HomeFragmentNotConnected"

        fun newInstance(): HomeFragmentNotConnected {
            return HomeFragmentNotConnected()
            }
        }

    override fun onCreateView(inflater: LayoutInflater,
                              container:ViewGroup?,
                              savedInstanceState: Bundle?):View {
        return inflater.inflate(R.layout.fragment_home_not_connected, container, false)
    }

    override fun setupViews() {
        setSpannableBoldText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews reads requireView, which only succeeds once the view exists, so it runs here
        // rather than in onCreateView.
        setupViews()
    }

    private fun setSpannableBoldText() {
       val appName = this.getString(R.string.commonAppUnitName)
        val titleString = String.format(this.getString(R.string.homeDisconnectTitle), appName)
        val spannable = SpannableStringBuilder(titleString)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // The bold range starts where the app name first appears in the formatted title. For a
        // title "Open Foo now" with the name "Foo", indexOf gives 5 and the span covers 5 to 8.
        val appNameIndex = titleString.indexOf(appName)
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of the name out of the bold
        // style.
        spannable.setSpan(boldSpan,
                          appNameIndex,
                          appNameIndex + appName.length,
                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView = requireView().findViewById<TextView>(R.id.fragment_home_not_connected_text)
        textView.text = spannable
    }
}
