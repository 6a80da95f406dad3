package presets;

/**
 * One row of the equalizer's preset list: the preset name and whether it is the current one.
 */
public class BandItem {
    /**
     * selected only picks the row's text colour; the adapter never changes it.
     */
    public final String label;
    public final boolean selected;

    public BandItem(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
