/*
 * Shows a paged, pull-to-refresh list of hosts for one tab: tab type 0 requests followed hosts and
 * marks each as cared, tab type 1 requests hot hosts. loadHosts asks for 10 hosts starting at the
 * current list size, and the shared hostCallback either replaces the list or, when the scroll
 * listener set the loading flag, appends the page. The hosts list, totalCount and the loading flag
 * are shared between the scroll listener, refresh paths and the callback. A spinner task is posted
 * 200 ms after each load starts and is cancelled by the callback, so quick responses never show
 * it.
 */
package com.ixdelin.mobile.module.live.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.utils.AppUtil;
import com.ixdelin.mobile.module.common.utils.UserManager;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.adapters.HostAdapter;
import com.ixdelin.mobile.module.live.api.LiveApi;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.ArrayList;
import java.util.List;

public class HostListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * 0 selects followed hosts, 1 hot hosts; any other value makes loadHosts send no request.
     */
    private int tabType;
    private ListView listView;
    private HostAdapter adapter;
    private List<Host> hosts;
    /**
     * Offset for the next request; kept equal to hosts.size() before each request and after each
     * page arrives.
     */
    private int loadedCount;
    /**
     * Count reported by the server; the scroll listener compares hosts.size() against it to decide
     * whether another page exists.
     */
    private int totalCount;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * True while a scroll-triggered page request is in flight; it blocks duplicate page requests
     * and tells the callback to append rather than replace.
     */
    private boolean loading;
    /**
     * Visible row count from the last onScroll call, footer row included.
     */
    private int visibleItemCount;
    /**
     * Set once the end-of-list toast has shown; this class never clears it, so the toast appears
     * at most once per fragment instance.
     */
    private boolean bottomToastShown;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    private Runnable refreshingRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(true);
        }
    };
    private Context context;
    CommonApi.Callback<MaxResponse<Host>> hostCallback = new CommonApi.Callback<MaxResponse<Host>>() {

        @Override
        public void onSuccess(MaxResponse<Host> response) {
            if (response != null) {
                // Updated even when the result list is empty, so a count of 0 stops further
                // paging.
                totalCount = response.getCount();
            }
            if (response != null && response.getResults() != null && response.getCount() > 0) {
                // A non-paging response replaces the list; a paging one is appended and ends the
                // paging state.
                if (!loading) {
                    hosts.clear();
                } else {
                    loading = false;
                }

                // Every entry on the followed tab is by definition followed, so its care flag is
                // set before display.
                if (tabType == 0) {
                    for (Host host : response.getResults()) {
                        host.setCare(true);
                    }
                }
                hosts.addAll(response.getResults());
                // After a first page of 10 and a second of 10, loadedCount becomes 20 and the next
                // request starts at offset 20.
                loadedCount = hosts.size();
                adapter.notifyDataSetChanged();
                if (hosts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // A null response or a count of 0 shows the empty view but leaves the current list
                // as it is.
                emptyView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            // handler is null after onDestroy, so a response arriving late skips the cancel
            // instead of failing.
            if (handler != null) handler.removeCallbacks(refreshingRunnable);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onFail(Throwable e) {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (handler != null) handler.removeCallbacks(refreshingRunnable);
            refreshLayout.setRefreshing(false);
            // Only the tab the user is looking at shows the error toast.
            if (isVisibleToUser()) {
                AppUtil.showToast(context, R.string.toast_get_host_error);
            }
        }
    };
    private String userId;

    /**
     * tabType goes into the arguments bundle so it is restored if the system recreates the
     * fragment.
     */
    public static HostListFragment newInstance(int tabType) {
        Bundle args = new Bundle();
        args.putInt("live_tab_type", tabType);
        HostListFragment fragment = new HostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mlive_fragment_live_item, container, false);
        tabType = getArguments().getInt("live_tab_type");
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        context = getContext();
        loadedCount = 0;
        totalCount = 0;
        bindViews(view);
        loadHosts();
        // The spinner task is posted after the request starts; if the callback runs within 200 ms
        // it removes the task first.
        handler.postDelayed(refreshingRunnable, 200);
    }

    private void bindViews(View view) {
        userId = UserManager.getInstance().getUserId(context);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.live_progress_bar);
        listView = (ListView) view.findViewById(R.id.live_list);
        emptyView = (TextView) view.findViewById(R.id.live_empty_view);
        hosts = new ArrayList<>();
        if (adapter == null) {
            adapter = new HostAdapter(this, hosts);
        }
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mlive_view_footer, null);
        // The footer is not selectable; its being on screen is what the scroll listener uses as
        // "reached the bottom".
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  // the ListView has stopped
                    // A next page is requested only when scrolling stops with the footer shown and
                    // no page request pending.
                    if (footerView.isShown() && !loading) {
                        if (hosts.size() < totalCount) {
                            progressBar.setVisibility(View.VISIBLE);
                            loading = true;
                            loadHosts();
                        } else {
                            // visibleItemCount counts the footer, so the toast needs more hosts
                            // than fit on screen: 5 hosts plus footer gives 6 rows and 5 > 5 is
                            // false, while 12 hosts with 8 visible rows gives 12 > 7 and the toast
                            // shows.
                            if (hosts.size() > visibleItemCount - 1 && !bottomToastShown) {
                                bottomToastShown = true;
                                AppUtil.showToast(context, R.string.all_already_reach_bottom);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                HostListFragment.this.visibleItemCount = visibleItemCount;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtil.log("=====tabType=====" + tabType + "======userId====" + userId);
        // When no user id is held yet or the user is a guest, the id is read again: a non-empty id
        // hides the empty view and reloads from scratch, an empty one shows the empty view and
        // hides the list area.
        if (userId == null || UserManager.getInstance().isGuest(context)) {
            userId = UserManager.getInstance().getUserId(context);
            if (!TextUtils.isEmpty(userId)) {
                AppUtil.log("=====sign in area gone");
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                hosts.clear();
                loadHosts();
                handler.postDelayed(refreshingRunnable, 200);
            } else {
                AppUtil.log("=====sign in area show");
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                userId = UserManager.getInstance().getUserId(context);
            }
        }
        // Redraws rows whose care flag onActivityResult may have changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Load on first show when nothing has been loaded yet
        if (visible && needLoad && hosts.isEmpty()) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    private void loadHosts() {
        // Without a signed-in user no request is sent and any pending or running spinner is
        // stopped.
        if (TextUtils.isEmpty(userId)) {
            progressBar.setVisibility(View.GONE);
            handler.removeCallbacks(refreshingRunnable);
            refreshLayout.setRefreshing(false);
            return;
        }
        // The offset is the number of hosts already shown; the page size is fixed at 10.
        loadedCount = hosts.size();
        if (tabType == 0) {
            LiveApi.getInstance().getFollowedHosts(loadedCount, 10, hostCallback);
        } else if (tabType == 1) {
            LiveApi.getInstance().getHotHosts(loadedCount, 10, hostCallback);
        }
    }

    @Override
    public void onRefresh() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        needLoad = false;
        // Clearing before the request means that, with loading false, the callback fills a fresh
        // list from offset 0.
        hosts.clear();
        adapter.notifyDataSetChanged();
        loadHosts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshingRunnable);
        // Nulling the handler is what the callback's null checks rely on after destruction.
        handler = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 11 with OK, the returned host's care flag is copied onto the list entry
        // with the same objectId; the first match ends the search.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            Host host = (Host) data.getSerializableExtra("intent_key_host_info");
            for (Host bean : hosts) {
                if (bean.getObjectId().equals(host.getObjectId())) {
                    bean.setCare(host.isCare());
                    break;
                }
            }
        }
    }

}
