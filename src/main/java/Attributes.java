import javax.microedition.lcdui.Font;

/**
 * Immutable style record. Extra values are looked up by short keys, where keys[i] pairs with
 * values[i].
 */
public class Attributes {

    public static final Boolean trueValue = new Boolean(true);
    public static final Boolean falseValue = new Boolean(false);
    public final String name;
    public final Decor decor;
    public final ItemIcon skin;
    public final Font font;
    public final int ascent;
    public final int right;
    public final int marginX;
    public final int marginY;
    public final int gapX;
    public final int gapY;
    public final int innerWidth;
    public final int left;
    public final int width;
    public final int top;
    public final int height;
    public final int innerHeight;
    private final short[] keys;
    private final Object[] values;

    public Attributes(int left2, int top2, int width2, int height2, int right2, int marginY2, int marginX2, int gapX2, int gapY2, int innerWidth2, int innerHeight2, int altFontSize2, Font font2, Decor decor2, ItemIcon skin2, String name2, short[] keys2, Object[] values2) {
        this.left = left2;
        this.top = top2;
        this.width = width2;
        this.height = height2;
        this.right = right2;
        this.marginY = marginY2;
        this.marginX = marginX2;
        this.gapX = gapX2;
        this.gapY = gapY2;
        this.innerWidth = innerWidth2;
        this.innerHeight = innerHeight2;
        // ascent receives the altFontSize2 argument.
        this.ascent = altFontSize2;
        this.font = font2;
        this.decor = decor2;
        this.skin = skin2;
        this.name = name2;
        this.values = values2;
        this.keys = keys2;
    }

    /**
     * Linear scan where the first matching key wins. Returns null with no keys or no match.
     */
    public Object get(int n) {
        if (keys == null) {
            return null;
        }
        int i = 0;
        while (i < keys.length) {
            if (keys[i] == n) {
                return values[i];
            }
            ++i;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the stored value is not an Integer.
     */
    public Integer getInteger(int n) {
        if (keys == null) {
            return null;
        }

        int i = 0;
        while (i < keys.length) {
            if (keys[i] == n) {
                return (Integer) values[i];
            }
            ++i;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the stored value is not a Boolean.
     */
    public Boolean getBoolean(int n) {
        if (keys == null) {
            return null;
        }
        int i = 0;
        while (i < keys.length) {
            if (keys[i] == n) {
                return (Boolean) values[i];
            }
            ++i;
        }
        return null;
    }
}
