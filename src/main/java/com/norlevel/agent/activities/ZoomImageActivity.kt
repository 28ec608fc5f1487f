/*
 * Shows one image at a time, full screen, from a list passed as the serializable "imgList" extra,
 * starting at index "pos". The close, previous and next buttons each get a ZoomImageClickListener
 * built with this activity and a distinct integer. position and imageUrls are public JVM fields so
 * that code outside the class can read and change them. updateNavButtons hides or shows the arrows
 * from the current position and the list size.
 */
package com.norlevel.agent.activities

import android.os.Bundle
import app.listeners.ZoomImageClickListener
import com.norlevel.agent.utils.hideView
import com.norlevel.agent.utils.loadImageWithDefaults
import com.norlevel.agent.utils.setStatusBarTint
import com.norlevel.agent.utils.showView
import com.v2s.r1v2.R
import kotlinx.android.synthetic.main.activity_zoom_image.*

class ZoomImageActivity : BaseActivity() {
    @JvmField var position = 0
    @JvmField var imageUrls: ArrayList<String> = arrayListOf()

    // With three images, position 0 hides previous and shows next, position 2 hides next and shows
    // previous, and position 1 shows both. A single image matches the first branch.
    fun updateNavButtons() {
        when (position) {
            // Each end also shows the other button, which a jump straight from one end to the
            // other (two images) would otherwise leave hidden. A single image shows neither.
            0 -> { ivPrevious.hideView(); if (imageUrls.size > 1) ivNext.showView() else ivNext.hideView() }
            imageUrls.size - 1 -> { ivNext.hideView(); ivPrevious.showView() }
            else -> {
                ivPrevious.showView()
                ivNext.showView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_image)
        setStatusBarTint(this)
        if (intent.hasExtra("imgList")) {
            @Suppress("UNCHECKED_CAST")
            imageUrls = intent.getSerializableExtra("imgList") as ArrayList<String>
            // When "pos" is absent, the viewer starts at index 0.
            position = intent.getIntExtra("pos", 0)
            // An empty list loads no image, but the button wiring and arrow visibility still run.
            if (imageUrls.isNotEmpty())
                ivZoom.loadImageWithDefaults(imageUrls[position], false, 2)
        }
        with(ivClose) { setOnClickListener(ZoomImageClickListener(this@ZoomImageActivity, 0)) }
        with(ivPrevious) { setOnClickListener(ZoomImageClickListener(this@ZoomImageActivity, 1)) }
        with(ivNext) { setOnClickListener(ZoomImageClickListener(this@ZoomImageActivity, 2)) }
        updateNavButtons()
    }
}
