/*
 * Lists TPfBean.DataBean entries with name, address and phone, and offers a call, a map view and
 * navigation for each, with the map screens being DMVMap. Rows are recycled through a TpgHolder
 * kept in the view tag, and bindItem rebinds the text and listeners on every getView. Tapping the
 * call area splits the phone text on "/": one number leads to a confirm dialog, and two or more
 * lead to a bottom sheet offering the first two. The map button passes the tapped entry as a
 * one-element "mList", and the navigation button passes "lon" and "lat" strings.
 */
package com.belrero.cst.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.DMVMap;
import com.belrero.cst.R;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TpgListAdapter2 extends ObjectListAdapter {
    /**
     * Reused across clicks: it is cleared and then given only the tapped entry, so DMVMap never
     * receives more than one item.
     */
    private List<TPfBean.DataBean> selectedItems =new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private List<TPfBean.DataBean> items2 ;
    /**
     * Points at the latest bottom sheet from showCallDialog, which its buttons close after opening
     * a confirm dialog.
     */
    Dialog dialog;

    public TpgListAdapter2(Context context, List<TPfBean.DataBean> list){
        items2 = list;
        inflater = LayoutInflater.from(context);
        this.context=context;
    }
    @Override
    public int getCount() {
        return items2.size();
    }

    @Override
    public Object getItem(int position) {
        return items2.get(position);
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        final TpgHolder holder;
        final TPfBean.DataBean bean =items2.get(position);

        // Without a row to recycle, the item layout is inflated and its children are cached;
        // otherwise the cached holder is reused.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_tpg_list, null);
            holder = new TpgHolder();
            holder.head=(TextView) arg1.findViewById(R.id.tv_map_com_head);
            holder.site=(TextView) arg1.findViewById(R.id.tv_map_com_site);
            holder.call=(TextView) arg1.findViewById(R.id.tv_map_com_call);

            holder.callLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_call);
            holder.mapLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_map);
            holder.navLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_daohang);
            arg1.setTag(holder);
        } else {
            holder = (TpgHolder) arg1.getTag();
        }
        bindItem(holder,bean,position);
        return arg1;
    }
    /**
     * Called for fresh and recycled rows alike, so every listener is replaced and refers to this
     * position's bean.
     */
    private void bindItem(TpgHolder holder,final TPfBean.DataBean bean,final int position) {
        holder.head.setText(bean.getName());
        holder.site.setText(bean.getAddress());
        holder.call.setText(bean.getPhone());

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "A/B" splits into two parts and opens the bottom sheet, while "A"
                // stays a single part and asks for confirmation directly.
                final String[] tels=bean.getPhone().split("/");
                if(tels.length==1){
                    final CommonDialog commonDialog = new CommonDialog(context, "您确定拨打: " + tels[0]);
                    commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm dialog is dismissed before the call intent starts.
                            // ACTION_CALL dials without the dialer screen and needs the CALL_PHONE
                            // permission.
                            commonDialog.getDialog().dismiss();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + tels[0]));//拨打电话
                            context.startActivity(intent);
                        }
                    });
                }else{
                    showCallDialog(tels);
                }
            }
        });

        holder.mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地图定位
                selectedItems.clear();
                // The entry is read from items2 at click time using the position captured at bind
                // time.
                selectedItems.add(items2.get(position));

                Intent intent=new Intent(context,DMVMap.class);
                Bundle bundle=new Bundle();
                // The list travels as Serializable under the key "mList".
                bundle.putSerializable("mList", (Serializable) selectedItems);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        holder.navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地图导航
                Intent intent=new Intent(context,DMVMap.class);
                Bundle bundle=new Bundle();
                // Only the two coordinate strings are sent here, with no "mList" extra.
                bundle.putString("lon",bean.getLongitude());
                bundle.putString("lat",bean.getLatitude());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
    /*
     * 弹出的对话框
     */
    private void showCallDialog(final String[] str) {
        // Reached only when the split gave at least two numbers. The two buttons show str[0] and
        // str[1], and any later numbers are ignored.
        dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.bottom_dialog, null);
        //初始化控件
        Button bt1 = (Button) root.findViewById(R.id.btn_choose_img);
        Button bt2 = (Button) root.findViewById(R.id.btn_open_camera);
        bt1.setText(str[0]);
        bt2.setText(str[1]);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(context, "您确定拨打: " + str[0]);
                commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + str[0]));//拨打电话
                        context.startActivity(intent);
                    }
                });
                // The sheet is closed as soon as the confirm dialog is up, so the two dialogs are
                // not stacked.
                dialog.dismiss();
            }
        });
        // Same flow as the first button, but for the second number.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog commonDialog = new CommonDialog(context, "您确定拨打: " + str[1]);
                commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.getDialog().dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + str[1]));//拨打电话
                        context.startActivity(intent);
                    }
                });
                dialog.dismiss();
            }
        });
        //取消
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet at the bottom with zero offsets and the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // Measuring with unspecified specs (0, 0) yields the content's natural height, which is
        // then used as the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f; //设置本身透明度
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }


    /**
     * Holds the row's child views so that recycled rows skip repeated findViewById lookups.
     */
    static class TpgHolder {
        TextView head;
        TextView site;
        TextView call;

        LinearLayout callLayout;
        LinearLayout mapLayout;
        LinearLayout navLayout;
    }
}
