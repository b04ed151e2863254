/*
 * Draws a gauge as an 8-pixel bar under its label: a white track from x to right, then a fill in
 * color over value/max of that span.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A gauge: a bar filled to value out of max, under its label.
 */
public class InputItem extends Item {

    private int max;
    private int value;
    private int color;

    public InputItem(String label, boolean interactive, int max, int value) {
        super(label, 0, interactive ? 1 : 0, null);
        this.max = max;
        this.value = value;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void layout(int width, int maxWidth) {
        innerWidth = width;
        innerHeight = 8;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, right - x, innerHeight);
        g.setColor(color);
        // Integer math: a span of 100, value 3 and max 8 fill 300/8 = 37 pixels; max must not be
        // zero.
        g.fillRect(x, y, (right - x) * value / max, innerHeight);
    }

    public String getTypeName() {
        return "gauge";
    }
}
