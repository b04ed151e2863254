/*
 * Holds an optional image, and lookup parses its argument as an integer key into StringTable, so
 * non-numeric text throws NumberFormatException.
 */
import javax.microedition.lcdui.Image;

public class Resources {
    public Image image = null;

    public Resources() {
    }

    public static String lookup(String index) {
        return StringTable.get(Integer.parseInt(index));
    }
}
