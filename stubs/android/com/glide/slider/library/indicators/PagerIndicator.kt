/*
 * Stand-in for the GlideSlider library's page indicator (see SliderLayout): one dot a slide, the
 * current one in the accent colour.
 */
package com.glide.slider.library.indicators

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

class PagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setCount(count: Int, selected: Int) {
        removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(count) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        select(selected)
    }

    fun select(position: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // The two colours are fixed here, while GlideSlider's indicator takes its selected
                // and unselected colours from layout attributes, which this stub ignores.
                setColor(if (i == position) Color.parseColor("#F58220") else Color.parseColor("#BDBDBD"))
            }
        }
    }
}
