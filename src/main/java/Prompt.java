import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The code entry, shown by the canvas in mode 5. Id 0 sets the code; any other id asks for it. OK
 * hands SplashController an OK command whose priority is the id when the code was set or
 * matched, and a Cancel command otherwise.
 */
public class Prompt {

    public Vector commands = new Vector();

    private short id;
    private byte[] code;
    private String title;
    private StringBuffer typed = new StringBuffer();
    private Command okCommand;

    public Prompt(short id, byte[] code, String title, String ok, String cancel) {
        this.id = id;
        this.code = code;
        this.title = title;
        okCommand = new Command(ok, Command.OK, 1);
        commands.addElement(okCommand);
        commands.addElement(new Command(cancel, Command.CANCEL, 1));
    }

    public void keyPressed(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9' && typed.length() < code.length) {
            typed.append((char) keyCode);
        } else if (keyCode == TextField.CLEAR_KEY && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        }
    }

    /**
     * The typed digits as stored in a code: one byte a digit, zero after the last.
     */
    public byte[] typedCode() {
        byte[] entered = new byte[code.length];
        for (int i = 0; i < typed.length(); i++) {
            entered[i] = (byte) typed.charAt(i);
        }
        return entered;
    }

    public void commandAction(Command command) {
        boolean accepted = false;
        if (command == okCommand) {
            byte[] entered = typedCode();
            accepted = true;
            for (int i = 0; i < code.length; i++) {
                if (id == 0) {
                    code[i] = entered[i];
                } else if (code[i] != entered[i]) {
                    accepted = false;
                }
            }
        }
        if (accepted) {
            Main.instance.engine.handleCommand(new Command(command.getLabel(), Command.OK, id));
        } else {
            Main.instance.engine.handleCommand(new Command(command.getLabel(), Command.CANCEL, id));
        }
    }

    public void paint(Graphics g) {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(font);
        g.setColor(0x124a1c);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        g.setColor(0xffffff);
        g.drawString(title, Main.screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
        int y = Main.screenHeight / 2 - font.getHeight();
        g.fillRect(8, y, Main.screenWidth - 16, font.getHeight() * 2);
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < typed.length(); i++) {
            stars.append('*');
        }
        g.setColor(0);
        g.drawString(stars.toString(), Main.screenWidth / 2, y + font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
