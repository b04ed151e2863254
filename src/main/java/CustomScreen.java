import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn by the program's own widgets. It is never shown by itself: the one canvas hosts
 * it, offers its commands as its own and hands their actions to this screen's listener.
 */
public abstract class CustomScreen extends Canvas {

    public long lastX = -1L;
    public int motionVertical = Integer.MIN_VALUE;
    public CommandList commands = new CommandList();
    public CommandListener listener;

    public void addCommand(Command command) {
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
    }

    public void removeCommand(Command command) {
        commands.removeElement(command);
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void showNotify() {
        AppState.currentScreen = this;
    }

    public abstract void paint(Graphics g);

    public abstract void keyPressed(int keyCode);

    /**
     * Called by the PollThread; true while the screen animates.
     */
    public abstract boolean poll();

    public void addItemCommands(Item item) {
        for (int i = 0; i < item.commands.size(); i++) {
            addCommand((Command) item.commands.elementAt(i));
        }
    }

    public void removeItemCommands(Item item) {
        for (int i = 0; i < item.commands.size(); i++) {
            removeCommand((Command) item.commands.elementAt(i));
        }
    }

    public void onFocus(Item item) {
        addItemCommands(item);
    }

    public void onBlur(Item item) {
        removeItemCommands(item);
    }
}
