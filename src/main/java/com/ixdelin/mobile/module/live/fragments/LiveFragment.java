/*
 * Builds the live section's main screen: a toolbar with title and search button, a sign-in prompt,
 * and a pager with two HostListFragment tabs, hot hosts first and followed hosts second. onResume
 * swaps between the sign-in prompt and the content depending on whether a non-guest user id
 * exists. When the screen becomes visible, visibility is forwarded to each child page so each list
 * can start its own first load.
 */
package com.ixdelin.mobile.module.live.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.adapters.TabPagerAdapter;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.utils.NavTitleUtil;
import com.ixdelin.mobile.module.common.utils.SignInUtil;
import com.ixdelin.mobile.module.common.utils.UserManager;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.activities.SearchActivity;

import java.util.List;

public class LiveFragment extends BaseFragment {

    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private LinearLayout contentLayout;
    private Context context;
    private String userId;
    private View signInLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mlive_fragment_live, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // Only a change to visible is forwarded to the pages; hiding this fragment does not
            // notify them.
            List<Fragment> list = getChildFragmentManager().getFragments();
            if (list != null && !list.isEmpty()) {
                for (Fragment f : list) {
                    ((BaseFragment) f).onVisibilityChanged(visible);
                }
            }
        }
    }

    private void initViews(View view) {
        context = getContext();
        userId = UserManager.getInstance().getUserId(context);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        NavTitleUtil.setTitle(context, titleView, R.bool.hidden_nav_title_live, R.string.activity_main_tab_live, R.string.activity_main_nav_live);
        toolbar.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button opens SearchActivity from the hosting activity.
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_fragment);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        signInLayout = view.findViewById(R.id.sign_in_layout);
        signInLayout.findViewById(R.id.do_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in prompt's button starts the sign-in flow; the screen switches to
                // content on the next onResume.
                SignInUtil.startSignIn(getActivity());
            }
        });
        // The child fragment manager nests the pages' lifecycle inside this fragment, so they are
        // the fragments later found by onVisibilityChanged.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Tab type 1 (hot) is added first and so becomes the first tab; type 0 (followed) is the
        // second.
        pagerAdapter.addFragment(HostListFragment.newInstance(1), getString(R.string.mlive_tab_title_hot));
        pagerAdapter.addFragment(HostListFragment.newInstance(0), getString(R.string.mlive_tab_title_attation));
        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the pager adapter's pages, one per added fragment, and stay in
        // sync with swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume so that signing in elsewhere and returning switches to the
        // content; an empty id or a guest user keeps the prompt.
        userId = UserManager.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId) || UserManager.getInstance().isGuest(context)) {
            signInLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            signInLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
