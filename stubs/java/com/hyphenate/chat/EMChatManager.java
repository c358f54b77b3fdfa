// Stand-in for the Hyphenate chat SDK (its chat server can't be had here and the served SDK needs
// Android native libraries that don't load on the JVM): only the members this project calls.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

/** The signed-in user's conversations, kept in memory; sending stores the message locally. */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /** Null when there is none and {@code createIfNotExists} is false. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Adds the message to the conversation with its receiver; one not opened through
     * getConversation yet is created as a one-to-one chat.
     */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
    }

    void clear() {
        conversations.clear();
    }
}
