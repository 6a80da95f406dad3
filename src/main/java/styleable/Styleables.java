package styleable;

/**
 * Attribute arrays that no library styleable offers.
 */
public class Styleables {
    // Letter spacing of a text appearance (API 21).
    public static final int[] TEXT_APPEARANCE_API21 = {android.R.attr.letterSpacing};
}
