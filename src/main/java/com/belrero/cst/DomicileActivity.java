/*
 * Shows the household-registration menu. Tapping the firstLiner view opens DomicileDetailActivity,
 * and every other view passed to onClickLiner shows a coming-soon toast.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

public class DomicileActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_domicile);
		initTitle();
	}
	
	/**初始化标题*/
	private void initTitle(){
		setTitle("户籍办理");
	}
	
	public void onClickLiner(View view){
		if(view.getId()==R.id.firstLiner){
			openActivity(DomicileDetailActivity.class);
		}else{
			showShortToast("功能即将上线，敬请期待。");
		}
	}
}
