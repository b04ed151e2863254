import javax.microedition.lcdui.Graphics;

/**
 * Background or border of an item box. borderWidth is the room it takes on each side.
 */
public abstract class Decor {

    public int borderWidth;

    public abstract void paint(int x, int y, int w, int h, Graphics g);

    /**
     * True while the decor animates and the screen must be repainted.
     */
    public boolean needsRedraw() {
        return false;
    }
}
