/*
 * Paints frame backgrounds from three images that are loaded on first use into the shared static
 * icons array. The kind value picks the style: 1 draws the top image, 0 fills a dark color and
 * then draws the background image and optionally a centered top icon, and 3 fills an inset band.
 * paint draws within the caller's translation. paintFull moves to the screen origin, clips to the
 * bottom bar strip and restores the translation afterwards.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameBorder extends Decor implements Drawable {

    /**
     * Filled once by drawKind and shared by every instance; an entry is null when its image failed
     * to load.
     */
    public static Image[] icons = null;

    private static byte iconKind = -1;

    private boolean showTop;
    private boolean main;
    /**
     * The showTop constructor leaves kind at 0, and the kind constructor leaves showTop false.
     */
    private byte kind = 0;

    public FrameBorder(boolean showTop, boolean main) {
        this.showTop = showTop;
        this.main = main;
    }
    public FrameBorder(byte kind, boolean main) {
        this.kind = kind;
        this.main = main;
    }



    /**
     * Always false, so ItemList.isInteractive never treats this decor as needing a redraw.
     */
    public boolean needsRedraw() {
        return false;
    }

    /**
     * Draws relative to the current translation, as drawFrame does when full is false.
     */
    public void paint(int x, int y, int w, int h, Graphics g) {
        drawFrame(x, y, w, h, g, showTop, kind, main, false);
    }

    public void paintFull(Graphics g) {
        drawFrame(0, 0, Main.screenWidth, Main.screenHeight, g,showTop, kind, main, true);
    }

    /**
     * Being static synchronized, calls from different threads run one at a time on this class's
     * monitor.
     */
    public static synchronized void drawFrame(int x, int y, int w, int h, Graphics g, boolean showTop, byte kind, boolean main, boolean full) {

            final int translateX = g.getTranslateX();
            final int translateY = g.getTranslateY();

            if (!full) {
                g.setClip(0, 0, Main.screenWidth, Main.screenHeight);
            } else {

                g.translate(-translateX, -translateY);
                // After the translation is undone getTranslateY() is 0, so the clip is the bottom
                // bar; for example, screenHeight 320 and barHeight 40 give the strip from y 280
                // with height 40.
                g.setClip(0, Main.screenHeight - Main.barHeight - g.getTranslateY(), Main.screenWidth, Main.barHeight);
            }
            drawKind(x, y, w, h, g, showTop, kind, main);
            if (full) {
                // drawKind catches all exceptions itself, so this restore always runs and the
                // caller's translation is unchanged.
                g.translate(translateX, translateY);
            }
        }
        public static void drawKind(int x, int y, int w, int h, Graphics g, boolean showTop, byte kind, boolean main) {
            try {
                // Images are loaded only once; missing images stay null and are not retried on
                // later calls.
                if (icons == null) {
                    icons = new Image[3];

                    icons[0] = loadImage("/ml.png");
                    icons[1] = loadImage("/mb.png");
                    icons[2] = loadImage("/mt.png");
                    iconKind = kind;
                }

                switch (kind) {
                    case 1: {
                        // A null image makes drawImage throw, and the outer catch logs it.
                        g.drawImage(icons[2], 0, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    case 0: {
                        g.setColor(0x00124a1c);
                        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
                        // This separate catch keeps a missing background from also skipping the
                        // top icon.
                        try {
                            g.drawImage(icons[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                        } catch (Exception ex) {
                            // a missing background image is ignored
                        }
                        if (showTop) {
                            g.drawImage(icons[0], Main.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                    }
                    case 3: {
                        g.setColor(0x002bb11f);
                        final int inset = 3;

                    // Uses y and h but not x or w: the band spans the screen width less 3 pixels
                    // on each side, so a width of 240 gives x 3 and width 234.
                    g.fillRect(inset, y , Main.screenWidth - inset * 2, h );
                        break;
                    }
                }
            } catch (Exception ex) {
                // Every drawing failure is printed and swallowed, so painting never throws out of
                // this method.
                System.out.println("eX no msb " + ex.toString());
            }
        }
        public static final Image loadImage(String path) {
        try {
            // An IOException yields null instead of an exception.
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }


}
