import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item, also used as the label of other items. The text wraps at spaces to the width it is
 * laid out in, and a '\n' starts a new line. An empty text still takes one line.
 */
public class InnerItem extends Item {

    public String text;
    private Vector lines = new Vector();

    public InnerItem(String label, String text, Attributes attrs) {
        super(label, 0, 0, attrs);
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        invalidateTree();
    }

    public String getText() {
        return text;
    }

    public Font getFont() {
        if (style == null || style.font == null) {
            return Font.getDefaultFont();
        }
        return style.font;
    }

    public void layout(int width, int maxWidth) {
        Font font = getFont();
        String s = text == null ? "" : text;
        int length = s.length();
        lines.removeAllElements();
        innerWidth = 0;
        int start = 0;
        do {
            int end = start;
            int cut = -1;
            while (end < length && s.charAt(end) != '\n' && font.substringWidth(s, start, end + 1 - start) <= width) {
                if (s.charAt(end) == ' ') {
                    cut = end;
                }
                end++;
            }
            // A full line breaks at its last space, or inside a word too long for any line.
            if (end < length && s.charAt(end) != '\n' && s.charAt(end) != ' ') {
                if (cut > start) {
                    end = cut;
                } else if (end == start) {
                    end++;
                }
            }
            String line = s.substring(start, end);
            lines.addElement(line);
            if (font.stringWidth(line) > innerWidth) {
                innerWidth = font.stringWidth(line);
            }
            start = end;
            if (end < length && (s.charAt(end) == ' ' || s.charAt(end) == '\n')) {
                start++;
            }
        } while (start < length);
        innerHeight = lines.size() * font.getHeight();
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        Font font = getFont();
        g.setFont(font);
        Integer color = style == null ? null : style.getInteger(2);
        g.setColor(color == null ? 0 : color.intValue());
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            int lineX = x;
            if (centered) {
                lineX += (innerWidth - font.stringWidth(line)) / 2;
            }
            g.drawString(line, lineX, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
        }
    }

    public String getTypeName() {
        return "text";
    }
}
