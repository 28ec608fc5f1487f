/*
 * Serves a fixed, prebuilt list of ad pages to a ViewPager, where
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.fragments.AdFragment

/**
 * The dashboard's ads pager: one AdFragment a page.
 */
class AdsPagerAdapter(manager: FragmentManager, private val fragments: List<AdFragment>) :
    FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    /**
     * Returns the prebuilt fragment at that position, so list order is page order.
     */
    override fun getItem(position: Int): Fragment = fragments[position]
}
