/**
 * An editable text item: digit keys type, CLEAR deletes the last character.
 */
public class TextField extends InnerItem {

    /** The key code of the CLEAR key. */
    public static final int CLEAR_KEY = -8;

    private int maxSize;

    public TextField(String label, String text, int maxSize, int constraints, Attributes attrs) {
        super(label, text, attrs);
        this.maxSize = maxSize;
        selectable = 1;
    }

    public String getString() {
        return text;
    }

    public boolean handleKey(int keyCode, int gameAction) {
        if (keyCode >= '0' && keyCode <= '9' && text.length() < maxSize) {
            setText(text + (char) keyCode);
        } else if (keyCode == CLEAR_KEY && text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        } else {
            return false;
        }
        return true;
    }

    public String getTypeName() {
        return "textfield";
    }
}
