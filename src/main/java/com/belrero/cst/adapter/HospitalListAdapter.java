/*
 * Lists hospital entries (TPfBean.DataBean) with name, address and phone, and lets the user call,
 * locate or navigate to each one. getView recycles rows through a HospitalHolder tag, and bindItem
 * sets the text and three click handlers. The call handler splits the phone text on "/": a single
 * number goes straight to a confirm dialog, while several numbers go to showCallDialog, a bottom
 * sheet that offers the first two. The map and navigation handlers open HospitalMap with either
 * the tapped entry under "mList" or its "lon"/"lat" strings.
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

import com.belrero.cst.HospitalMap;
import com.belrero.cst.R;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.common.ObjectListAdapter;
import com.belrero.cst.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends ObjectListAdapter {
    /**
     * Shared by all map clicks and emptied before each use, so HospitalMap always gets a list
     * holding exactly one entry.
     */
    private List<TPfBean.DataBean> selectedItems =new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private List<TPfBean.DataBean> items3 ;
    /**
     * Holds the bottom sheet most recently built by showCallDialog. Its button handlers dismiss
     * whichever dialog this field points to at the moment they run.
     */
    Dialog dialog;

    public HospitalListAdapter(Context context, List<TPfBean.DataBean> list){
        items3 = list;
        inflater = LayoutInflater.from(context);
        this.context=context;
    }
    @Override
    public int getCount() {
        return items3.size();
    }

    @Override
    public Object getItem(int position) {
        return items3.get(position);
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        final HospitalHolder holder;
        final TPfBean.DataBean bean =items3.get(position);

        // Inflation and child lookups happen only when no old row is supplied; otherwise the
        // holder is taken from the recycled view's tag.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_tpg_list, null);
            holder = new HospitalHolder();
            holder.head=(TextView) arg1.findViewById(R.id.tv_map_com_head);
            holder.site=(TextView) arg1.findViewById(R.id.tv_map_com_site);
            holder.call=(TextView) arg1.findViewById(R.id.tv_map_com_call);

            holder.callLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_call);
            holder.mapLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_map);
            holder.navLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_daohang);
            arg1.setTag(holder);
        } else {
            holder = (HospitalHolder) arg1.getTag();
        }
        bindItem(holder,bean,position);
        return arg1;
    }
    /**
     * The text and all three listeners are rebound on every call, so a recycled row never keeps
     * the handlers of the entry it showed before.
     */
    private void bindItem(HospitalHolder holder, final TPfBean.DataBean bean, final int position) {
        holder.head.setText(bean.getName());
        holder.site.setText(bean.getAddress());
        holder.call.setText(bean.getPhone());

        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splitting on "/" decides the path. For example, "A/B" yields ["A", "B"] and
                // opens the two-button sheet, while "A" yields one element and goes straight to
                // the confirm dialog.
                final String[] tels=bean.getPhone().split("/");
                if(tels.length==1){
                    final CommonDialog commonDialog = new CommonDialog(context, "您确定拨打: " + tels[0]);
                    // ACTION_CALL places the call directly instead of opening the dialer, and it
                    // requires the CALL_PHONE permission. The confirm dialog is therefore the only
                    // step before dialing; its handler dismisses the dialog first and then starts
                    // the call.
                    commonDialog.showTwoButtonDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                // The entry is looked up in items3 by position when the button is clicked, not
                // when the row is bound.
                selectedItems.add(items3.get(position));

                Intent intent=new Intent(context,HospitalMap.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("mList", (Serializable) selectedItems);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        holder.navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地图导航
                Intent intent=new Intent(context,HospitalMap.class);
                Bundle bundle=new Bundle();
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
        // Reached only when the split produced two or more numbers. Only str[0] and str[1] get
        // buttons, so any further numbers are not offered.
        dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.bottom_dialog, null);
        //初始化控件
        Button bt1 = (Button) root.findViewById(R.id.btn_choose_img);
        Button bt2 = (Button) root.findViewById(R.id.btn_open_camera);
        // The two buttons of the bottom sheet layout are simply relabelled with the two numbers.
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
                // The sheet closes right after the confirm dialog appears, leaving the confirm
                // dialog on screen by itself.
                dialog.dismiss();
            }
        });
        // This mirrors the first button but uses str[1], the second number from the split.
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
        // Pins the sheet to the bottom edge and stretches it to the full display width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // A measure spec of 0 means unspecified with size 0, so the root reports its natural
        // content height, which becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f; //设置本身透明度
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }


    /**
     * Caches the row's child views so that recycled rows skip repeated findViewById lookups.
     */
    static class HospitalHolder {
        TextView head;
        TextView site;
        TextView call;

        LinearLayout callLayout;
        LinearLayout mapLayout;
        LinearLayout navLayout;
    }
}
