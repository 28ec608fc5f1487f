/*
 * Stand-in for the GlideSlider library's plain image slide (see SliderLayout and BaseSliderView).
 */
package com.glide.slider.library.slidertypes

import android.content.Context

class DefaultSliderView(context: Context) : BaseSliderView(context)
