/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry here
 * serves: an ImageView that shows its image fitted to the view and zooms it with a pinch, between
 * 1x and 4x, around the pinch's focus.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var zoom = 1f
    private val zoomMatrix = Matrix()
    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (zoom * detector.scaleFactor).coerceIn(1f, 4f)
            if (zoom == 1f) zoomMatrix.set(imageMatrix)
            zoomMatrix.postScale(next / zoom, next / zoom, detector.focusX, detector.focusY)
            zoom = next
            scaleType = if (zoom == 1f) ScaleType.FIT_CENTER else ScaleType.MATRIX
            if (zoom > 1f) imageMatrix = zoomMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    /**
     * Only pinches are handled here, unlike PhotoView, which also pans a zoomed image on drag and
     * zooms on a double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        return true
    }
}
