/*
 * Stand-in for the GlideSlider library's slide description animation (see SliderLayout). The
 * app's slides carry no description, so there is nothing to animate.
 */
package com.glide.slider.library.animations

/**
 * This class is empty, unlike GlideSlider's, which animates slide descriptions.
 */
class DescriptionAnimation
