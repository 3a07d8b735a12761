/*
 * Single-method callback that receives the int position of the chosen item.
 */
package interfaceUtils;

public interface OnItemMoreButtonClick {
    void onItemClick(int position);
}
