/*
 * Stand-in for the GlideSlider library (com.glide.slider.library), which no registry here serves:
 * a small working image slider on a served ViewPager. It shows the slides added to it, cycles
 * through them every duration, keeps an attached PagerIndicator in step and reports slide taps.
 * Only the members the app calls.
 */
package com.glide.slider.library

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.glide.slider.library.animations.DescriptionAnimation
import com.glide.slider.library.indicators.PagerIndicator
import com.glide.slider.library.slidertypes.BaseSliderView

class SliderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Told the position of a tapped slide. */
    fun interface OnSlideClickListener {
        fun onSlideClick(position: Int)
    }

    /** Where the built-in indicator would sit; a custom indicator replaces it. */
    enum class PresetIndicators { Center_Bottom }

    private val slides = ArrayList<BaseSliderView>()
    private val pager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private var indicator: PagerIndicator? = null
    private var listener: OnSlideClickListener? = null
    private var duration = 4000L
    private var stopCyclingWhenTouch = true
    private var preset = PresetIndicators.Center_Bottom
    private var animation: DescriptionAnimation? = null

    private val adapter = object : PagerAdapter() {
        override fun getCount() = slides.size
        override fun isViewFromObject(view: View, item: Any) = view === item
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = slides[position].getView()
            (view.parent as? ViewGroup)?.removeView(view)
            view.setOnClickListener { listener?.onSlideClick(position) }
            container.addView(view)
            return view
        }
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
    }

    private val cycle = object : Runnable {
        override fun run() {
            if (slides.size > 1) pager.setCurrentItem((pager.currentItem + 1) % slides.size, true)
            handler.postDelayed(this, duration)
        }
    }

    init {
        pager.id = View.generateViewId()
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator?.select(position)
            }
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val currentPosition: Int get() = pager.currentItem

    fun addSlider(slide: BaseSliderView) {
        slides.add(slide)
        adapter.notifyDataSetChanged()
        indicator?.setCount(slides.size, pager.currentItem)
    }

    fun setOnSlideClickListener(listener: OnSlideClickListener) {
        this.listener = listener
    }

    fun setPresetIndicator(preset: PresetIndicators) {
        // The preset is only stored, so no built-in indicator appears, unlike GlideSlider, which
        // shows its own indicator at that position.
        this.preset = preset
    }

    fun setCustomIndicator(indicator: PagerIndicator) {
        this.indicator = indicator
        indicator.setCount(slides.size, pager.currentItem)
    }

    fun setCustomAnimation(animation: DescriptionAnimation) {
        // The animation is only stored and never run, unlike GlideSlider, which plays it on the
        // slide descriptions as pages change.
        this.animation = animation
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        handler.removeCallbacks(cycle)
        handler.postDelayed(cycle, duration)
    }

    fun setStopCyclingWhenTouch(stop: Boolean) {
        stopCyclingWhenTouch = stop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (stopCyclingWhenTouch && ev.action == MotionEvent.ACTION_DOWN) handler.removeCallbacks(cycle)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }
}
