package com.belrero.cst.widget;

/**
 * The paging rules of the app's refreshable lists: a page holds PAGE_SIZE rows, so a page with
 * fewer rows is the last one and load-more stops until a later load brings a full page again.
 */
public class RefreshHelper {

    public static final int PAGE_SIZE = 10;

    /**
     * Gives the layout the app's spinner colours and, once the screen is built, loads the first
     * page as a pull down does.
     */
    public static void setup(final RefreshLayout layout) {
        layout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.refresh();
            }
        });
    }

    /**
     * Ends the refresh (refreshing) or the load-more that asked for a page of count rows, and
     * lets load-more go on only after a full page.
     */
    public static void finishLoad(boolean refreshing, RefreshLayout layout, int count) {
        if (refreshing) {
            layout.setRefreshing(false);
        } else {
            layout.setLoading(false);
        }
        layout.setCanLoad(count >= PAGE_SIZE);
    }
}
