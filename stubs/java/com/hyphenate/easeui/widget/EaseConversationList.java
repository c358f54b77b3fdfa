// Stand-in for EaseUI (Hyphenate's chat UI library, not served by any reachable registry): only the
// members this project calls.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lists conversations, one row each: the other side's name and the last message's text. */
public class EaseConversationList extends ListView {
    private final List<EMConversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row here is just two text views, the name and the last message's text, and
            // every body is read as text; the EaseUI adapter row also shows an avatar, the message
            // time and the unread count, and summarises messages that are not text.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(getContext());
                name.setTextSize(16);
                row.addView(name);
                row.addView(new TextView(getContext()));
            }
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            ((TextView) row.getChildAt(0)).setText(displayName(conversation, last));
            ((TextView) row.getChildAt(1)).setText(last.getBody().getMessage());
            return row;
        }
    };

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    /** Shows the conversations that hold messages, the most recent first. */
    public void init(List<EMConversation> list) {
        conversations.clear();
        for (EMConversation conversation : list) {
            if (conversation.getLastMessage() != null) {
                conversations.add(conversation);
            }
        }
        Collections.sort(conversations, (a, b) ->
                Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    /** The "userNickName" the messages carry, else the conversation id. */
    private static String displayName(EMConversation conversation, EMMessage last) {
        try {
            return last.getStringAttribute("userNickName");
        } catch (HyphenateException e) {
            return conversation.conversationId();
        }
    }
}
