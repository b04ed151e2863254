import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode inside the test JVM and presses its keys. The
 * record stores are files in a folder of this JVM, so a second start finds what the first stored.
 */
public class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private static ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Starts the program and waits until the splash runs. */
    public static void start() throws Exception {
        if (Main.instance == null) {
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
            System.setOut(new PrintStream(new TeeStream(System.out, out), true));
        } else {
            Main.instance.shutdown();
        }
        Main previous = Main.instance;
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad", "coin.jad", "Main" });
        for (int i = 0; i < 200 && (Main.instance == previous || Main.instance.engine == null); i++) {
            Thread.sleep(50);
        }
    }

    /** Starts the program and skips the splash with FIRE until a screen of the program shows. */
    public static CustomScreen startPastSplash() throws Exception {
        start();
        for (int i = 0; i < 400 && Main.instance.screenHost.mode == 4; i++) {
            key(FIRE);
            Thread.sleep(50);
        }
        return screen();
    }

    /** True once the MIDlet has been destroyed. */
    public static boolean ended() {
        return MIDletBridge.getMIDletContext(Main.instance) == null;
    }

    /** A first start: past the splash, English chosen on the language list. */
    public static void startInEnglish() throws Exception {
        startPastSplash();
        key(FIRE);
    }

    /** Opens an entry of the main menu. */
    public static void open(int entry) throws InterruptedException {
        keys(UP, 7);
        keys(DOWN, entry);
        key(FIRE);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
    }

    /** Waits until the events posted so far have been handled. */
    public static void sync() throws InterruptedException {
        if (ended()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        try {
            Display.getDisplay(Main.instance).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
        } catch (NullPointerException e) {
            if (ended()) {
                return; // the MIDlet ended while the key was handled
            }
            throw e;
        }
        done.await(5, TimeUnit.SECONDS);
    }

    public static void key(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        sync();
    }

    public static void keys(int keyCode, int times) throws InterruptedException {
        while (times-- > 0) {
            key(keyCode);
        }
    }

    /** Types digits as number keys. */
    public static void type(String digits) throws InterruptedException {
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
    }

    /** The commands the canvas offers now. */
    public static Vector commands() {
        ModalScreen host = Main.instance.screenHost;
        return host.mode == 5 ? Main.instance.engine.prompt.commands : host.customScreen.commands;
    }

    /** Triggers the offered command with this label, as its soft key does. */
    public static void command(String label) throws InterruptedException {
        for (int i = 0; i < commands().size(); i++) {
            Command command = (Command) commands().elementAt(i);
            if (command.getLabel().equals(label)) {
                display().commandAction(command, Main.instance.screenHost);
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on the screen");
    }

    public static CustomScreen screen() {
        return Main.instance.screenHost.customScreen;
    }

    /** The texts of the screen's items, one line each. */
    public static String texts() {
        StringBuffer texts = new StringBuffer();
        Vector items = ((Form) screen()).items.children;
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof InnerItem) {
                texts.append(((InnerItem) item).getText());
            } else {
                texts.append(((Item) item).getLabel());
            }
            texts.append('\n');
        }
        return texts.toString();
    }

    /** What the program printed to standard output so far. */
    public static String output() {
        return out.toString();
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream first, second;

        TeeStream(java.io.OutputStream first, java.io.OutputStream second) {
            this.first = first;
            this.second = second;
        }

        public void write(int b) throws java.io.IOException {
            first.write(b);
            second.write(b);
        }
    }
}
