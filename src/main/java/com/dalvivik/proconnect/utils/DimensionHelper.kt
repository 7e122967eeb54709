/*
 * Turns a dimension resource into a whole pixel size through the context's resources, for sizing
 * views in code.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import androidx.annotation.DimenRes

object DimensionHelper {

    /**
     * The dimension resource in pixels.
     */
    fun getDimension(context: Context, @DimenRes dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)
}
