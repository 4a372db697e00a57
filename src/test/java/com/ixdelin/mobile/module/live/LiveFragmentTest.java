/*
 * Drives the app under Robolectric against the local LiveServer: before each test, ann is signed
 * in and the server started, and the server is stopped afterwards. Requests run on real background
 * threads, so await keeps running main-looper tasks until a condition holds. view and tab reach
 * into MainActivity and its ViewPager tabs. The tests cover sign-in, paging, following, refresh
 * and failure, search, and the gift icon cache.
 */
package com.ixdelin.mobile.module.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.ixdelin.mobile.module.common.adapters.TabPagerAdapter;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.utils.UserManager;
import com.ixdelin.mobile.module.live.activities.*;
import com.ixdelin.mobile.module.live.fragments.HostListFragment;
import com.ixdelin.mobile.module.live.models.Host;
import com.ixdelin.mobile.module.live.utils.GiftIconCache;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.LiveServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only built here; each test calls setup itself, so it can change the user first.
     */
    private final ActivityController<MainActivity> main = buildActivity(MainActivity.class);

    @Before
    public void signInAndStartServer() throws Exception {
        UserManager.getInstance().setUserId(context, "ann");
        LiveServer.start();
    }

    @After
    public void stopServer() {
        LiveServer.stop();
    }

    /**
     * Idles 100 ms of fake time, then loops at least 20 and at most 300 times, each round sleeping
     * 10 ms of real time and running posted main-thread tasks. So await(() -> true) still waits
     * about 200 ms for background replies. A timeout does not fail here; the next assertion does.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < 300 && (i < 20 || !done.call()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    /**
     * Assumes the container pager's adapter is a TabPagerAdapter holding HostListFragment items.
     */
    private HostListFragment tab(int position) {
        return (HostListFragment) ((TabPagerAdapter) ((ViewPager) view(R.id.container)).getAdapter()).getItem(position);
    }

    /**
     * Waits until the list has more than one row; a first page of ten hosts reads as 11 rows, so
     * the list carries one more row than it has hosts.
     */
    private ListView loaded(int position) throws Exception {
        await(() -> ((ListView) tab(position).getView().findViewById(R.id.live_list)).getCount() > 1);
        return (ListView) tab(position).getView().findViewById(R.id.live_list);
    }

    /**
     * Starts as a guest: the fragment area is gone and the sign-in button launches an activity;
     * after the id is set and the activity pauses and resumes, the tabs and the first page appear.
     */
    @Test
    public void signingInShowsTheTabsAndLoadsTheHosts() throws Exception {
        UserManager.getInstance().setUserId(context, null);
        main.setup();
        assertEquals(View.GONE, view(R.id.ll_fragment).getVisibility());
        view(R.id.do_sign_in).performClick();
        assertNotNull(shadowOf(main.get()).getNextStartedActivity());
        // Sets the id directly, as SignInActivity would store it.
        UserManager.getInstance().setUserId(context, "ann");

        // A pause and resume mimics returning from the sign-in screen, so the screen re-reads the
        // user.
        main.pause().resume();
        assertEquals(View.GONE, view(R.id.sign_in_layout).getVisibility());
        var tabs = ((ViewPager) view(R.id.container)).getAdapter();
        assertEquals("Hot", tabs.getPageTitle(0));
        assertEquals("Followed", tabs.getPageTitle(1));
        assertEquals("Live streams", ((TextView) view(R.id.title)).getText());
        assertEquals(11, loaded(0).getCount());
    }

    @Test
    public void hostsLoadTenAtATimeFollowRefreshAndFail() throws Exception {
        main.setup();
        var hot = loaded(0);
        assertEquals(11, hot.getCount());
        // Tab 1, the followed hosts, starts empty because the fresh server has no follows for ann.
        assertEquals(View.VISIBLE, tab(1).getView().findViewById(R.id.live_empty_view).getVisibility());
        for (int scrolls = 0; scrolls < 3; scrolls++) {
            // Selecting the second-last row and then firing an idle scroll state is what asks for
            // the next page.
            hot.setSelection(hot.getCount() - 2);
            await(() -> true);
            shadowOf(hot).getOnScrollListener().onScrollStateChanged(hot, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            await(() -> hot.getCount() == 13);
        }
        assertEquals(13, hot.getCount());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Already reached the bottom", ShadowToast.getTextOfLatestToast());

        // Row 1 holds the first host; clicking it starts HostInfoActivity for a result.
        hot.getAdapter().getView(1, null, hot).performClick();
        var started = shadowOf(main.get()).getNextStartedActivityForResult();
        // Passing the intent through a Parcel serializes the Host extra, so the host page works on
        // its own copy.
        var parcel = Parcel.obtain();
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        var hostPage = buildActivity(HostInfoActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        var follow = ((ViewGroup) hostPage.findViewById(android.R.id.content)).getChildAt(0);
        follow.performClick();
        await(() -> ((Button) follow).getText().equals("Unfollow Bo Lin"));
        // Hands the host page's result back to MainActivity, which must mark row 1's host as
        // followed.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(hostPage).getResultCode(), shadowOf(hostPage).getResultIntent());
        assertTrue(((Host) hot.getItemAtPosition(1)).isCare());
        // The followed tab now finds one host, which reads as two rows.
        tab(1).onRefresh();
        assertEquals(2, loaded(1).getCount());

        tab(0).onRefresh();
        assertEquals(11, loaded(0).getCount());
        // With the server down, the next refresh fails and shows the second toast, Server error.
        LiveServer.stop();
        tab(0).onRefresh();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Server error", ShadowToast.getTextOfLatestToast());
        // This refresh is still in flight when the activity is destroyed; the last await lets its
        // callback run after destroy.
        tab(0).onRefresh();
        main.destroy();
        await(() -> true);
    }

    @Test
    public void searchFindsHostsByPartOfTheirNameButNotByNothing() throws Exception {
        main.setup();
        view(R.id.search).performClick();
        var search = buildActivity(SearchActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        var results = (ListView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        var input = (EditText) results.getChildAt(0);
        input.onEditorAction(0);
        assertEquals("Type something first", ShadowToast.getTextOfLatestToast());
        input.setText("Lin");
        input.onEditorAction(0);
        await(() -> results.getCount() > 1);
        assertEquals("[Bo Lin, Fay Lin]", List.of(results.getItemAtPosition(1), results.getItemAtPosition(2)).toString());
    }

    @Test
    public void giftIconsComeFromTheFilesOrTheServer() throws Exception {
        Files.copy(Paths.get("stubs/gift.png"), context.getFileStreamPath("kept.png").toPath());
        String url = context.getString(R.string.server_url) + "files/";
        var cache = GiftIconCache.getInstance(context);
        cache.loadGifts(List.of(new Gift("kept", url + "kept.png"), new Gift("rose", url + "gift.png")));
        // An unknown id returns a placeholder bitmap, and rose returns that same object until its
        // download arrives.
        var placeholder = cache.getBitmap("unknown");
        assertEquals(40, cache.getBitmap("kept").getWidth());
        await(() -> cache.getBitmap("rose") != placeholder);
        assertEquals(40, cache.getBitmap("rose").getWidth());

        // In sent rose the image span starts at 5, where rose begins.
        var text = GiftIconCache.appendGiftSpan(new SpannableString("sent rose"), "rose");
        assertEquals(5, text.getSpanStart(text.getSpans(0, 9, ImageSpan.class)[0]));
    }
}
