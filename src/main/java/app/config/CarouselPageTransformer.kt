/*
 * Scales, shifts and fades each ViewPager page by its offset from the centre, so neighbouring
 * pages shrink to no less than 85% size and half opacity, while pages beyond one page away are
 * hidden.
 */
package app.config

import androidx.viewpager.widget.ViewPager
import android.view.View
import kotlin.math.max

class CarouselPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        val w = view.width
        val h = view.height
        when {
            position < -1.0f -> {
                view.alpha = 0f
            }
            position <= 1.0f -> {
                val scale = max(0.85f, 1.0f - kotlin.math.abs(position))

                val vertMargin = h * (1.0f - scale) / 2.0f
                val horzMargin = w * (1.0f - scale) / 2.0f

                if (position < 0f) {
                    view.translationX = horzMargin - vertMargin / 2.0f
                } else {
                    view.translationX = -horzMargin + vertMargin / 2.0f
                }
                view.scaleX = scale
                view.scaleY = scale
                // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1; for example, position 0.1
                // gives scale 0.9 and alpha about 0.67.
                view.alpha = 0.5f + (scale - 0.85f) / (1.0f - 0.85f) * (0.5f)
            }
            else -> {
                view.alpha = 0f
            }
        }
    }

}
