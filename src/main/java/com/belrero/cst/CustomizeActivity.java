/*
 * Lets the user choose which channels, loaded as server function buttons, sit in their own grid
 * and which sit in the other grid. onCreate sends two signed POSTs that fill ChannelManage's
 * static default lists and build one adapter per grid. A tap in either grid copies the channel to
 * the other adapter, flies a bitmap snapshot of the cell across a full-screen overlay, and drops
 * the source item when the animation ends. After each move the user grid's ids are written
 * comma-joined to the "imgid" preferences, and the right button posts that string and closes the
 * screen.
 */
package com.belrero.cst;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.adapter.ChannelAdapter3;
import com.belrero.cst.adapter.UserChannelAdapter;
import com.belrero.cst.baseview.DragGrid;
import com.belrero.cst.baseview.OtherGridView;
import com.belrero.cst.bean.ChannelItem;
import com.belrero.cst.bean.ChannelManage;
import com.belrero.cst.bean.Home_bt;
import com.belrero.cst.bean.ResultBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the item-click listener for both grids and tells them apart by the clicked
 * AdapterView's id.
 */
public class CustomizeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Stays null until the first server response arrives, so taps that rely on it must wait until
     * then.
     */
    UserChannelAdapter userAdapter;
    ChannelAdapter3 otherAdapter;
    private DragGrid userGrid;
    private OtherGridView otherGrid;
    private String userId;
    private String currentId;
    private Home_bt homeButtons;

    /**
     * Reassigned in the response callbacks to whatever list ChannelManage returns, so the list
     * held when this field is set is replaced.
     */
    ArrayList<ChannelItem> otherChannels = new ArrayList<>();
    ArrayList<ChannelItem> userChannels = new ArrayList<>();
    /**
     * Working copy of userChannels used to compute the id string that remains after a user channel
     * is removed, leaving userChannels itself untouched.
     */
    ArrayList<ChannelItem> sortedChannels = new ArrayList<>();

    /**
     * True from the scheduling of a move until its animation ends. onItemClick ignores taps while
     * it is set.
     */
    boolean animating = false;
    private HttpParams userParams;
    private ParamsBuilder paramsBuilder = new ParamsBuilder();
    /**
     * Shared with UserChannelAdapter and rebuilt in place after each move; holds ids such as
     * "1,2,9" with no trailing comma.
     */
    private StringBuffer idsBuffer = new StringBuffer();
    private HttpParams otherParams;
    private HttpParams updateParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_customize);
        loadChannels();
    }

    /**
     * Both requests are sent at once, and either response may arrive first, so each handler only
     * touches its own list and adapter.
     */
    private void loadChannels() {
        setTitle("定制");
        setRightBtn(" 确定  ",R.color.transparent);
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        // Null when no user id has been stored under "useruuid", and the null is then sent as the
        // userid parameter.
        userId = getSharedPreferences("useruuid", MODE_PRIVATE).getString("useruuid", null);
        ParamsBuilder builder = new ParamsBuilder();
        // Built from the paramsBuilder field, while otherParams below comes from the local
        // builder.
        userParams = paramsBuilder.build();
        userParams.put("deviceid", "65553fed-a260-11e6-b51d-00163e00196d");
        userParams.put("userid", userId);
        // The sign is computed from userParams after deviceid and userid are put, so it covers
        // both; entries added later would not be signed.
        OkGo
                .post(ApiClient.GetStaticMethodURLByFunCode("home/searchMyFunBtn"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(userParams)
                .params("sign", StringUtil.signWithKeyPrefix(userParams), new boolean[0])
                .tag("searchHomeButton")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Cleared before refilling so a repeated response does not stack duplicate
                        // channels.
                        ChannelManage.defaultUserChannels.clear();
                        homeButtons = JsonParser.fromJson(s, Home_bt.class);
                        if (homeButtons != null) {
                            for (int i = 0; i < homeButtons.getData().size(); i++) {
                                // Each button's position i becomes its order; Integer.parseInt
                                // throws NumberFormatException if funbtnid is not a whole number.
                                ChannelManage.defaultUserChannels.add(new ChannelItem(Integer.parseInt(homeButtons.getData().get(i).getFunbtnid()), homeButtons.getData().get(i).getBtnname(), i, 1, homeButtons.getData().get(i).getDefaultpic()));
                            }
                            // sortedChannels starts as a copy of the user list so the first
                            // removal computes ids from the full set.
                            userChannels = (ArrayList<ChannelItem>) ChannelManage.getUserChannel();
                            sortedChannels.clear();
                            sortedChannels.addAll(userChannels);
                            // Passing idsBuffer lets the adapter see the same id string this
                            // activity rebuilds.
                            userAdapter = new UserChannelAdapter(getBaseContext(), userChannels, idsBuffer);
                            userGrid.setAdapter(userAdapter);
                        } else {
                            // When the body does not parse as Home_bt, it is read again as a
                            // ResultBean so the server's message can be shown.
                            ResultBean jsonResult = JsonParser.fromJson(s, ResultBean.class);
                            if (jsonResult != null)
                                DialogUtil.showToast(CustomizeActivity.this, jsonResult.getMsg());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Cached bodies take the same path as network bodies, with no Response
                        // object.
                        onSuccess(s, call, null);
                    }
                });
        // Same flow as the user list, but it fills defaultOtherChannels and the other grid's
        // adapter.
        otherParams = builder.build();
        otherParams.put("deviceid", "65553fed-a260-11e6-b51d-00163e00196d");
        otherParams.put("userid", userId);
        OkGo
                .post(ApiClient.GetStaticMethodURLByFunCode("home/searchNotMyFunBtn"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(otherParams)
                .params("sign", StringUtil.signWithKeyPrefix(otherParams), new boolean[0])
                .tag("searchNotHomeButton")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ChannelManage.defaultOtherChannels.clear();
                        homeButtons = JsonParser.fromJson(s, Home_bt.class);
                        if (homeButtons != null) {
                            for (int i = 0; i < homeButtons.getData().size(); i++) {
                                ChannelManage.defaultOtherChannels.add(new ChannelItem(Integer.parseInt(homeButtons.getData().get(i).getFunbtnid()), homeButtons.getData().get(i).getBtnname(), i, 1, homeButtons.getData().get(i).getDefaultpic()));
                            }
                            otherChannels = (ArrayList<ChannelItem>) ChannelManage.getOtherChannel();
                            otherAdapter = new ChannelAdapter3(getBaseContext(), otherChannels);
                            otherGrid.setAdapter(otherAdapter);
                        } else {
                            ResultBean jsonResult = JsonParser.fromJson(s, ResultBean.class);
                            if (jsonResult != null)
                                DialogUtil.showToast(CustomizeActivity.this, jsonResult.getMsg());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        onSuccess(s, call, null);
                    }
                });
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long id) {
        // Drops taps while a move is scheduled or animating, so only one channel is in flight at a
        // time.
        if (animating) {
            return;
        }
        switch (adapterView.getId()) {
            case R.id.userGridView:
                // 前两个频道固定，不可移除
                if (i != 0 && i != 1 && otherAdapter != null) {
                    final ImageView moveImageView = snapshotView(view);
                    if (moveImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        // Window coordinates of the tapped cell's text are the animation's start
                        // point.
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final ChannelItem channel = ((UserChannelAdapter) adapterView.getAdapter()).getChannel(i);
                        // The target's last cell is hidden here and shown again with
                        // setLastVisible(true) in onAnimationEnd.
                        otherAdapter.setLastVisible(false);
                        otherAdapter.addChannel(channel);
                        // Set before the delay so taps during the 50 ms wait are also ignored.
                        animating = true;
                        // The 50 ms delay gives the other grid time to lay out the added channel
                        // before its last visible child is measured.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    final int[] endLocation = new int[2];
                                    // Falls back to the grid itself when no child exists at the
                                    // last visible position, for example when the grid is empty.
                                    View lastChild = otherGrid.getChildAt(otherGrid.getLastVisiblePosition());
                                    (lastChild != null ? lastChild : otherGrid).getLocationInWindow(endLocation);
                                    animateMove(moveImageView, startLocation, endLocation, channel, userGrid);
                                    // Marks the cell that removeSelected drops when the animation
                                    // ends.
                                    userAdapter.setSelectedPosition(i);
                                    // Ids left after removal: with user ids [1, 2, 5, 9] and a tap
                                    // at index 2, sortedChannels becomes [1, 2, 9] and the stored
                                    // string "1,2,9".
                                    sortedChannels.clear();
                                    sortedChannels.addAll(userChannels);
                                    sortedChannels.remove(i);
                                    idsBuffer.setLength(0);

                                    // Only the last id is appended without a trailing comma.
                                    for (int index = 0; index < sortedChannels.size(); index++) {
                                        if (index == sortedChannels.size() - 1) {
                                            currentId = sortedChannels.get(index).getId() + "";
                                            idsBuffer.append(currentId);
                                        } else {
                                            currentId = sortedChannels.get(index).getId() + "";
                                            idsBuffer.append(currentId + ",");
                                        }
                                    }
                                    SharedPreferences sharedPreferences = getSharedPreferences("imgid", MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putString("imgid", idsBuffer.toString());
                                    // commit writes synchronously, so onRightClick reads the new
                                    // string even right after a move.
                                    edit.commit();


                                } catch (Exception localException) {
                                    // Clears the flag so the grids accept taps again after a
                                    // failure; without this, a failed move would block every later
                                    // tap.
                                    animating = false;
                                }
                            }
                        }, 50L);

                    }
                    break;
                }
                break;
            // Moves a channel from the other grid into the user grid, with no fixed positions.
            case R.id.otherGridView:
                final ImageView moveImageView = snapshotView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int startLocation[] = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ChannelItem channel = ((ChannelAdapter3) adapterView.getAdapter()).getChannel(i);
                    // Hides the user grid's new last cell until onAnimationEnd reveals it again.
                    userAdapter.setLastVisible(false);
                    userAdapter.addChannel(channel);
                    animating = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                View lastChild = userGrid.getChildAt(userGrid.getLastVisiblePosition());
                                (lastChild != null ? lastChild : userGrid).getLocationInWindow(endLocation);
                                animateMove(moveImageView, startLocation, endLocation, channel, otherGrid);
                                // Marks the cell in the other grid that removeSelected drops at
                                // animation end.
                                otherAdapter.setSelectedPosition(i);
                            } catch (Exception localException) {
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                // Unlike the user-grid path, the ids are written right away, outside the delayed
                // runnable, from userChannels as it stands at this point.
                idsBuffer.setLength(0);

                for (int index = 0; index < userChannels.size(); index++) {
                    if (index == userChannels.size() - 1) {
                        currentId = userChannels.get(index).getId() + "";
                        idsBuffer.append(currentId);
                    } else {
                        currentId = userChannels.get(index).getId() + "";
                        idsBuffer.append(currentId + ",");
                    }
                }
                SharedPreferences sharedPreferences = getSharedPreferences("imgid", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("imgid", idsBuffer.toString());
                edit.commit();
                break;

            default:
                break;
        }
    }

    /**
     * 获得所点击的频道图像
     */
    private ImageView snapshotView(View view) {
        // Drops any old cache so the bitmap reflects the cell's current look; createBitmap copies
        // it before the cache is disabled.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // The copy is a detached ImageView, so the real cell can change while the snapshot moves.
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);

        return iv;
    }

    /**
     * 播放频道移动动画
     */
    private void animateMove(View view, int[] startLocation, int[] endLocation, final ChannelItem moveChannel, final GridView clickGridView) {
        // The snapshot's own window position is used as its margins inside the overlay.
        final int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);
        final ViewGroup overlay = createOverlay();
        final View moveView = placeView(overlay, view, startLoc);
        // Start and end values are absolute window coordinates passed as from and to deltas along
        // x and y.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fill-after off, the snapshot does not stay at the end point once the animation
        // finishes.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                animating = true;

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Removes the snapshot and then the overlay, so nothing from the move stays on
                // screen.
                overlay.removeView(moveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(overlay);
                // A DragGrid source means the channel came from the user grid; the other grid is
                // shown in full and the user grid loses its selected cell.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setLastVisible(true);
                    userAdapter.removeSelected();
                } else {
                    userAdapter.setLastVisible(true);
                    otherAdapter.removeSelected();
                }
                // Both adapters are refreshed, because both grids changed.
                otherAdapter.notifyDataSetChanged();
                userAdapter.notifyDataSetChanged();
                animating = false;
            }
        });
    }

    /**
     * Adds a full-screen LinearLayout to the decor view (the -1 values are MATCH_PARENT), so the
     * snapshot can move over both grids.
     */
    private ViewGroup createOverlay() {
        ViewGroup localView = (ViewGroup) getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        animLayout.setLayoutParams(localLayoutParams);
        localView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view by using its coordinates as left and top margins inside the overlay.
     */
    private View placeView(ViewGroup parent, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        parent.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected void onRightClick(View v) {
        // The base handler runs first, then the stored id string is sent.
        super.onRightClick(v);
        updateParams = paramsBuilder.build();
        updateParams.put("deviceid", "65553fed-a260-11e6-b51d-00163e00196d");
        updateParams.put("userid", userId);
        SharedPreferences sharedPreferences2 = getSharedPreferences("imgid", MODE_PRIVATE);
        // Null when no move has ever stored "imgid", and that null is then sent as funbtnid[].
        String string = sharedPreferences2.getString("imgid", null);
        updateParams.put("funbtnid[]", string);
        OkGo
                .post(ApiClient.GetStaticMethodURLByFunCode("home/updateMyFunBtn"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(updateParams)
                .params("sign", StringUtil.signWithKeyPrefix(updateParams), new boolean[0])
                .tag("updateMyFunBtn")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ResultBean jsonResult = JsonParser.fromJson(s, ResultBean.class);
                        if (jsonResult != null)
                            DialogUtil.showToast(CustomizeActivity.this,jsonResult.getMsg());
                    }
                });
        // The request is asynchronous, so the activity closes before the response arrives.
        finish();
    }
}
