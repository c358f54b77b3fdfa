/*
 * Shows the chat conversation list with a tappable network error banner, and opens ChatActivity
 * when a conversation is tapped. initView adds the banner and keeps its text view in errorText,
 * which onConnectionDisconnected later fills; setUpView wires the item taps. A tap sends the
 * conversation id, a chat type for group chats, the other side's nickname and picture read from
 * the last message, and the signed-in user's own name and avatar.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast

import cn.fendetra.angelguiderdoc.DemoHelper
import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication
import cn.fendetra.angelguiderdoc.ctl.activity.ChatActivity

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.ui.EaseConversationListFragment
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.util.NetUtils

/**
 * Conversation list screen. Tapping a conversation opens ChatActivity with its id and display
 * details.
 */
@SuppressLint("ValidFragment")
/**
 *
 *  功能描述：会话列表的Fragment<br><br>
 *  Flow:<br>
 * 0.点击进入某个会话
 * 1.get该会话对象
 * 2.提取会话Id，并检查id的有效性
 * 3.组装intent跳转并传送参数
 */
class MainConversationFragment : EaseConversationListFragment() {

    /**
     * Null until initView runs; onConnectionDisconnected checks for that before writing to it.
     */
    var errorText: TextView? = null

    override fun initView() {
        super.initView()
        val errorView = View.inflate(activity,
                R.layout.em_chat_neterror_item, null)
        errorItemContainer.addView(errorView)
        errorText = errorView.findViewById(R.id.tv_connect_errormsg)
        errorView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View?) {
                // Tapping the banner asks DemoHelper to log in again for conversations.
                DemoHelper.getInstance().loginConversation()
            }

        })

    }

    override fun setUpView() {
        super.setUpView()
        registerForContextMenu(conversationListView)
        conversationListView.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                val conversation = conversationListView.getItem(position)
                val username = conversation.conversationId()

                // A conversation whose id is the signed-in user only shows a toast and opens
                // nothing.
                if (username.equals(EMClient.getInstance().currentUser))
                    Toast.makeText(activity, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show()
                else {
                    // start chat activity
                    val intent = Intent(activity, ChatActivity::class.java)
                    // Chat rooms send chatType 3 and other groups send 2; single chats send no
                    // chatType at all.
                    if (conversation.isGroup) {
                        if (conversation.type == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", 3)
                        } else {
                            intent.putExtra("chatType", 2)
                        }

                    }
                    val userInfo = (context.applicationContext as AngelGuiderApplication).getUserInfo()


                    val lastMessage = conversation.lastMessage

                    intent.putExtra("userId", username)
                    try {
                        // This call only probes: if "userNickName" is missing it throws before any
                        // extra is set, so the fallback keys are tried.
                        lastMessage.getStringAttribute("userNickName")
                        intent.putExtra("userNickName", lastMessage.getStringAttribute("userNickName"))
                        intent.putExtra("others_pic", lastMessage.getStringAttribute("others_pic"))
                    } catch (e: HyphenateException) {

                        Log.e("HyphenateException", e.getDescription())
                        // The second source is the "NickName"/"ChatUserPic" pair. If that is
                        // missing too, a fixed "unknown source" label and an empty picture are
                        // sent.
                        try {
                            intent.putExtra("userNickName", lastMessage.getStringAttribute("NickName"))
                            intent.putExtra("others_pic", lastMessage.getStringAttribute("ChatUserPic"))
                        } catch (e1: HyphenateException) {
                            Log.e("HyphenateException", e1.getDescription())
                            intent.putExtra("userNickName", "未知来源")
                            intent.putExtra("others_pic", "")
                        }

                    }



                    // Whatever the last message held, NickName and ChatUserPic carry the local
                    // user's own details. If userInfo is null, both extras are null.
                    intent.putExtra("NickName", userInfo?.name)
                    intent.putExtra("ChatUserPic", userInfo?.avatar)
                    startActivity(intent)
                }
            }
        })
    }


    override fun onConnectionDisconnected() {
        super.onConnectionDisconnected()
        if (errorText != null)
            // With a network available the banner blames the server; otherwise it reports that no
            // network is available. Both messages ask the user to tap to retry.
            errorText!!.text = if (NetUtils.hasNetwork(activity)) "不能连接到服务器，请检查网络后点击重试" else "网络不可用,请检查网络后点击重试"
    }

}
