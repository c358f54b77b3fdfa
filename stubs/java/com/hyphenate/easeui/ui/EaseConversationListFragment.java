// Stand-in for EaseUI (Hyphenate's chat UI library, not served by any reachable registry): only the
// members this project calls.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseConversationList;

import java.util.ArrayList;

/**
 * The signed-in user's conversation list, with a banner container above it shown while the chat
 * client is signed out. Subclasses fill the hooks initView() then setUpView(), both run from
 * onActivityCreated.
 */
public class EaseConversationListFragment extends Fragment {
    protected EaseConversationList conversationListView;
    protected FrameLayout errorItemContainer;

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            onConnectionConnected();
        }

        @Override
        public void onDisconnected(int errorCode) {
            onConnectionDisconnected();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built in code here, as a banner container over the list with no search box
        // or clear button; the EaseUI fragment inflates its layout from resources and has a search
        // box above the list.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        errorItemContainer = new FrameLayout(getActivity());
        errorItemContainer.setVisibility(View.GONE);
        root.addView(errorItemContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        conversationListView = new EaseConversationList(getActivity());
        root.addView(conversationListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
        EMClient.getInstance().addConnectionListener(connectionListener);
        if (!EMClient.getInstance().isConnected()) {
            onConnectionDisconnected();
        }
    }

    protected void initView() {
    }

    protected void setUpView() {
        refresh();
    }

    protected void onConnectionConnected() {
        errorItemContainer.setVisibility(View.GONE);
        refresh();
    }

    protected void onConnectionDisconnected() {
        errorItemContainer.setVisibility(View.VISIBLE);
        refresh();
    }

    /** Reloads the list from the chat client. */
    public void refresh() {
        conversationListView.init(new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().values()));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }
}
