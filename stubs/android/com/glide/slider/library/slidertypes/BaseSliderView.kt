/*
 * Stand-in for the GlideSlider library's slide (see SliderLayout): an image loaded with Glide from
 * its URL, with the given request options and a progress bar until it arrives.
 */
package com.glide.slider.library.slidertypes

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget

abstract class BaseSliderView(protected val context: Context) {
    private var url: String? = null
    private var options = RequestOptions()
    private var progressBarVisible = false
    private var view: View? = null

    fun image(url: String?): BaseSliderView {
        this.url = url
        return this
    }

    fun setRequestOption(options: RequestOptions): BaseSliderView {
        this.options = options
        return this
    }

    fun setProgressBarVisible(visible: Boolean): BaseSliderView {
        progressBarVisible = visible
        return this
    }

    fun getView(): View = view ?: FrameLayout(context).also { frame ->
        val image = ImageView(context)
        val progress = ProgressBar(context)
        frame.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        frame.addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        progress.visibility = if (progressBarVisible) View.VISIBLE else View.GONE
        Glide.with(context).load(url).apply(options).into(object : ImageViewTarget<Drawable>(image) {
            override fun setResource(resource: Drawable?) {
                image.setImageDrawable(resource)
                if (resource != null) progress.visibility = View.GONE
            }
        })
        view = frame
    }
}
