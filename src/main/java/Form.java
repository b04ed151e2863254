import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of items under a title. The items live in one scrolling ItemList; the screen style
 * gives the background, the focused item style (key 1) and the title style (key 3). A paged form
 * scrolls a screen at a time.
 */
public class Form extends CustomScreen {

    public ItemList items;
    public InnerItem title;
    public Attributes style;
    public boolean paged;

    public Form(String title) {
        this(title, AppState.screenStyle);
    }

    public Form(String title, Attributes style) {
        this.style = style;
        this.title = new InnerItem(null, title, (Attributes) style.get(3));
        items = new ItemList(null, true, style, -1, -1);
        // The form paints the background itself, so the list drops the decor.
        items.setStyle(style, true);
        items.screen = this;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void addLine(String text) {
        addLine(text, AppState.textStyle);
    }

    public void addLine(String text, Attributes attrs) {
        appendItem(new InnerItem(null, text, attrs));
    }

    public void addImage(Image image, Attributes attrs) {
        appendItem(new BaseItem(null, image, attrs));
    }

    public void appendItem(Item item) {
        items.addChild(item);
    }

    public void removeItem(Item item) {
        items.removeChild(items.children.indexOf(item));
    }

    public void paint(Graphics g) {
        int w = Main.screenWidth;
        int h = Main.screenHeight;
        int top = 0;
        g.setClip(0, 0, w, h);
        if (style.decor != null) {
            style.decor.paint(0, 0, w, h, g);
        }
        String text = title.getText();
        if (text != null && text.length() > 0) {
            top = title.getContentHeight(w, w);
        }
        items.setBounds(top, h);
        g.setClip(0, top, w, h - top);
        items.render(0, top, 0, w, g);
        if (top > 0) {
            title.render(0, 0, 0, w, g);
        }
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        int steps = 1;
        if (paged && (action == Canvas.UP || action == Canvas.DOWN)) {
            steps = (items.clipBottom - items.clipTop) / 20;
        }
        while (steps-- > 0 && items.handleKey(keyCode, action)) {
        }
    }

    public boolean poll() {
        if (items.isInteractive()) {
            Main.instance.screenHost.repaint();
            return true;
        }
        return false;
    }
}
