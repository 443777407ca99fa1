/*
 * Renders a composable offscreen into a Bitmap. A hidden LinearLayout holds a ComposeView that
 * shows the content inside MindNodeTheme, and AndroidView puts this layout into the composition. A
 * global layout listener waits until the layout has a non-zero size, then draws it onto a bitmap
 * of the size that onGetSize returns and passes the bitmap to onBitmapCreated.
 * rememberBitmapCreator wraps this behind BitmapCreator: convert stores a callback in state, which
 * brings the renderer into composition, and the callback is cleared after one bitmap, which
 * removes the renderer again.
 */
package com.galravo.mindnode.mapper.layout.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import com.galravo.mindnode.ui.theme.MindNodeTheme

@Composable
fun ComposableToBitmapRenderer(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    onGetSize: (IntSize) -> IntSize = { it },
    onBitmapCreated: (Bitmap) -> Unit,
    content: @Composable () -> Unit
) {
    // The factory is rebuilt whenever the theme flag, content or either callback changes identity,
    // so the listener never captures stale values.
    val factory = remember(isDarkTheme, content, onGetSize, onBitmapCreated) {
        { context: Context ->
            val layout = LinearLayout(context)
            val view = ComposeView(context)
            // GONE keeps the host from being shown or taking space while the content is captured.
            layout.visibility = View.GONE
            view.setContent {
                MindNodeTheme(darkTheme = isDarkTheme) {
                    content()
                }
            }
            layout.addView(view)
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so it runs once per layout pass; it adds
                    // itself back only in the zero-size branch.
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val canvas = Canvas()

                    var size = IntSize(layout.width, layout.height)
                    if (size.width == 0 && size.height == 0) {
                        // not laid out yet, measure and wait for the next layout pass
                        layout.measure(0, 0)
                        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

                        layout.viewTreeObserver.addOnGlobalLayoutListener(this)
                        layout.requestLayout()
                    } else {
                        layout.layoutParams = layout.layoutParams

                        val requestedSize = onGetSize(size)

                        // For example, content laid out at 100x60 with a requested size of 120x80
                        // gives diffs of 20 and 20, so the drawing is shifted by 10,10 and
                        // centred; a smaller request gives negative diffs and crops the edges.
                        val xSizeDiff = (requestedSize.width - size.width).toFloat()
                        val ySizeDiff = (requestedSize.height - size.height).toFloat()

                        val bitmap = Bitmap.createBitmap(
                            requestedSize.width,
                            requestedSize.height,
                            Bitmap.Config.ARGB_8888
                        )
                        canvas.setBitmap(bitmap)

                        // center the content inside the requested size
                        canvas.translate((xSizeDiff / 2), (ySizeDiff / 2))
                        layout.draw(canvas)
                        onBitmapCreated.invoke(bitmap)
                    }
                }
            }
            // Wrap-content params let the layout size itself to the composable rather than to its
            // parent.
            layout.layoutParams =
                LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
            layout.viewTreeObserver.addOnGlobalLayoutListener(listener)
            layout.requestLayout()
            layout
        }
    }
    AndroidView(
        factory = factory,
        update = {
        }
    )
}

@Composable
fun rememberBitmapCreator(
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    scale: Float,
    onGetSize: (IntSize) -> IntSize = { it },
    content: @Composable () -> Unit
): BitmapCreator {

    // A non-null value means a conversion is pending and is the only condition that adds the
    // renderer to the composition.
    val onCreated = remember {
        mutableStateOf<((Bitmap) -> Unit)?>(null)
    }

    if (onCreated.value != null) {
        ComposableToBitmapRenderer(
            isDarkTheme = isDarkTheme,
            onGetSize = onGetSize,
            onBitmapCreated = remember(onCreated) {
                { bitmap ->
                    if (onCreated.value != null) {
                        // The value is read when the bitmap arrives, so a convert call made before
                        // then replaces the earlier callback, and only the latest one receives the
                        // bitmap.
                        onCreated.value?.invoke(bitmap)
                        // clearing the callback removes the renderer until the next convert call
                        onCreated.value = null
                    }
                }
            },
            content = content
        )
    }

    return remember {
        object : BitmapCreator {
            override fun convert(onBitmapCreated: (Bitmap) -> Unit) {
                // Setting the state triggers recomposition, and the bitmap is delivered later
                // rather than inside this call.
                onCreated.value = onBitmapCreated
            }
        }
    }

}
