/*
 * Contract for producing a Bitmap asynchronously and handing it to a callback.
 */
package com.galravo.mindnode.mapper.layout.utils

import android.graphics.Bitmap

interface BitmapCreator {
    fun convert(onBitmapCreated: (Bitmap) -> Unit)
}
