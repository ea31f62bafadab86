/*
 * Drives the home screen's search and the result list in SckActivity against the local server:
 * search by button and by keyboard action, refusal of blank input, highlighting of the term, the
 * not-found dialog, paging at the end of the list, pull-to-refresh, and clearing the box and
 * searching again on the list screen. Helpers wait on the adapter's item count because replies
 * arrive on other threads.
 */
package com.BrideRel.TheKoreanDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtefen.xhsd.longjiangkexie.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search from the home screen and the result list. */
public class SearchTest extends AppTestBase {

    /**
     * Pads the term with spaces to show that the home screen trims it before passing it as the gjc
     * extra, together with url_ckList set to urlSeaerch.
     */
    private SckActivity searchFromHome(String term) throws Exception {
        MainActivity home = launch(MainActivity.class);
        ((EditText) home.findViewById(R.id.searchET)).setText(" " + term + " ");
        tap(home.findViewById(R.id.sousuoxinanniu));
        SckActivity list = next(home);
        assertEquals("urlSeaerch", list.getIntent().getStringExtra("url_ckList"));
        assertEquals(term, list.getIntent().getStringExtra("gjc"));
        return list;
    }

    private static RecyclerView rows(SckActivity list) {
        return list.findViewById(R.id.recycler);
    }

    private static void waitForRows(SckActivity list, int count) throws Exception {
        waitFor(() -> rows(list).getAdapter().getItemCount() == count);
        // An extra 100 ms of main-looper time lets posted work run before the test reads the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void scrollToEnd(SckActivity list) {
        RecyclerView rv = rows(list);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Three seconds of looper time lets the smooth scroll finish, so the list reaches its last
        // row and can ask for more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void searchButtonListsHitsWithTheTermHighlighted() throws Exception {
        SckActivity list = searchFromHome("사랑");
        waitForRows(list, 10);
        View first = rows(list).findViewHolderForAdapterPosition(0).itemView;
        Spanned headword = (Spanned) ((TextView) first.findViewById(R.id.citiaoTV)).getText();
        assertEquals("사랑", headword.toString());
        // Exactly one colour span lies over characters 0 to 2, the two syllables of the term.
        assertEquals(1, headword.getSpans(0, 2, ForegroundColorSpan.class).length);
        assertEquals("爱；爱情\n名词", ((TextView) first.findViewById(R.id.shiyiTV)).getText().toString());

        SckActivity dollar = searchFromHome("$"); // a term with a regex sign is still plain text
        waitForRows(dollar, 1);
        assertEquals("달러", ((TextView) rows(dollar).getChildAt(0).findViewById(R.id.citiaoTV)).getText().toString());
    }

    @Test
    public void keyboardSearchKeyOpensTheListAndBlankInputIsRefused() throws Exception {
        MainActivity home = launch(MainActivity.class);
        EditText box = home.findViewById(R.id.searchET);
        box.setText("   ");
        tap(home.findViewById(R.id.sousuoxinanniu));
        // Whitespace-only input is refused with a toast, and no activity starts.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        box.setText("학교");
        // The keyboard's search action opens the list just as the button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(next(home), 1);
    }

    @Test
    public void aTermWithNoHitOrNoReplyShowsTheNotFoundDialog() throws Exception {
        searchFromHome("컴퓨터");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("词条未找到！", dialogMessage());

        // Resetting the recorded dialogs makes the next wait see only the second search's dialog;
        // with the server stopped the request fails, and the same not-found message appears.
        ShadowDialog.reset();
        server.stop();
        searchFromHome("사랑");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("词条未找到！", dialogMessage());
    }

    @Test
    public void resultListPagesRefreshesClearsAndSearchesAgain() throws Exception {
        SckActivity list = searchFromHome("사랑");
        waitForRows(list, 10);
        // The first page holds 10 rows; reaching its end appends 3 more, giving 13.
        scrollToEnd(list);
        waitForRows(list, 13);

        // Clocks are reset so the toast for no more data is not dropped as too soon after the
        // previous one.
        resetClocks();
        scrollToEnd(list);
        waitFor(() -> app.getString(R.string.nomore_data).equals(ShadowToast.getTextOfLatestToast()));
        // A second reach of the end adds nothing, and the count stays at 13.
        assertEquals(13, rows(list).getAdapter().getItemCount());

        pullToRefresh(list);
        // Refreshing reloads from the first page, back to 10 rows.
        waitForRows(list, 10);

        EditText box = list.findViewById(R.id.searchET);
        // ivCha empties the search box; a new search from this screen replaces the rows, 학 giving
        // 2 and 책 giving 1.
        tap(list.findViewById(R.id.ivCha));
        assertEquals("", box.getText().toString());
        box.setText("학");
        tap(list.findViewById(R.id.sousuoxinanniu));
        waitForRows(list, 2);
        box.setText("책");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 1);

        box.setText("컴퓨터"); // no hit: the rows shown go too
        tap(list.findViewById(R.id.sousuoxinanniu));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, rows(list).getChildCount());
    }

    /** The pull gesture's own end is an animation that Robolectric does not draw: the listener it calls is called here. */
    private static void pullToRefresh(SckActivity list) throws Exception {
        // Depends on SwipeRefreshLayout keeping a private field named mListener; if it is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipe_refresh))).onRefresh();
    }
}
