import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet. It shows the one canvas, runs the engine on it and keeps the language choice.
 */
public class Main extends MIDlet {

    public static Main instance;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenSize;
    public static int barHeight;
    /** The left and right soft keys, which reach the canvas while it has no commands. */
    public static int backKey = -6;
    public static int menuKey = -7;
    public static byte status;

    public UiController display;
    public SplashController engine;
    public ModalScreen screenHost;
    public byte language;

    public Main() {
        instance = this;
    }

    protected void startApp() {
        if (engine != null) {
            return;
        }
        screenHost = new ModalScreen();
        screenWidth = screenHost.getWidth();
        screenHeight = screenHost.getHeight();
        screenSize = screenWidth < screenHeight ? screenWidth : screenHeight;
        display = new UiController(Display.getDisplay(this));
        engine = new SplashController(this);
        screenHost.setMode((byte) 4);
        display.setScreen(screenHost);
        new Thread(screenHost).start();
        new PollThread().start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        shutdown();
    }

    /**
     * Stops the engine loop.
     */
    public void shutdown() {
        screenHost.running = false;
    }

    public static void updateStatus(byte newStatus) {
        status = newStatus;
    }

    /**
     * Reads (save false) or writes (save true) the language choice in record store "lang".
     * Returns whether a stored choice was found or written.
     */
    public static boolean loadSettings(boolean save) {
        try {
            RecordStore store = RecordStore.openRecordStore("lang", save);
            try {
                byte[] record = { instance.language };
                if (!save) {
                    instance.language = store.getRecord(1)[0];
                } else if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, 1);
                } else {
                    store.setRecord(1, record, 0, 1);
                }
            } finally {
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The number without the spaces and dashes people type in it.
     */
    public static String cleanNumber(String number) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != ' ' && c != '-') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * Null when value is valid, else the reason it is not. Type 1 is a phone number: an optional
     * leading '+' and at least three digits.
     */
    public static String validate(String value, int type) {
        if (value.length() == 0) {
            return StringTable.get(22);
        }
        int digits = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9') {
                digits++;
            } else if (c != '+' || i > 0 || type != 1) {
                return StringTable.get(31);
            }
        }
        if (digits < 3) {
            return StringTable.get(31);
        }
        return null;
    }
}
