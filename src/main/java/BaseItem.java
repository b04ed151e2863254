/*
 * Lays out and draws a text with an optional image on its left. Layout takes the image width plus
 * gapX off both widths given to the text layout, then adds it back to innerWidth and raises
 * innerHeight to the image height when that is taller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text item with an optional image to the left of the text.
 */
public class BaseItem extends InnerItem {

    public Image image;

    public BaseItem(String text, Image image, Attributes attrs) {
        super(null, text, attrs);
        this.image = image;
    }

    public void layout(int width, int maxWidth) {
        int imageWidth = 0;
        if (image != null) {
            imageWidth = image.getWidth() + gapX;
        }
        super.layout(width - imageWidth, maxWidth - imageWidth);
        if (image != null) {
            innerWidth += imageWidth;
            if (innerHeight < image.getHeight()) {
                innerHeight = image.getHeight();
            }
        }
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            // The text starts after the same width plus gapX that layout reserved, so painting
            // matches the measured size.
            x += image.getWidth() + gapX;
        }
        super.paint(x, y, left, right, g);
    }

    public String getTypeName() {
        return "image";
    }
}
