/*
 * Single-method callback that reports an item by its int position, like the more-button callback.
 */
package interfaceUtils;

public interface OnItemRecycleClick {
    void onItemClick(int position);
}
