import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The model that SplashController drives after the splash: it ticks, draws, takes keys and fills
 * the help and settings menus. It also holds the code lock and the physics tunables.
 */
public abstract class BaseScreen {

    public static Random random = new Random();

    /** 1 while the code lock is on. */
    public byte lockEnabled;
    /** The lock code, one digit character a byte, zero after the last digit. */
    public byte[] lockCode = new byte[8];

    /**
     * Tunables by index: 2 coin size (out of 253), 3 top speed, 4 sliding friction, 5 and 6 tilt
     * push on y and x, 7 drag, 8 impact that turns the coin, 9 kick length, 10 random kick base,
     * 11 when set, the program must exit. Speeds are pixels per 1024 ms.
     */
    public int[] params = { 0, 0, 63, 300, 60, 240, 240, 60, 120, 240, 96, 0 };

    /**
     * Loads "/name.png", or returns null when it is missing.
     */
    public static Image loadImage(String name) {
        return FrameBorder.loadImage("/" + name + ".png");
    }

    public boolean mustExit(byte index) {
        return params[index] != 0;
    }

    public abstract void setLogo(boolean show);

    public abstract void restart(boolean firstStart);

    public abstract void tick();

    public abstract void render(Graphics g);

    public abstract void handleKey(int keyCode, Canvas canvas, SplashController splash);

    public abstract void keyReleased(int keyCode, Canvas canvas);

    public abstract void fillHelpMenu(MenuList menu);

    public abstract int getPageCount();

    public abstract void fillPage(int page, Form form);

    public abstract void fillSettings(MenuList menu);

    public abstract int getOptionCount();

    public abstract void onSelect(int listIndex, MenuList menu);
}
