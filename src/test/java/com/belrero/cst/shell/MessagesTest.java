package com.belrero.cst.shell;

import static com.belrero.cst.shell.Screens.next;
import static com.belrero.cst.shell.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrero.ViolationInfoActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.NewMsgActivity;
import com.belrero.cst.R;
import com.belrero.cst.ResidenceInfoActivity;
import com.belrero.cst.SystemInfoActivity;
import com.belrero.cst.rongyun.CustomizeMessage;
import com.belrero.cst.rongyun.MainActivity;
import com.belrero.stub.StubServer;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Messages: the IM's conversation list and where a message leads, and a push notification opened. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTest {

    @Before
    public void start() {
        StubServer.start();
    }

    @Test
    public void aMessageIsListedBySendersNameAndOpensTheScreenOfItsKind() throws Exception {
        Screens.loggedIn();
        MainFingerActivity main = Robolectric.buildActivity(MainFingerActivity.class).setup().get();
        Class<?>[] screens = {NewMsgActivity.class, ViolationInfoActivity.class, ResidenceInfoActivity.class, SystemInfoActivity.class};
        for (int extra = 1; extra <= 4; extra++) {
            String message = "{\"content\":\"新消息\",\"extra\":\"" + extra + "\"}";
            RongIM.getInstance().deliver(Conversation.ConversationType.SYSTEM, "10001",
                    new CustomizeMessage(message.getBytes(StandardCharsets.UTF_8)));
            waitFor(() -> RongIM.getInstance().getUserInfo("10001") != null);
            main.findViewById(R.id.btnBaseRight).performClick();
            MainActivity conversations = next(MainActivity.class);
            ListView list = (ListView) ((ViewGroup) conversations.getSupportFragmentManager()
                    .findFragmentById(R.id.rong_conversation_list).getView()).getChildAt(0);
            assertEquals("张三", list.getAdapter().getItem(0));
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals(screens[extra - 1].getName(), Screens.started());
        }
    }

    @Test
    public void anOpenedNotificationOpensTheMainScreen() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "7").putExtra(JPushInterface.EXTRA_EXTRA, "{\"kind\":\"2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFingerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"kind\":\"2\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }
}
