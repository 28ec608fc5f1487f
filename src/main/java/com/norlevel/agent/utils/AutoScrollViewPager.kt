/*
 * A ViewPager that sizes itself to its tallest child when the parent does not fix its height, and
 * animates every page change with a decelerating scroll of constant length. The scroller swap
 * happens once, at construction. The height calculation runs on each measure pass.
 */
package com.norlevel.agent.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import java.lang.reflect.Field
import androidx.viewpager.widget.ViewPager

class AutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var mode = MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY height skips the child pass and goes to super unchanged.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // This first super call measures the pager so that its current child views are
            // measured and available before their heights are read.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            val childCount = getChildCount()

            var maxChildHeight = 0

            for (i in 0 until childCount) {
                val child: View = getChildAt(i)
                // 测量当前child
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val h = child.getMeasuredHeight()
                // 判断哪一个child的高度最大
                if (h > maxChildHeight) {
                    maxChildHeight = h
                }
            }
            // 根据刚刚获得的最大高度来设置heightMeasureSpec
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY)
        }
        // For example, children measuring 120 and 300 px give an EXACTLY 300 spec. With no
        // children the spec is EXACTLY 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Scroller that ignores the requested duration and always scrolls for 600 ms
    inner class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The animation length does not depend on how far the page moves.
            super.startScroll(startX, startY, dx, dy, 600)
        }
    }

    init {
        try {
            // Replace the pager's private scroller field "mScroller" by reflection
            val mScroller: Field = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller: FixedSpeedScroller = FixedSpeedScroller(context)
            // If the field lookup or the set fails, the exception is printed and the pager keeps
            // its default scroller.
            mScroller.set(this, scroller)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
