package unnamed

import androidx.fragment.app.FragmentStatePagerAdapter

/** The course table's pager adapter base: a state adapter, so fragments returned by getItem replace placeholders. */
typealias BaseFragmentPagerAdapter = FragmentStatePagerAdapter
