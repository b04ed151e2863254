/*
 * An immutable style record: box spacing, layout flags, font, decor and skin, plus a small table
 * of extra values looked up by short key. The three getters use the same linear scan over the
 * parallel keys and values arrays. They differ only in the cast applied to the value found.
 */
import javax.microedition.lcdui.Font;

public class Attributes {

    /**
     * Shared Boolean instances; getBoolean returns whatever object sits in values, so these can be
     * stored there and compared directly.
     */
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
    /**
     * Parallel to values: keys[i] maps to values[i], so values must be at least as long as keys or
     * a match near the end throws ArrayIndexOutOfBoundsException.
     */
    private final short[] keys;
    private final Object[] values;

    /**
     * The arrays are stored as given, not copied, so later writes to them show through the
     * getters.
     */
    public Attributes(int paddingLeft, int marginLeft, int paddingTop, int paddingBottom, int paddingRight, int marginRight, int marginTop, int gapX, int gapY, int marginBottom, int layout, int ascent, Font font, Decor decor, Decor skin, String name, short[] keys, Object[] values) {
        this.paddingLeft = paddingLeft;
        this.marginLeft = marginLeft;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.gapX = gapX;
        this.gapY = gapY;
        this.marginBottom = marginBottom;
        this.layout = layout;
        this.ascent = ascent;
        this.font = font;
        this.decor = decor;
        this.skin = skin;
        this.name = name;
        this.values = values;
        this.keys = keys;
    }

    /**
     * The first matching key wins and later duplicates are never reached. A null result means
     * either no table, no match, or a stored null, and the caller cannot tell these apart.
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

    public Integer getInteger(int n) {
        if (keys == null) {
            return null;
        }

        int i = 0;
        while (i < keys.length) {
            if (keys[i] == n) {
                // Throws ClassCastException if the value stored under this key is not an Integer.
                return (Integer) values[i];
            }
            ++i;
        }
        return null;
    }

    public Boolean getBoolean(int n) {
        if (keys == null) {
            return null;
        }
        int i = 0;
        while (i < keys.length) {
            if (keys[i] == n) {
                // Throws ClassCastException if the value stored under this key is not a Boolean.
                return (Boolean) values[i];
            }
            ++i;
        }
        return null;
    }
}
