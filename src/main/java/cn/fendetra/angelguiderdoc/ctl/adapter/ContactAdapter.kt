/*
 * Binds a contact list that mixes contact rows and letter header rows, using each item's type to
 * pick the layout and holder. Type 0 items show the avatar (loaded by Glide), name and mobile, and
 * tapping one opens ChatActivity. Other types show the first character of firstLetter.
 * getLetterPosition finds the header row for a letter so the list can jump to it.
 */
package cn.fendetra.angelguiderdoc.ctl.adapter

import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cc.solart.turbo.BaseTurboAdapter
import cc.solart.turbo.BaseViewHolder

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.activity.ChatActivity
import cn.fendetra.angelguiderdoc.module.ConnectorsBean
import cn.fendetra.angelguiderdoc.utils.Cn2Spell

import com.bumptech.glide.Glide

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick

/**
 * mData must not be null: the !! throws when the adapter is built.
 */
class ContactAdapter(var activity: FragmentActivity, var mData: ArrayList<ConnectorsBean>?) : BaseTurboAdapter<ConnectorsBean,
        BaseViewHolder>(activity, mData!!) {
    override fun convert(holder: BaseViewHolder?, item: ConnectorsBean?) {
        if (holder is ContactViewHolder) {
            Glide.with(activity).load(item?.avatar).into(holder.avatar)
            holder.nickName?.text = item?.name
            holder.mobile?.text = item?.mobile
            // easemobUsername is read with !! only when the row is tapped, so a null value throws
            // then, not while binding.
            holder.itemView?.onClick {
                activity.startActivity(activity.intentFor<ChatActivity>(
                        "userId" to item?.easemobUsername!!,
                        "NickName" to item.name,
                        "userNickName" to item.name,
                        "others_pic" to item.avatar,
                        "chatType" to 1
                ))
            }
        } else {
            // Any holder that is not a ContactViewHolder is assumed to be a PinnedHolder.
            holder as PinnedHolder
            // A null firstLetter leaves the text null; an empty one makes substring throw.
            holder.tvLetter.text = item?.firstLetter?.substring(0, 1)
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        // viewType comes from getDefItemViewType, which returns the item's own type.
        if (viewType == 0) {
            val view: View = inflateItemView(R.layout.item_contact, parent)
            holder = ContactViewHolder(view)
        } else {
            val view: View = inflateItemView(R.layout.item_pinyin, parent)
            holder = PinnedHolder(view)
        }
        return holder
    }

    /**
     * Scans in order and returns the first type 1 row whose upper-cased pinyin equals letter
     * exactly, or -1 if none matches. For example, with headers "A" at 0 and "Z" at 5, "Z" gives
     * 5.
     */
    fun getLetterPosition(letter: String): Int {
        for (i in 0 until data.size) {
            if (data[i].type == 1) {
                val pinYin = Cn2Spell.getPinYin(data[i].firstLetter).toUpperCase()
                if (pinYin == letter) {
                    return i
                }
            }
        }
        return -1
    }

    inner class ContactViewHolder(itemView: View?) : BaseViewHolder(itemView) {
        var avatar: ImageView? = null
        var nickName: TextView? = null
        var mobile: TextView? = null

        init {
            this.avatar = itemView?.findViewById(R.id.ivAvatar)
            this.nickName = itemView?.findViewById(R.id.tvNickName)
            this.mobile = itemView?.findViewById(R.id.tvMoblie)
        }
    }

    inner class PinnedHolder(view: View) : BaseViewHolder(view) {
        var tvLetter: TextView = view.findViewById(R.id.tvLetter)
    }
}
