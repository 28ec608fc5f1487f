/*
 * Shows one image loaded from the URL_SAMPLE intent extra, under a toolbar titled from the TITLE
 * extra, which falls back to an empty string when it is absent. The toolbar's home button closes
 * the screen.
 */
package com.norlevel.agent.aeps

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlevel.agent.activities.BaseActivity
import com.norlevel.agent.utils.loadImageWithDefaults
import com.norlevel.agent.utils.setStatusBarTint
import com.v2s.r1v2.R

class SampleActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra keys that callers use to pass the title and the image URL.
         */
        const val TITLE = "TITLE"
        const val URL = "URL_SAMPLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sample)
        val title = intent.getStringExtra(TITLE) ?: ""
        setThemeOnToolbar2(title, findViewById<ConstraintLayout>(R.id.root))
        setStatusBarTint()
        findViewById<AppCompatImageView>(R.id.ivSample).loadImageWithDefaults(intent.getStringExtra(
            URL))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Finishes the activity and returns true so the home press is treated as handled.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
