/*
 * Checks the consult tab of the home screen, which MainActivity opens for launchnum 2. The tests
 * cover how many pages each account gets, the contact page surviving a rebuild and a late answer,
 * and a round trip from a contact into a chat and back through the conversation list. Every test
 * builds its own home controller through consult and tears it down before it ends.
 */
package cn.fendetra.angelguiderdoc;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import cn.fendetra.angelguiderdoc.ctl.activity.ChatActivity;
import cn.fendetra.angelguiderdoc.ctl.activity.MainActivity;
import cn.fendetra.angelguiderdoc.ctl.adapter.ContactAdapter;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainContactFragment;
import cn.fendetra.angelguiderdoc.ctl.fragment.MainConversationFragment;
import cn.fendetra.angelguiderdoc.module.ConnectorsBean;
import cn.fendetra.angelguiderdoc.ui.MySideBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consult tab; each test destroys its home screen. */
public class ConsultTest extends AppTestBase {

    private ActivityController<MainActivity> consult(String user, String password) {
        // Logs in on the "north" server and opens the home screen with launchnum 2, fully set up.
        return Robolectric.buildActivity(MainActivity.class, login(user, password, "north").putExtra("launchnum", 2)).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void customerServiceGetsOnlyTheChatTab() {
        ActivityController<MainActivity> home = consult("kefu", "kefu2017");
        // The customer service account gets a single page in both the indicator and the pager,
        // where a doctor gets two.
        assertEquals(1, ((MagicIndicator) home.get().findViewById(R.id.mMagicIndicator)).getNavigator().getAdapter().getCount());
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.mVPMain)).getAdapter().getCount());
        home.pause().stop().destroy();
    }

    @Test
    public void consultPagesComeBackAfterARebuildAndTakeALateAnswer() {
        ActivityController<MainActivity> home = consult("zhangwei", "123456");
        // recreate rebuilds the activity, so the pages read below are the ones the rebuilt adapter
        // returns.
        home.recreate();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.get().findViewById(R.id.mVPMain)).getAdapter();
        assertTrue(pages.getItem(0) instanceof MainConversationFragment);
        MainContactFragment contacts = (MainContactFragment) pages.getItem(1);
        // the contacts answer comes after the page has left
        home.pause().stop().destroy();
        contacts.getContactList();
        // Passes as long as the fragment still stores the late answer without throwing.
        waitUntil("contacts", () -> !contacts.getMData().isEmpty());
    }

    @Test
    public void contactOpensChatAndTheConversationListsIt() throws Exception {
        EMClient.getInstance().logout(true);
        ActivityController<MainActivity> home = consult("zhangwei", "123456");
        MainActivity main = home.get();
        ViewPager pager = main.findViewById(R.id.mVPMain);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        RecyclerView contacts = main.findViewById(R.id.mRvList);
        waitUntil("contacts", () -> contacts.getAdapter().getItemCount() > 0);
        String rows = "";
        for (ConnectorsBean b : ((ContactAdapter) contacts.getAdapter()).getData()) {
            // Each header row (type 1) adds "|" and its letter, and each contact adds the first
            // character of its name; for example "|L李刘" is the L header followed by two contacts.
            rows += b.getType() == 1 ? "|" + b.getFirstLetter() : b.getName().substring(0, 1);
        }
        assertEquals("|AA|Bb|C陈|L李刘|O欧|S孙|W王吴|Z赵周Z", rows);

        // the side bar's "L" scrolls its header to the top and stays highlighted
        MySideBar bar = main.findViewById(R.id.mSideBar);
        // The touch lands at 11.5/26 of the bar's height, the middle of the twelfth of 26 equal
        // bands, which the asserts below tie to L and to mChoose 11.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // In the order above, the L header is adapter position 6 (A header, A, B header, b, C
        // header, 陈, then L), and 李娜 follows at 7.
        assertEquals(6, ((LinearLayoutManager) contacts.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("L", text(contacts.getChildAt(0), R.id.tvLetter));
        Field choose = MySideBar.class.getDeclaredField("mChoose");
        choose.setAccessible(true);
        // mChoose is private and read by reflection; it still holds the touched index after the
        // touch.
        assertEquals(11, choose.getInt(bar));

        View lina = contacts.getLayoutManager().findViewByPosition(7);
        assertEquals("李娜", text(lina, R.id.tvNickName));
        lina.performClick();
        // The home screen is paused and stopped, not destroyed, so it can be restarted after the
        // chat as when a user comes back from it.
        home.pause().stop();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((TextView) chat.get().findViewById(R.id.mEtMessage)).setText("您好");
        chat.get().findViewById(R.id.mBtnSend).performClick();
        chat.pause().stop().destroy();
        home.restart().start().resume();

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        MainConversationFragment page = (MainConversationFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The conversation ListView is taken as the page's second child; in each row, child 0 is
        // the name and child 1 the last message.
        ListView conversations = (ListView) ((ViewGroup) page.getView()).getChildAt(1);
        ViewGroup row = (ViewGroup) conversations.getChildAt(0);
        assertEquals("李娜", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("您好", ((TextView) row.getChildAt(1)).getText().toString());
        conversations.performItemClick(row, 0, 0);
        Intent again = shadowOf(main).getNextStartedActivity();
        // Clicking a conversation starts a chat carrying the contact's id and nickname.
        assertEquals("p13911110001", again.getStringExtra("userId"));
        assertEquals("李娜", again.getStringExtra("userNickName"));

        String me = EMClient.getInstance().getCurrentUser();
        // Sending to the current user's own id makes a conversation with itself appear after the
        // refresh.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("备忘", me));
        page.refresh();
        for (int i = 0; i < conversations.getCount(); i++) {
            if (((EMConversation) conversations.getItemAtPosition(i)).conversationId().equals(me)) {
                // Clicked by position with a null view; the click must show the refusal toast and
                // start nothing.
                conversations.performItemClick(null, i, i);
            }
        }
        assertToast(main.getString(R.string.Cant_chat_with_yourself));
        assertNull(shadowOf(main).getNextStartedActivity());
        home.pause().stop().destroy();
    }
}
