/*
 * A three-tab fragment pager that creates a home, violation or user fragment for positions 0 to 2.
 * It keeps the latest instance of each in a public field so resumeFragments can reach them.
 */
package com.belrero.cst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrero.cst.fragments.HomeFragment;
import com.belrero.cst.fragments.IllegalFragmentNew;
import com.belrero.cst.fragments.UserFragment;

public class FragmentMainAdapter extends FragmentPagerAdapter {

    public  HomeFragment homeFragment;
    public IllegalFragmentNew illegalFragment;
    public UserFragment userFragment;
    public FragmentMainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                // FragmentPagerAdapter calls getItem only when the manager has no fragment for the
                // position, so a fragment the manager restores itself leaves its field null until
                // one is created here.
                homeFragment = new HomeFragment();
                fragment = homeFragment;
                break;
            case 1:
                illegalFragment = new IllegalFragmentNew();
                fragment = illegalFragment;
                break;
            case 2:
                userFragment = new UserFragment();
                fragment = userFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Calls onResume directly on each fragment this adapter made that is attached to the screen.
     */
    public void resumeFragments(){
        for (Fragment fragment : new Fragment[]{homeFragment, illegalFragment, userFragment}) {
            // Null fields and fragments not added to an activity are skipped.
            if (fragment != null && fragment.isAdded()) {
                fragment.onResume();
            }
        }
    }

}
