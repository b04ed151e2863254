import javax.microedition.lcdui.Graphics;

/**
 * One line of text. A black copy is drawn 1 px to the right first, then coloured segments are
 * drawn over it.
 */
public class TextLine {

    public String text;
    public Painter painter;
    public byte scale;
    public int visibleChars;
    public int overflowColor;
    public int maxChars = 4;
    public int maxWidth;
    public int baseline;
    public int textY;
    public int cursorX;
    public int startX;
    public int drawIndex;
    public int charWidth;

    public TextLine(Painter painter) {
        this.painter = painter;
    }

    public void drawShadow(Graphics g) {
        drawIndex = 0;

        cursorX = startX;

        String s = text.substring(0, visibleChars);
        g.setColor(0);

        g.drawString(s, cursorX + 1, textY, baseline);
    }

    public void drawSegment(int color, int length, Graphics g) {

        g.setColor(color);
        g.drawSubstring(text, drawIndex, length, cursorX, textY, baseline);

        cursorX += painter.font.substringWidth(text, drawIndex, length) * scale;
        drawIndex += length;
        // Kerning: the pair around the join is measured apart and together, and the cursor moves
        // back by the difference. For example, 5+6 = 11 against a pair width of 10 moves it back
        // 1*scale.
        if (drawIndex > 0 && drawIndex < text.length()) {
            int total = painter.font.substringWidth(text, drawIndex, 1) + painter.font.substringWidth(text, drawIndex - 1, 1);
            int actual = painter.font.substringWidth(text, drawIndex - 1, 2);
            cursorX -= (total - actual) * scale;
        }

    }

    public void drawLine(int color, Graphics g) {
        if (text == null || visibleChars == 0) {
            return;
        }
        drawShadow(g);

        drawSegment(color, visibleChars, g);
    }

    /**
     * charWidth must be nonzero. For example, width 50 and charWidth 6 fit 8 characters. A
     * 5-character text then lowers mid from 4 to 1. Returns false when no character fits.
     */
    public boolean layoutText(int width, Graphics g) {
        if (text == null) {
            return false;
        }
        int mid = maxChars;
        visibleChars = width / charWidth;
        int l = text.length();
        if (visibleChars > l) {
            mid -= visibleChars - l;
            if (mid < 0) {
                mid = 0;
            }
            visibleChars = l;
        }

        if (visibleChars < 1) {
            return false;
        }

        drawShadow(g);

        int start = visibleChars;
        // Characters before the last mid are solid. The first maxWidth use the fixed colour and
        // the rest use overflowColor.
        if (visibleChars > mid) {
            start = mid;
            int overflow = visibleChars - mid;
            if (overflow > maxWidth) {
                final int REAL_BG = 0x009ce6b1;
                drawSegment(REAL_BG, maxWidth, g);
                drawSegment(overflowColor, overflow - maxWidth, g);
            } else {
                final int OW_BG_COLOR = 0x009ce6b1;
                drawSegment(OW_BG_COLOR, overflow, g);
            }
        }

        if (start == 0) {
            return true;
        }

        final int TOTAL = this.maxChars;
        final int REAL_COLOR = 0x009ce6b1;
        final int COLOR_BG = 0xffffff;
        --start;
        // The last mid characters are drawn one at a time with blend weight
        // (mid-start)*256/maxChars. For mid 4 that gives 64, 128, 192, 256.
        while (start >= 0) {
            final int color = (this.drawIndex < maxWidth) ? REAL_COLOR : overflowColor;

            drawSegment(painter.mixColor(color, COLOR_BG, (mid - start) * 256 / TOTAL), 1, g);

            --start;
        }
        return true;
    }
}
