import javax.microedition.lcdui.Font;

/**
 * The shared state of the screens: the custom screen now shown and the styles. A text colour is
 * an Integer under key 2, a list's focused child style under key 1 and a label or title style
 * under key 3.
 */
public class AppState {

    public static CustomScreen currentScreen;

    private static final Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final Attributes emptyStyle = new Attributes(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, null, null, "empty", null, null);
    public static final Attributes textStyle = style(1, 0, plainFont, null, 0xffffff, null);
    public static final Attributes smallTextStyle = style(1, 0, smallFont, null, 0xc0c0c0, null);
    public static final Attributes defaultLabelStyle = style(1, 0, boldFont, null, 0xffffff, null);
    public static final Attributes headingStyle = style(1, 0, boldFont, null, 0x9ce6b1, null);
    /** A list entry that is not focused. */
    public static final Attributes fallbackStyle = style(2, 0, plainFont, null, 0xffffff, null);
    /** The focused child of a list: the full row on a light band. */
    public static final Attributes focusStyle = style(2, 0x800, plainFont, new ColorFill(0x9ce6b1), 0x124a1c, null);
    /** A screen: its background, focused child style and title style. */
    public static final Attributes screenStyle = style(0, 0, plainFont, new FrameBorder(false, true), 0xffffff,
            style(2, 3, boldFont, new FrameBorder((byte) 3, false), 0xffffff, null));

    private static Attributes style(int padding, int layout, Font font, Decor decor, int color, Attributes title) {
        Integer textColor = new Integer(color);
        if (title == null) {
            return new Attributes(padding, 0, padding, padding, padding, 0, 0, 2, 0, 0, layout, 0, font, decor, null, null,
                    new short[] { 2 }, new Object[] { textColor });
        }
        return new Attributes(padding, 0, padding, padding, padding, 0, 0, 2, 0, 0, layout, 0, font, decor, null, null,
                new short[] { 1, 2, 3 }, new Object[] { focusStyle, textColor, title });
    }

    /**
     * The style of an item that was given none, chosen by its type name.
     */
    public static Attributes styleFor(Item item) {
        String type = item.getTypeName();
        if (type.equals("container")) {
            return emptyStyle;
        } else if (type.equals("listitem") || type.equals("radiobox") || type.equals("checkbox") || type.equals("popup")) {
            return fallbackStyle;
        }
        return textStyle;
    }
}
