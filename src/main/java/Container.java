import javax.microedition.lcdui.Command;

/**
 * Receives the commands of the items it owns.
 */
public interface Container {

    public void commandAction(Command command, Item item);
}
