import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The one canvas the MIDlet shows. Mode 4 is the engine (splash and game), mode 5 the code
 * prompt and mode 7 the host of customScreen, whose commands it offers as its own. Its thread
 * ticks the engine.
 */
public class ModalScreen extends Canvas implements CommandListener, Runnable {

    public CustomScreen customScreen;
    public byte mode;
    public boolean running = true;

    private Vector shown = new Vector();

    public ModalScreen() {
        setCommandListener(this);
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Offers exactly the given commands on the soft keys. Only paint calls it, so one thread keeps
     * the commands.
     */
    private void showCommands(Vector commands) {
        for (int i = shown.size() - 1; i >= 0; i--) {
            Command command = (Command) shown.elementAt(i);
            if (commands == null || !commands.contains(command)) {
                removeCommand(command);
                shown.removeElementAt(i);
            }
        }
        for (int i = 0; commands != null && i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (!shown.contains(command)) {
                addCommand(command);
                shown.addElement(command);
            }
        }
    }

    protected void paint(Graphics g) {
        switch (mode) {
            case 4:
                showCommands(null);
                Main.instance.engine.paintFrame(g);
                break;
            case 5:
                showCommands(Main.instance.engine.prompt.commands);
                Main.instance.engine.prompt.paint(g);
                break;
            case 7:
                showCommands(customScreen.commands);
                customScreen.paint(g);
                break;
        }
    }

    protected void keyPressed(int keyCode) {
        switch (mode) {
            case 4:
                Main.instance.engine.handleKey(keyCode, this);
                break;
            case 5:
                Main.instance.engine.prompt.keyPressed(keyCode);
                break;
            case 7:
                customScreen.keyPressed(keyCode);
                break;
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        if (mode == 4) {
            Main.instance.engine.keyReleased(keyCode, this);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (mode == 5) {
            Main.instance.engine.prompt.commandAction(command);
        } else if (mode == 7 && customScreen.listener != null) {
            customScreen.listener.commandAction(command, customScreen);
        }
        repaint();
    }

    /**
     * The engine loop: a tick, then a repaint while the engine is shown.
     */
    public void run() {
        while (running) {
            Main.instance.engine.tickFrame();
            if (mode == 4) {
                repaint();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // keep ticking
            }
        }
    }
}
