package com.belrero.cst.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoSelectActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DateTimePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import org.feezu.liuli.timeselector.TimeSelector;

/** The pickers the screens open hand back what the user chose. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> chosen = new ArrayList<String>();

    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Turns the wheels of the dialog on screen to the values given (null: leave it), then confirms. */
    private void choose(Integer... values) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<NumberPicker>());
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                wheels.get(i).setValue(values[i]);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dateAndDateTimePickersHandBackTheTurnedWheels() {
        DatePicker date = new DatePicker(activity);
        date.setRange(2000, 2100);
        date.setSelectedItem(2024, 3, 5);
        date.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                chosen.add(year + "-" + month + "-" + day);
            }
        });
        date.show();
        choose(null, 12, 31);

        DateTimePicker dateTime = new DateTimePicker(activity, 3);
        dateTime.setYearRange(2000, 2099);
        dateTime.setDateTime(2021, 1, 2, 3, 4);
        dateTime.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String year, String month, String day, String hour, String minute) {
                chosen.add(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }
        });
        dateTime.show();
        choose(null, null, null, 23, null);
        assertEquals("[2024-12-31, 2021-01-02 23:04]", chosen.toString());
    }

    @Test
    public void optionPickerStartsOnTheSelectedTextAndHandsBackTheChosenOne() {
        String[] slots = {"8:00-10:00", "10:00-12:00", "13:00-15:00"};
        for (Integer turnTo : new Integer[] {null, 2}) {
            OptionPicker picker = new OptionPicker(activity, slots);
            picker.setCycleDisable(false);
            picker.setSelectedItem("10:00-12:00");
            picker.setOnOptionSelectListener(new OptionPicker.OnOptionSelectListener() {
                @Override
                public void onOptionSelected(String option) {
                    chosen.add(option);
                }
            });
            picker.show();
            choose(turnTo);
        }
        assertEquals("[10:00-12:00, 13:00-15:00]", chosen.toString());
    }

    @Test
    public void timeSelectorHandsBackTheDateInTheFormOfItsRangeAndKeepsWithinIt() {
        TimeSelector selector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                chosen.add(time);
            }
        }, "1910-01-01", "2020-06-30");
        for (int year : new int[] {1990, 1800}) {
            selector.show();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(year, 4, 6);
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[1990-05-06, 1910-01-01]", chosen.toString());
    }

    @Test
    public void galleryHandsBackTheChosenPhotoAsAFileAndACancelAsAFailure() throws Exception {
        final List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                chosen.add("success " + requestCode);
                photos.addAll(resultList);
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                chosen.add("failure " + requestCode);
            }
        };
        Uri photo = Uri.parse("content://photos.example/1");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        for (Intent answer : new Intent[] {new Intent().setData(photo), null}) {
            GalleryFinal.openGallerySingle(activity, 7, callback);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhotoSelectActivity.class.getName(), opened.getComponent().getClassName());
            PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, opened).setup().get();
            Intent asked = shadowOf(select).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            shadowOf(select).receiveResult(asked, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            assertTrue(select.isFinishing());
        }
        assertEquals("[success 7, failure 7]", chosen.toString());
        assertEquals(1, photos.size());
        byte[] copied = Files.readAllBytes(new File(photos.get(0).getPhotoPath()).toPath());
        assertEquals(3, copied.length);
        assertTrue(photos.get(0).getPhotoPath().endsWith(".jpg"));
    }
}
