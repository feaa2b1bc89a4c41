/*
 * Maps a pager position to a PictureFragment for the class id at that index; every position yields
 * this one fragment type.
 */
package com.belrero.cst.newswidget;

import android.support.v4.app.Fragment;

import java.util.List;

public class NewsFragmentFactory {
    public static Fragment createFragment(int position,List<String> classIds){
        String classId = classIds.get(position);
        return PictureFragment.newInstance(classId);
    }
}
