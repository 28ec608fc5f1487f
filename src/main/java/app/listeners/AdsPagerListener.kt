package app.listeners

import a1.b_2
import app.adapters.AdsPagerAdapter
import com.norlevel.agent.activities.MainActivity
import com.norlevel.agent.utils.AutoScrollViewPager
import com.v2s.r1v2.R

class AdsPagerListener(
    private val activity: MainActivity,
    private val adapter: AdsPagerAdapter
) : b_2.h_2 {
    /**
     * Only state changes are handled. The other two callbacks do nothing.
     */
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun c(position: Int) {}

    override fun b(state: Int) {
        // once scrolling settles, wrap around from the padded first and last pages
        if (state == 0) {
            val pos = activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).currentItem
            // With c() at 6, settling on 0 moves to 4, and settling on 5 moves to 1.
            if (pos == 0) {
                activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).v(adapter.c() - 2, false)
            } else if (pos == adapter.c() - 1) {
                activity.findViewById<AutoScrollViewPager>(R.id.adsViewPager).v(1, false)
            }
        }
    }
}
