package app.signature.inkpopup;

/**
 * A queued drawing message: its kind and position.
 */
public class ItemBase {
    public int index;
    public int type;

    /** Told about a drawing message; declares no methods. */
    public interface ItemListener {
    }
}
