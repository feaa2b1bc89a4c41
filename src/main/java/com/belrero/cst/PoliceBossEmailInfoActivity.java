/*
 * Shows one letter whose fields arrive as string extras from the list screen, first copying the
 * extras into fields and then writing them into six text views.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

public class PoliceBossEmailInfoActivity extends BaseActivity {
	private TextView typeText;
	private TextView orgText;
	private TextView createDateText;
	private TextView replyDateText;
	private TextView contentText;
	private TextView replyText;
	private String typeName = "";
	private String orgName = "";
	private String createDate = "";
	private String replyDate = "";
	private String content = "";
	private String reply = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policebossemailinfo);
		initViews();
		// bindViews must run after initViews, which both reads the extras and looks up the views
		// that bindViews writes to.
		bindViews();
	}
	private void initViews() {
		//设置当前页面标题
        setTitle("信件详情");
        Bundle bn = this.getIntent().getExtras();
    	// Without extras all six fields stay as empty strings, so the screen shows blank text.
    	if(bn != null){
    		typeName = bn.getString("typename");
    		orgName = bn.getString("sorgname");
    		createDate = bn.getString("dcreatedate");
    		replyDate = bn.getString("dreplydate");
    		content = bn.getString("scontent");
    		reply = bn.getString("sreply");
    	}
	    typeText = (TextView)findViewById(R.id.tvtypename);
	    orgText = (TextView)findViewById(R.id.tvsorgname);
	    createDateText = (TextView)findViewById(R.id.tvdcreatedate);
	    replyDateText = (TextView)findViewById(R.id.tvdreplydate);
	    contentText = (TextView)findViewById(R.id.tvscontent);
	    replyText = (TextView)findViewById(R.id.tvsreply);
	}
	private void bindViews(){
	    typeText.setText(typeName);
	    orgText.setText(orgName);
	    createDateText.setText(createDate);
	    replyDateText.setText(replyDate);
	    contentText.setText(content);
	    replyText.setText(reply);
	}
}
