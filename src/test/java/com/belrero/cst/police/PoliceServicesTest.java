package com.belrero.cst.police;

import static com.belrero.cst.police.PoliceScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.BusinessNetActivity;
import com.belrero.cst.FastCompensateActivity;
import com.belrero.cst.NewsDetailsActivity1;
import com.belrero.cst.PoliceBossEmailActivity;
import com.belrero.cst.PoliceBossEmailSendActivity;
import com.belrero.cst.PoliceConsultationActivity;
import com.belrero.cst.PoliceConsultationInfoActivity;
import com.belrero.cst.PoliceConsultationSendActivity;
import com.belrero.cst.PoliceMySendActivity;
import com.belrero.cst.PoliceServiceCommentActivity;
import com.belrero.cst.R;
import com.belrero.cst.ResideceActivity1;
import com.belrero.cst.ResidenceActivity;
import com.belrero.cst.ResidenceInfoActivity;
import com.belrero.cst.TripEasyActivity;

/** The police services beside the applications: questions, letters, alarms, residence permits, news and outlets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PoliceServicesTest extends com.belrero.cst.AppTest {

    /** P11: the questions are searched by title and read; a question with a bad e-mail is refused, then asked. */
    @Test
    public void questionsAreSearchedReadAndAsked() throws Exception {
        PoliceScreens.api();
        PoliceConsultationActivity questions = Robolectric.setupActivity(PoliceConsultationActivity.class);
        ListView list = (ListView) questions.findViewById(R.id.listView);
        PoliceScreens.waitFor(() -> list.getAdapter().getCount() >= 2);
        type(questions, R.id.etTitle, "港澳");
        questions.findViewById(R.id.flSearch).performClick();
        PoliceScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll1).performClick();
        PoliceConsultationInfoActivity answer = Robolectric.buildActivity(PoliceConsultationInfoActivity.class,
                shadowOf(questions).getNextStartedActivity()).setup().get();
        assertEquals("港澳通行证签注能否网上办理？", ((TextView) answer.findViewById(R.id.tvssubject)).getText().toString());

        PoliceConsultationSendActivity ask = Robolectric.setupActivity(PoliceConsultationSendActivity.class);
        type(ask, R.id.etsname, "陈十");
        type(ask, R.id.etsemail, "chen.example");
        type(ask, R.id.etstel, "13912345678");
        type(ask, R.id.etssubject, "临时身份证怎么办");
        type(ask, R.id.etsdetail, "身份证在换领期间需要乘车，可以办临时身份证吗？");
        ask.getRightButton().performClick();
        PoliceScreens.waitFor(() -> "电子邮箱格式有误".equals(ShadowToast.getTextOfLatestToast()));
        type(ask, R.id.etsemail, "chen@mail.example");
        ask.getRightButton().performClick();
        PoliceScreens.waitFor(ask::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
    }

    /** P12 (the letter): a letter without an address is not sent; with it, it is. */
    @Test
    public void aLetterToTheDirectorIsSent() throws Exception {
        String userno = PoliceScreens.loggedIn("mail-u1", "吴一", "430102199211112221");
        PoliceBossEmailSendActivity letter = Robolectric.buildActivity(PoliceBossEmailSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoliceBossEmailSendActivity.class).putExtra("suserno", userno))
                .setup().get();
        type(letter, R.id.etsname, "吴一");
        type(letter, R.id.etsemail, "wu@mail.example");
        type(letter, R.id.etsphone, "13912345678");
        type(letter, R.id.etstitle, "建议延长周末窗口");
        type(letter, R.id.etscontent, "周末办证的人很多，建议延长窗口时间。");
        letter.getRightButton().performClick();
        assertEquals("请填现居住地址", ShadowToast.getTextOfLatestToast());
        type(letter, R.id.etsaddress, "长沙市芙蓉区五一大道1号");
        letter.getRightButton().performClick();
        PoliceScreens.waitFor(letter::isFinishing);
        assertEquals("信件已提交成功，正在审核中!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PoliceScreens.api().fetchDirectorMailList("1", userno).getJSONArray("data").length());
    }

    /** P8: the courier number of posted materials; a malformed one gets the server's message. */
    @Test
    public void theCourierNumberOfPostedMaterialsIsSent() throws Exception {
        String userno = PoliceScreens.loggedIn("send-u1", "郑二", "430102198506134562");
        JSONObject row = PoliceScreens.submitted("send-u1", userno, "0", "1");
        String sdono = row.getString("sdono");
        assertEquals("待寄送材料", PoliceScreens.status(userno, sdono));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceMySendActivity.class).putExtra("sdono", sdono)
                .putExtra("soperationsno", row.getString("soperationsno").split(",")[0]).putExtra("suserno", userno);
        PoliceMySendActivity send = Robolectric.buildActivity(PoliceMySendActivity.class, intent).setup().get();
        type(send, R.id.etNum, "SF-12");
        send.getRightButton().performClick();
        PoliceScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("快递单号有误，请核对", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(send, R.id.etNum, "SF1234567890");
        send.getRightButton().performClick();
        PoliceScreens.waitFor(send::isFinishing);
        assertEquals("1", shadowOf(send).getResultIntent().getStringExtra("backFlag"));
        assertEquals("材料已寄出", PoliceScreens.status(userno, sdono));
    }

    /** P9: a finished business is rated; without stars the screen asks for them. */
    @Test
    public void aFinishedBusinessIsRated() throws Exception {
        String userno = PoliceScreens.loggedIn("rate-u1", "冯三", "430102201001021233");
        JSONObject row = PoliceScreens.submitted("rate-u1", userno, "0", "0");
        String sdono = row.getString("sdono");
        assertEquals("办理中", PoliceScreens.status(userno, sdono));
        assertEquals("待评价", PoliceScreens.status(userno, sdono));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoliceServiceCommentActivity.class)
                .putExtra("sdono", sdono).putExtra("soperationsno", row.getString("soperationsno"))
                .putExtra("suserno", userno).putExtra("splanno", row.getString("splanno"));
        PoliceServiceCommentActivity rate = Robolectric.buildActivity(PoliceServiceCommentActivity.class, intent).setup().get();
        type(rate, R.id.et_police_comment, "办理很快");
        rate.findViewById(R.id.ll_satisfied).performClick();
        rate.getRightButton().performClick();
        assertEquals("点击星星，给个五星好评呗~", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) rate.findViewById(R.id.ratingbar_service)).getChildAt(4).performClick();
        ((ViewGroup) rate.findViewById(R.id.ratingbar_work)).getChildAt(3).performClick();
        rate.getRightButton().performClick();
        PoliceScreens.waitFor(rate::isFinishing);
        assertEquals("完成", PoliceScreens.status(userno, sdono));
    }

    /** P15: a residence permit is applied for from the list, with a district picked from the server's; a bad phone is refused. */
    @Test
    public void aResidencePermitIsAppliedForAndListed() throws Exception {
        PoliceScreens.loggedIn("resi-u1", "卫四", "430102198506144568");
        ResideceActivity1 permits = Robolectric.setupActivity(ResideceActivity1.class);
        PoliceScreens.waitFor(() -> permits.findViewById(R.id.tv_shenqing).getVisibility() == View.VISIBLE);
        permits.findViewById(R.id.tv_shenqing).performClick();
        ResidenceActivity form = Robolectric.buildActivity(ResidenceActivity.class,
                shadowOf(permits).getNextStartedActivity()).setup().get();
        type(form, R.id.et_resi_name, "卫四");
        type(form, R.id.et_resi_id, "430102198506144568");
        type(form, R.id.et_resi_call, "1391234");
        form.findViewById(R.id.ll_resi_site).performClick();
        PoliceScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("芙蓉区  湘湖街道  南湖社区", ((TextView) form.findViewById(R.id.et_resi_site)).getText().toString());
        type(form, R.id.et_resi_detailedly, "长沙市芙蓉区 南湖路8号");
        form.getRightButton().performClick();
        PoliceScreens.waitFor(() -> "手机号码有误，请核对".equals(ShadowToast.getTextOfLatestToast()));
        type(form, R.id.et_resi_call, "13912345678");
        form.getRightButton().performClick();
        PoliceScreens.waitFor(form::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        ResideceActivity1 listed = Robolectric.setupActivity(ResideceActivity1.class);
        ListView list = (ListView) listed.findViewById(R.id.lv_residece);
        PoliceScreens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("待审", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sitedece_state)).getText().toString());
    }

    /** P15: a district picked again after the detail address was typed over keeps the whole typed address. */
    @Test
    public void aDistrictPickedAgainKeepsTheTypedAddress() throws Exception {
        PoliceScreens.appUser("resi-u3", "卫五");
        ResidenceActivity form = Robolectric.setupActivity(ResidenceActivity.class);
        form.findViewById(R.id.ll_resi_site).performClick();
        PoliceScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        first.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        type(form, R.id.et_resi_detailedly, "南湖路88号院");
        form.findViewById(R.id.ll_resi_site).performClick();
        PoliceScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != first);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals("长沙市芙蓉区 南湖路88号院", PoliceScreens.text(form, R.id.et_resi_detailedly));
    }

    /** P16: the review of a residence permit application comes as a notice. */
    @Test
    public void theReviewOfAPermitComesAsANotice() throws Exception {
        PoliceScreens.loggedIn("resi-u2", "褚五", "430103198808081239");
        PoliceScreens.api().postResidentPermit("resi-u2", "430103198808081239", "褚五", "430103", "430103001",
                "430103001001", "长沙市天心区 坡子街9号", "13912345678");
        PoliceScreens.api().fetchResidentPermitList("resi-u2", "1");
        PoliceScreens.api().fetchResidentPermitList("resi-u2", "1");
        ResidenceInfoActivity notices = Robolectric.setupActivity(ResidenceInfoActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.listView);
        PoliceScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("居住证申请审核通过", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("审核通过，请到坡子街街道派出所领取居住证", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
    }

    /**
     * P12 (the list): the mailbox, opened from the services page, lists the answered letters, one
     * showing with its reply, or the user's own; a tourist cannot write one.
     */
    @Test
    public void theMailboxListsTheAnsweredLettersOrMine() throws Exception {
        String userno = PoliceScreens.loggedIn("mail-u2", "蒋一", "430102199505054565");
        PoliceScreens.api().postDirectorMail("02", "户口迁移需要哪些材料", userno, "蒋一", "13912345678", "jiang@mail.example",
                "长沙市芙蓉区五一大道2号", "想把户口迁到长沙，需要准备什么？");
        Activity mailbox = PoliceScreens.fromServices("局长信箱");
        ListView letters = (ListView) mailbox.findViewById(R.id.listView);
        PoliceScreens.tapRow(letters, "建议增加夜间办证窗口", R.id.ll1);
        Activity letter = PoliceScreens.next(mailbox);
        assertEquals("建言献策", PoliceScreens.text(letter, R.id.tvtypename));
        assertEquals("感谢您的建议，部分派出所已试点延时服务。", PoliceScreens.text(letter, R.id.tvsreply));

        mailbox.findViewById(R.id.rl1).performClick();
        AlertDialog filter = PoliceScreens.dialog();
        PoliceScreens.tapRow((ListView) filter.findViewById(R.id.lvDialog), "我的", R.id.rl1);
        filter.findViewById(R.id.flDone).performClick();
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        PoliceScreens.waitFor(() -> !loading.isShowing());
        assertEquals(1, letters.getAdapter().getCount());
        assertEquals("户口迁移需要哪些材料", ((TextView) letters.getAdapter().getView(0, null, letters).findViewById(R.id.tvssubject))
                .getText().toString());

        Intent asTourist = new Intent(RuntimeEnvironment.getApplication(), PoliceBossEmailActivity.class).putExtra("loginFlag", "1")
                .putExtra("userno", "1234567891011123");
        Activity touristBox = Robolectric.buildActivity(PoliceBossEmailActivity.class, asTourist).setup().get();
        PoliceScreens.right(touristBox);
        assertEquals("游客无法使用，请在【办事大厅】注销游客，并注册。", PoliceScreens.says(PoliceScreens.dialog()));
    }

    /** P13: an alarm is reported from the services page; without the time it happened the screen asks for it. */
    @Test
    public void anAlarmIsReported() throws Exception {
        PoliceScreens.loggedIn("alarm-u1", "沈二", "430102198406061239");
        Activity alarm = PoliceScreens.fromServices("一键报警");
        assertEquals("沈二", PoliceScreens.text(alarm, R.id.etsname));
        type(alarm, R.id.etstel, "13912345678");
        type(alarm, R.id.etoccuraddress, "长沙市芙蓉区五一广场");
        type(alarm, R.id.etscontent, "广场东侧有人抢夺手机后向北逃跑。");
        alarm.findViewById(R.id.llYwzx).performClick();
        PoliceScreens.right(alarm);
        assertEquals("请选择事发时间", ShadowToast.getTextOfLatestToast());
        alarm.findViewById(R.id.tvoccurtime).performClick();
        PoliceScreens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PoliceScreens.waitFor(() -> PoliceScreens.text(alarm, R.id.tvoccurtime).length() > 0);
        AlertDialog picker = PoliceScreens.dialog();
        PoliceScreens.right(alarm);
        assertEquals("报警已提交成功!", PoliceScreens.says(PoliceScreens.nextDialog(picker)));
    }

    /** P18: the safety news, opened from the quick claims page, lists its articles and opens one. */
    @Test
    public void theSafetyNewsOpensAnArticle() throws Exception {
        PoliceScreens.api();
        Activity claims = Robolectric.setupActivity(FastCompensateActivity.class);
        claims.findViewById(R.id.tv_compensate_all).performClick();
        Activity news = PoliceScreens.next(claims);
        ListView articles = (ListView) news.findViewById(R.id.news_list);
        PoliceScreens.waitFor(() -> articles.getAdapter().getCount() == 4);
        assertEquals("交警一线：烈日下的坚守", ((TextView) articles.getAdapter().getView(0, null, articles).findViewById(R.id.tvTitle))
                .getText().toString());
        shadowOf(articles).performItemClick(0);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailsActivity1.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("Type"));
    }

    /** P19: the service outlets, opened from the travel page, show their five tabs, each with its outlets. */
    @Test
    public void theServiceOutletsShowTheirFiveTabs() throws Exception {
        PoliceScreens.api();
        Activity travel = Robolectric.setupActivity(TripEasyActivity.class);
        travel.findViewById(R.id.ll_banshiwangdian).performClick();
        BusinessNetActivity outlets = PoliceScreens.next(travel);
        TabLayout tabs = (TabLayout) outlets.findViewById(R.id.PagerSlidingTab);
        assertEquals(5, tabs.getTabCount());
        assertEquals("车管所", tabs.getTabAt(4).getText().toString());
        ViewPager pages = (ViewPager) outlets.findViewById(R.id.viewpager_1);
        tabs.getTabAt(4).select();
        assertEquals(4, pages.getCurrentItem());
        PoliceScreens.waitFor(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (((ListView) pages.getChildAt(i).findViewById(R.id.fg_list_tp)).getAdapter().getCount() == 0) {
                    return false;
                }
            }
            return pages.getChildCount() == 5;
        });
    }
}
