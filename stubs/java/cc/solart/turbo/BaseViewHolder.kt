// Stand-in for turbo-recyclerview-helper (cc.solart.turbo, not served by any reachable registry):
// only the members this project calls.
package cc.solart.turbo

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
