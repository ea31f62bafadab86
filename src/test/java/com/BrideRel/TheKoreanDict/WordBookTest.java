/*
 * Drives search, word detail and the word book against the local dictionary server. openFirstHit
 * searches from the home screen, opens the first result row and waits for the detail's headword,
 * so each test starts on a loaded CY_DetailActity. The tests cover the add and remove buttons
 * swapping, login being asked for once when logged out, and the offline and unreadable-reply error
 * toasts. They also cover the order of the word-book list and the refusal of a logged-out user or
 * a stale session.
 */
package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.ixtefen.xhsd.longjiangkexie.R;

import java.util.Arrays;

import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Word detail, adding to and removing from the word book, and the word book. */
public class WordBookTest extends AppTestBase {

    private CY_DetailActity openFirstHit(String term) throws Exception {
        MainActivity home = launch(MainActivity.class);
        ((EditText) home.findViewById(R.id.searchET)).setText(term);
        tap(home.findViewById(R.id.sousuoxinanniu));
        SckActivity list = next(home);
        RecyclerView rows = list.findViewById(R.id.recycler);
        // Rows appear only after the search reply arrives, so the test waits for the first view
        // holder before tapping it.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        CY_DetailActity detail = next(list);
        waitFor(() -> text(detail, R.id.citiaoTV).length() > 0);
        return detail;
    }

    @Test
    public void tappingAHitOpensItsDetail() throws Exception {
        CY_DetailActity detail = openFirstHit("공부");
        assertEquals("16", detail.getIntent().getStringExtra("dicid"));
        assertEquals("공부", text(detail, R.id.citiaoTV));
        assertEquals("学习；用功\n名词", text(detail, R.id.shiyiTV));
        // For a user who is not logged in, the server's detail reply sets ynciku to 0, so only the
        // add button shows.
        assertTrue(shown(detail, R.id.addBTN));
        assertTrue(!shown(detail, R.id.delBTN));
    }

    @Test
    public void addThenRemoveSwapsTheButtons() throws Exception {
        loggedIn("13800000001");
        CY_DetailActity detail = openFirstHit("공부");
        tap(detail.findViewById(R.id.addBTN));
        // The swap waits for the server's reply. The toasts are the msg texts the server returns
        // for addciku and delciku.
        waitFor(() -> shown(detail, R.id.delBTN) && !shown(detail, R.id.addBTN));
        assertEquals("已加入生词库", ShadowToast.getTextOfLatestToast());

        tap(detail.findViewById(R.id.delBTN));
        waitFor(() -> shown(detail, R.id.addBTN) && !shown(detail, R.id.delBTN));
        assertEquals("已移出生词库", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingWhileLoggedOutOpensLoginOnceAndOfflineNotAtAll() throws Exception {
        CY_DetailActity detail = openFirstHit("공부");
        View add = detail.findViewById(R.id.addBTN);
        tap(add);
        add.performClick(); // a fast second tap
        // The login screen follows the reply to the add request, so it is polled for. peek leaves
        // the start queued for the next line to take.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        offline();
        tap(add);
        assertEquals(app.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300); // a request sent anyway has been answered by now
        idle();
        // Null here covers both the fast second tap and the offline tap: neither led to another
        // login screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anUnreadableReplyShowsTheNetworkError() throws Exception {
        CY_DetailActity detail = openFirstHit("공부");
        // The reply comes as plain text instead of encrypted Base64, so it can't be decoded. Both
        // the add below and the reloaded detail's fetch must therefore end in the network-error
        // toast.
        UrlConfig.CompleteUrl = server.baseUrl() + "download/"; // answers every post with plain text
        String error = app.getString(R.string.error_net);
        tap(detail.findViewById(R.id.addBTN));
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        ShadowToast.reset();
        resetClocks();
        // A new detail started with the same intent fetches its entry again, now from the changed
        // base URL.
        Robolectric.buildActivity(CY_DetailActity.class, detail.getIntent()).setup();
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wordBookListsTheUsersWords() throws Exception {
        String[] user = loggedIn("13800000002");
        // Words are added in the order 22, then 14. The server keeps a user's book in insertion
        // order, so the list shows 책 first and 학교 second.
        for (String dicid : new String[]{"22", "14"}) post("addciku/2/", "userId", user[0], "dicid", dicid);
        MainActivity home = launch(MainActivity.class);
        tap(home.findViewById(R.id.sckTV));
        SckActivity book = next(home);
        // The word book reuses SckActivity and is told apart from the search list by the
        // url_ckList extra.
        assertEquals("urlSck", book.getIntent().getStringExtra("url_ckList"));
        RecyclerView rows = book.findViewById(R.id.recycler);
        // Waiting for the holder at position 1 as well makes sure both rows are bound before their
        // texts are read.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("책", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.citiaoTV)).getText().toString());
        assertEquals("학교", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.citiaoTV)).getText().toString());
    }

    @Test
    public void wordBookRefusesALoggedOutUserAndAStaleSession() throws Exception {
        MainActivity home = launch(MainActivity.class);
        tap(home.findViewById(R.id.sckTV));
        SckActivity book = next(home);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(book.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        assertNull(((RecyclerView) book.findViewById(R.id.recycler)).getAdapter()); // a closing list loads nothing

        String[] user = loggedIn("13800000003");
        // The stored session becomes stale, which no longer matches the session the server issued.
        // The word-book request is then answered with 请先登录, which the app shows in a dialog.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(app, "webuser_id", Arrays.asList(user[0], "stale"));
        tap(home.findViewById(R.id.sckTV));
        next(home);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请先登录", dialogMessage());
    }
}
