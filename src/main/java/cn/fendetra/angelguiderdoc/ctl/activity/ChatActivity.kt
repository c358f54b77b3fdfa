/*
 * Opens the conversation named by the intent's userId, lists the texts it already holds, and sends
 * each typed text as a new message. Sent messages are added to the on-screen list directly, and
 * the list is not reloaded from the conversation.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import cn.fendetra.angelguiderdoc.R
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation.EMConversationType
import com.hyphenate.chat.EMMessage
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * Chat with userId (chatType 1 one-to-one, 2 group, 3 chat room) under the title userNickName.
 * Each message sent carries userNickName/others_pic (the other side) and NickName/ChatUserPic (this
 * doctor) as attributes; the conversation list reads them back.
 */
class ChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        title_bar.setImmersive(true)
        title_bar.setTitle(intent.getStringExtra("userNickName"))
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        val userId = intent.getStringExtra("userId")
        // Any other value, including the default 1 when the extra is missing, opens a one-to-one
        // chat.
        val type = when (intent.getIntExtra("chatType", 1)) {
            2 -> EMConversationType.GroupChat
            3 -> EMConversationType.ChatRoom
            else -> EMConversationType.Chat
        }
        // The true argument creates the conversation when none exists, so a first chat shows an
        // empty list.
        val conversation = EMClient.getInstance().chatManager().getConversation(userId, type, true)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        // The adapter holds plain strings, so each message is listed only by its body text.
        adapter.addAll(conversation.allMessages.map { it.body.message })
        mLvMessages.adapter = adapter
        mBtnSend.setOnClickListener {
            val text = mEtMessage.text.toString()
            // Only an empty field is skipped; text made only of spaces is still sent.
            if (text.isNotEmpty()) {
                val message = EMMessage.createTxtSendMessage(text, userId)
                for (key in arrayOf("userNickName", "others_pic", "NickName", "ChatUserPic")) {
                    // A missing extra is sent as an empty string, so every message carries all
                    // four keys.
                    message.setAttribute(key, intent.getStringExtra(key) ?: "")
                }
                EMClient.getInstance().chatManager().sendMessage(message)
                // No send callback is set, so the text is listed whatever the send's outcome.
                adapter.add(text)
                mEtMessage.setText("")
            }
        }
    }
}
