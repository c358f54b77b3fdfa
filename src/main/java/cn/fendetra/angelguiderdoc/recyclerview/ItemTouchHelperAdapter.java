/*
 * Callbacks for moving an item between two positions and for dismissing the item at one position.
 */
package cn.fendetra.angelguiderdoc.recyclerview;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
