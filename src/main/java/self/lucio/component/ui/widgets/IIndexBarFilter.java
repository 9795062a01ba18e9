package self.lucio.component.ui.widgets;

/**
 * Receives the index that an IndexBarView touch lands on.
 */
public interface IIndexBarFilter {
    /**
     * @param sideIndexY  y of the touch in the bar
     * @param position    index of the touched item in the bar's list
     * @param previewText the touched item's text
     * @param isToast     true while the finger is down, false on release
     */
    void filterList(float sideIndexY, int position, String previewText, boolean isToast);
}
