/*
 * Decor that fills its box with one color, one pixel wider and taller than w and h.
 */
import javax.microedition.lcdui.Graphics;

public class ColorFill extends Decor {

    private final int color;

    public ColorFill(int color) {
        this.color = color;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w + 1, h + 1);
    }
}
