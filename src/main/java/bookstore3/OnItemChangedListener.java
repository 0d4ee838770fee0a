/*
 * Callback that receives a selected position and a selected type together.
 */
package bookstore3;

public interface OnItemChangedListener {
    void onItemChanged(int selectedPosition, int selectedType);
}
