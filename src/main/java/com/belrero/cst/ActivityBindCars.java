/*
 * Shows the bind-vehicle layout with a toggle switch. Each tap shows a toast saying open or
 * closed, depending on the switch state.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.belrero.cst.common.BaseActivity;

public class ActivityBindCars extends BaseActivity {

    SwitchView switchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bindvehicle);

        switchView = (SwitchView) findViewById(R.id.switch_bt);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads isOpened when the click listener runs; the state is not stored or sent
                // anywhere.
                if (switchView.isOpened()) {
                    Toast.makeText(ActivityBindCars.this, "打开", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityBindCars.this, "关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
