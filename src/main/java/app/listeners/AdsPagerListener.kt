package app.listeners

import androidx.viewpager.widget.ViewPager
import app.adapters.AdsPagerAdapter
import com.norlevel.agent.activities.MainActivity
import com.norlevel.agent.utils.AutoScrollViewPager
import com.v2s.r1v2.R

class AdsPagerListener(
    private val activity: MainActivity,
    private val adapter: AdsPagerAdapter
) : ViewPager.OnPageChangeListener {
    /**
     * Only state changes are handled. The other two callbacks do nothing.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {
        // once scrolling settles, wrap around from the padded first and last pages
        if (state == 0) {
            val pos = activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).currentItem
            // With count at 6, settling on 0 moves to 4, and settling on 5 moves to 1.
            if (pos == 0) {
                activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).setCurrentItem(adapter.count - 2, false)
            } else if (pos == adapter.count - 1) {
                activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).setCurrentItem(1, false)
            }
        }
    }
}
