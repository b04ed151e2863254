import javax.microedition.lcdui.Graphics;

/**
 * One line of text. A black copy is drawn 1 px to the right first, then coloured segments are
 * drawn over it.
 */
public class TextLine {

    private static final int LABEL_COLOR = 0x009ce6b1;
    private static final int WHITE = 0xffffff;

    public String text;
    public Painter painter;
    public byte scale;
    public int visibleChars;
    public int valueColor;
    public int fadeChars = 4;
    public int prefixLength;
    public int anchor;
    public int textY;
    public int cursorX;
    public int startX;
    public int drawIndex;
    public int charMillis;

    public TextLine(Painter painter) {
        this.painter = painter;
    }

    public void drawShadow(Graphics g) {
        drawIndex = 0;

        cursorX = startX;

        String s = text.substring(0, visibleChars);
        g.setColor(0);

        g.drawString(s, cursorX + 1, textY, anchor);
    }

    public void drawSegment(int color, int length, Graphics g) {

        g.setColor(color);
        g.drawSubstring(text, drawIndex, length, cursorX, textY, anchor);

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
     * Shows as many characters as time allows, charMillis ms each; charMillis must be nonzero. For
     * example, time 50 and charMillis 6 show 8 characters. A 5-character text then lowers fading
     * from 4 to 1. Returns false when no character shows yet.
     */
    public boolean layoutText(int time, Graphics g) {
        if (text == null) {
            return false;
        }
        int fading = fadeChars;
        visibleChars = time / charMillis;
        int l = text.length();
        if (visibleChars > l) {
            fading -= visibleChars - l;
            if (fading < 0) {
                fading = 0;
            }
            visibleChars = l;
        }

        if (visibleChars < 1) {
            return false;
        }

        drawShadow(g);

        int start = visibleChars;
        // All but the last fading characters are solid. The first prefixLength use LABEL_COLOR and
        // the rest use valueColor.
        if (visibleChars > fading) {
            start = fading;
            int overflow = visibleChars - fading;
            if (overflow > prefixLength) {
                drawSegment(LABEL_COLOR, prefixLength, g);
                drawSegment(valueColor, overflow - prefixLength, g);
            } else {
                drawSegment(LABEL_COLOR, overflow, g);
            }
        }

        if (start == 0) {
            return true;
        }

        --start;
        // The last fading characters are drawn one at a time with blend weight
        // (fading-start)*256/fadeChars. For fading 4 that gives 64, 128, 192, 256.
        while (start >= 0) {
            final int color = (this.drawIndex < prefixLength) ? LABEL_COLOR : valueColor;

            drawSegment(painter.mixColor(color, WHITE, (fading - start) * 256 / fadeChars), 1, g);

            --start;
        }
        return true;
    }
}
