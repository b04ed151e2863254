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
    public final Decor skin;
    public final Font font;
    public final int ascent;
    public final int paddingRight;
    public final int marginTop;
    public final int marginRight;
    public final int gapX;
    public final int gapY;
    public final int marginBottom;
    public final int paddingLeft;
    public final int paddingTop;
    public final int marginLeft;
    public final int paddingBottom;
    public final int layout;
    private final short[] keys;
    private final Object[] values;

    public Attributes(int paddingLeft2, int marginLeft2, int paddingTop2, int paddingBottom2, int paddingRight2, int marginRight2, int marginTop2, int gapX2, int gapY2, int marginBottom2, int layout2, int altFontSize2, Font font2, Decor decor2, Decor skin2, String name2, short[] keys2, Object[] values2) {
        this.paddingLeft = paddingLeft2;
        this.marginLeft = marginLeft2;
        this.paddingTop = paddingTop2;
        this.paddingBottom = paddingBottom2;
        this.paddingRight = paddingRight2;
        this.marginRight = marginRight2;
        this.marginTop = marginTop2;
        this.gapX = gapX2;
        this.gapY = gapY2;
        this.marginBottom = marginBottom2;
        this.layout = layout2;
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
