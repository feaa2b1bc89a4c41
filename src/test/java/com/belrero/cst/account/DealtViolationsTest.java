package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.cst.IllegalDealingActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DealtViolationsTest extends AppTest {

    @Test
    public void theHandledViolationsOfThePlateAreListedWithTheirTotals() throws Exception {
        Screens.loggedIn("13700000003");
        IllegalDealingActivity screen = Robolectric.buildActivity(IllegalDealingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IllegalDealingActivity.class).putExtra("hphm", "A12345")).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("湘A12345", Screens.text(screen, R.id.tvCarNum));
        assertEquals("50", Screens.text(screen, R.id.violateFine));
        assertEquals("扣2分", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iq_text_kcjf)).getText().toString());
    }
}
