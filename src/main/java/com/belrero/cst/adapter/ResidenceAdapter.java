/*
 * Shows residence review records, with a masked name, an ID number, a review state with a colored
 * label and icon, the review opinion and a date. Rows are recycled through a tag holder, and all
 * visible fields are rewritten on each bind. `getItem` and `getItemId` return constants, so a list
 * view's item lookups get no record data from this adapter.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.bean.ResideceBean;

import java.util.List;

public class ResidenceAdapter extends BaseAdapter {

    private List<ResideceBean.DataBean> residences ;

    private Context context ;
    public ResidenceAdapter(Context context,List<ResideceBean.DataBean> residences){
        this.context = context ;
        this.residences = residences;
    }


    public static class ResidenceHolder {
        TextView nameView;//姓名
        TextView idView;//身份证
        TextView stateView ;//状态
        TextView ideaView ;//意见
        ImageView selectImage ;//勾or叉
        TextView dateView ;//日期

    }

    @Override
    public int getCount() {

        return residences.size();
    }

    @Override
    public Object getItem(int position) {

        // Always returns null, so `AdapterView.getItemAtPosition` yields null. Callers must index
        // the residence list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResidenceHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_residece1, null);
            holder = new ResidenceHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_sitedece_name);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_sitedece_id);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_sitedece_state);
            holder.ideaView = (TextView) convertView.findViewById(R.id.tv_sitedece_idea);
            holder.selectImage =(ImageView) convertView.findViewById(R.id.iv_select);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_sitedece_date);
            convertView.setTag(holder);
        } else {
            holder = (ResidenceHolder) convertView.getTag();

        }

        ResideceBean.DataBean bean = residences.get(position);
        //[jzzsh] => 审核状态，1为通过，2为驳回，0待审核,各个状态有不同的图标和文字显示,jzzsh

        String userName = bean.getXm().substring(0,bean.getXm().length()-1);
        //由前端进行星号处理，减了一个字符
        String userNumber = bean.getGmsfhm();

        // The name is the full name minus its last character, with "*" appended. For example, a
        // three-character name keeps its first two characters plus "*". An empty name makes
        // `substring(0, -1)` throw, and a null name throws a NullPointerException.
        holder.nameView.setText(userName+"*");
        holder.idView.setText(userNumber);

        // The state codes are "1" for passed, "2" for rejected and "0" for pending, each with its
        // own text, color and icon. Any other value, including null, clears the label and icon so
        // a recycled row does not keep the previous record's icon.
        String state = bean.getJzzsh() ;
        if("1".equals(state)){
            holder.stateView.setText("已审");
            holder.stateView.setTextColor(Color.parseColor("#85CF3C"));
            holder.selectImage.setImageResource(R.drawable.resi_tongguo);
        }else if("2".equals(state)){
            holder.stateView.setText("未通过");
            holder.stateView.setTextColor(Color.parseColor("#DC321C"));
            holder.selectImage.setImageResource(R.drawable.resi_weitongguo);
        }else if("0".equals(state)){
            holder.stateView.setText("待审");
            holder.stateView.setTextColor(Color.parseColor("#FFAF24"));
            holder.selectImage.setImageResource(R.drawable.resi_daishen);
        }else{
            holder.stateView.setText("");
            holder.selectImage.setImageDrawable(null);
        }

        bean.getShyj();
        // String concatenation turns a null opinion into the literal text "null" after the label.
        holder.ideaView.setText("审核意见："+bean.getShyj());
        holder.dateView.setText(bean.getCzsj());
        return convertView;
    }

}
