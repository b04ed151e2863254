/*
 * Builds a menu as a Form of ChoiceItems of the list's type. Each entry is owned by this list and
 * has SELECT_COMMAND as its default, so its commands reach commandAction, which hands them to the
 * screen's listener with this list as source, whichever entry sent them.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A list of choice entries. FIRE on an entry, or SELECT_COMMAND, hands SELECT_COMMAND to the
 * listener with this list as the screen.
 */
public class MenuList extends Form implements Container {

    public static Command SELECT_COMMAND;

    private int type;

    public MenuList(String title, int type) {
        this(title, type, AppState.screenStyle);
    }

    public MenuList(String title, int type, Attributes style) {
        super(title, style);
        this.type = type;
    }

    public void append(String text, Image icon) {
        ChoiceItem item = new ChoiceItem(text, icon, type, null);
        item.setOwner(this);
        item.setDefaultCommand(SELECT_COMMAND);
        appendItem(item);
    }

    public void set(int index, String text, Image icon) {
        // The child at index must be a BaseItem; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        BaseItem item = (BaseItem) items.children.elementAt(index);
        item.image = icon;
        item.setText(text);
    }

    public int getSelectedIndex() {
        return items.getSelectedIndex();
    }

    public void setSelectedIndex(int index, boolean selected) {
        items.selectChild(index, (Item) items.children.elementAt(index));
    }

    public void simulateKey(int keyCode, int gameAction) {
        // Feeds one key to the entry list as if pressed.
        items.handleKey(keyCode, gameAction);
    }

    public void commandAction(Command command, Item item) {
        listener.commandAction(command, this);
    }
}
