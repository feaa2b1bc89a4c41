package com.belrero.cst.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrero.cst.api.TrafficWebService;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExamLookupTest {

    /** The violation service looks a violation code up as TrafficWebService does: name at 1, article at 3, points at 5. */
    @Test
    public void aViolationCodeGivesItsNameArticleAndPoints() {
        SQLiteDatabase db = new DatabaseOpener(RuntimeEnvironment.getApplication()).openDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM exam where code=?", new String[]{"1625"});
        cursor.moveToFirst();
        assertEquals("驾驶机动车违反道路交通信号灯通行的", cursor.getString(1));
        assertEquals("6", cursor.getString(5));
        assertEquals("《中华人民共和国道路交通安全法》第38条",
                TrafficWebService.expandLawTitles(cursor.getString(3)));
        cursor.close();

        Cursor none = new DatabaseOpener(RuntimeEnvironment.getApplication()).openDatabase()
                .rawQuery("SELECT * FROM exam where code=?", new String[]{"9999"});
        assertFalse(none.moveToFirst());
        none.close();
    }
}
