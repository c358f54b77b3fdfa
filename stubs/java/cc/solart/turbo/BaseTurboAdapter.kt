// Stand-in for turbo-recyclerview-helper (cc.solart.turbo, not served by any reachable registry):
// only the members this project calls.
package cc.solart.turbo

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A RecyclerView adapter over [data]: subclasses pick the row type, create the holder and bind
 * each item in [convert].
 */
abstract class BaseTurboAdapter<T, VH : BaseViewHolder>(private val context: Context, var data: MutableList<T>) :
        RecyclerView.Adapter<VH>() {

    protected abstract fun convert(holder: VH?, item: T?)

    protected abstract fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): VH

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected fun inflateItemView(layoutId: Int, parent: ViewGroup?): View =
            LayoutInflater.from(context).inflate(layoutId, parent, false)

    fun getItem(position: Int): T = data[position]

    /** Shows [data] from now on (an empty list for null). */
    fun setNewData(data: MutableList<T>?) {
        this.data = data ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getDefItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateDefViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = convert(holder, getItem(position))
}
