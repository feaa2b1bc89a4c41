package com.belrero.cst.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belrero.cst.AffairsAdviceActivity;
import com.belrero.cst.AffairsAdviceDetailActivity;
import com.belrero.cst.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xhdpi")
public class BaseActivityTest {

    @Test
    public void theGuideShowsItsTitleAndItsRowOpensTheSteps() {
        AffairsAdviceActivity guide = Robolectric.setupActivity(AffairsAdviceActivity.class);
        assertEquals("重点办事", ((TextView) guide.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertEquals(View.GONE, guide.getRightButton().getVisibility());

        guide.onClickLiner(null);
        assertEquals(AffairsAdviceDetailActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNullTextHidesTheRightButtonAndASizeIsInDp() {
        AffairsAdviceActivity guide = Robolectric.setupActivity(AffairsAdviceActivity.class);
        guide.setRightBtn("地图", R.drawable.title_back2, 55, 35);
        Button right = (Button) guide.getRightButton();
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("地图", right.getText().toString());
        assertEquals(110, right.getLayoutParams().width);
        assertEquals(70, right.getLayoutParams().height);

        guide.setRightBtn("", R.drawable.title_back2, false);
        assertEquals(View.GONE, right.getVisibility());
        guide.setRightBtn("", R.drawable.title_back2);
        assertEquals(View.VISIBLE, right.getVisibility());
        guide.setRightBtn(null, 0);
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void theBackButtonClosesTheScreenWhileTheRightOneDoesNot() {
        AffairsAdviceActivity guide = Robolectric.setupActivity(AffairsAdviceActivity.class);
        guide.setRightBtn("保存", R.drawable.title_back2);
        guide.getRightButton().performClick();
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.btnBaseLeft).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theProgressDialogShowsTheLatestMessageUntilClosed() {
        AffairsAdviceActivity guide = Robolectric.setupActivity(AffairsAdviceActivity.class);
        guide.showIOSProgressDialog("正在载入...");
        guide.showIOSProgressDialog("正在保存...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在保存...", ((TextView) dialog.findViewById(R.id.tvLoadMsg)).getText().toString());

        guide.closeIOSProgressDialog();
        assertFalse(dialog.isShowing());
    }
}
