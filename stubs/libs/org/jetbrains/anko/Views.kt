// Stands in for Anko (org.jetbrains.anko:anko-sdk27 0.10.8): the textColor and imageResource
// properties the app sets.
package org.jetbrains.anko

import android.widget.ImageView
import android.widget.TextView

private const val NO_GETTER = "Property does not have a getter"

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setTextColor(v)

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(v) = setImageResource(v)
