package dialog;

/**
 * The layout resource a CustomDialog shows.
 */
public class DialogLayoutSpec {
    /**
     * A layout resource id, handed to AlertDialog.Builder.setView on create().
     */
    public final int layout;

    public DialogLayoutSpec(int layout) {
        this.layout = layout;
    }
}
