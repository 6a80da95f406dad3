package theme;

/**
 * Holds what a themed screen takes for its theme until the screen is destroyed.
 */
public class ThemeResourceHolder {
    /**
     * The body is empty, so calling this any number of times changes nothing.
     */
    public void release() {
    }
}
