/*
 * Supplies a pager with fragments and their tab titles. These are kept in two parallel lists that
 * addFragment fills together. A page's position indexes both lists, so every fragment needs its
 * title, and all pages should be added before the pager reads the count.
 */
package com.draronor.hd.gardenphotoframes.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class FragmentTabAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Adding to both lists in one call keeps each title at the same index as its fragment.
     */
    fun addFragment(fragment: Fragment, title: String){
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    // Always report pages as changed so they are rebuilt on notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
