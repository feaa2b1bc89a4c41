/*
 * Shows a resident's star-level verification status. On create it reads idCard and status from the
 * intent and posts idCard, with a sign, to the police/fetchAuthUserCar endpoint through OkGo. It
 * fills in the name, masked ID number and mobile from the first returned record. The status extra,
 * not the response, picks the label, colour and badge. Status 2 or 3 shows the add-papers button
 * leading to AddPapersActivity, and status 4 adds a reapply title button leading to
 * StarLevelActivity. Both exits pass on the loaded username and finish this screen.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.UserCarBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

import okhttp3.Call;
import okhttp3.Response;

//认证。。

public class ActivityNoDriving extends BaseActivity {


    @BindView(R.id.iv_user_tx)
    ImageView ivUserTx;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_typename)
    TextView tvTypename;
    @BindView(R.id.tv_idcard)
    TextView tvIdcard;
    @BindView(R.id.tv_tele)
    TextView tvTele;
    @BindView(R.id.tv_type)
    ImageView tvType;
    @BindView(R.id.add_driving)
    Button addDriving;
    
    /**
     * username is set only after a successful load. It stays null if the user leaves earlier, and
     * is forwarded in both exit intents.
     */
    private String username,idCard;
    /**
     * idCard is added before signing, so the sign computed from these params covers it.
     */
    private HttpParams params;
    private boolean dataLoaded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_nodriving);
        ButterKnife.bind(this);
        setTitle("星级用户认证");
        // Dismissed on the OK path in onSuccess, and in onAfter and onError for every other
        // outcome.
        DialogUtil.showLoadingDialog(ActivityNoDriving.this, "加载中...");

        Intent intent = this.getIntent();
        idCard = intent.getStringExtra("idCard");
        // Defaults to 0 when absent, which hides the button and leaves the status label unset.
        final int status = intent.getIntExtra("status", 0);
        if (status==2||status==3){
            addDriving.setVisibility(View.VISIBLE);
        }else{
            addDriving.setVisibility(View.GONE);
        }

        //获取用户信息
        dataLoaded = false;
        params = new ParamsBuilder().build();
        params.put("idCard", idCard, new boolean[0]);
        ((com.lzy.okgo.request.PostRequest) OkGo.post(ApiClient.GetStaticMethodURLByFunCode("police/fetchAuthUserCar"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
                .tag("searchButtonss"))
                .execute(new StringCallback(){

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null bean, for example from unparseable text, or a status other than
                        // "OK" falls back to parsing an error bean. Its message is shown, or
                        // "加载失败" if that also fails.
                        UserCarBean bean = JsonParser.fromJson(s, UserCarBean.class);
                        if (bean==null||!bean.getStatus().equals("OK")){
                            ErrorResultBean errorresult = JsonParser.fromJson(s, ErrorResultBean.class);
                            DialogUtil.showTipDialog(ActivityNoDriving.this,errorresult == null ? "加载失败" : errorresult.getMsg());
                            return;
                        }
                        // Assumes data has at least one record, and uses only the first.
                        ActivityNoDriving.this.username = bean.getData().get(0).getUsername();
                        tvUsername.setText(bean.getData().get(0).getUsername());

                        // Keeps the first and last four characters and puts one star for each
                        // character between them. An 18-character ID becomes 4 characters, 10
                        // stars, 4 characters. An ID shorter than four characters throws here.
                        String start = bean.getData().get(0).getIdCard().substring(0, 4);
                        String end = bean.getData().get(0).getIdCard().substring(bean.getData().get(0).getIdCard().length() - 4, bean.getData().get(0).getIdCard().length());
                        StringBuilder builder=new StringBuilder();
                        for (int i=0;i<bean.getData().get(0).getIdCard().length()-8;i++){
                            builder.append("*");
                        }
                        tvIdcard.setText(start+builder+end);

                        tvTele.setText(bean.getData().get(0).getMobile());

                        //判断认证状态：1待审核 2、3已认证 4未通过
                        if (status==1){
                            tvTypename.setText("（我是居民 待审核）");
                            tvTypename.setTextColor(getResources().getColor(R.color.weishenghe));
                            tvType.setImageResource(R.drawable.iv_pending_audit_tuz);
                        }else if (status==2||status==3){
                            tvTypename.setText("（我是居民 已认证）");
                            tvTypename.setTextColor(getResources().getColor(R.color.yitongguo));
                            tvType.setImageResource(R.drawable.iv_pass_tz);
                        }else if (status==4){
                            tvTypename.setText("（我是居民 未通过）");
                            tvTypename.setTextColor(getResources().getColor(R.color.nopass));
                            tvType.setImageResource(R.drawable.iv_nopass);
                            // Only the rejected status gets the right title button for reapplying.
                            setRightBtn(" 再次认证", R.color.transparent);
                        }
                        DialogUtil.dismissLoadingDialog();
                    }
                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Cached text goes through the same path as a network result; onSuccess
                        // never reads the null response.
                        onSuccess(s, call, null);
                    }
                    @Override
                    public void onAfter(String errMsg, Exception e) {
                        super.onAfter(errMsg, e);
                        DialogUtil.dismissLoadingDialog();
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                    }
                });

    }


    @OnClick(R.id.add_driving)
    public void onClick() {
        //添加证件
        Intent intent = new Intent(ActivityNoDriving.this, AddPapersActivity.class);
        // username may still be null if the tap came before the load finished.
        intent.putExtra("username", username);
        startActivity(intent);
        ActivityUtil.applyPushLeft(ActivityNoDriving.this);
        // Finishing removes this screen, so going back from the next screen skips it.
        finish();
    }
    @Override
    protected void onRightClick(View rightView) {
        //再次进行认证
        Intent intent = new Intent(ActivityNoDriving.this, StarLevelActivity.class);
        // idCard comes from the incoming intent, not from the response.
        intent.putExtra("idCard", idCard);
        intent.putExtra("username", username);
        startActivity(intent);
        ActivityUtil.applyPushLeft(ActivityNoDriving.this);
        finish();
    }


}
