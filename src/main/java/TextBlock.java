import javax.microedition.lcdui.Image;

/**
 * A block of lines: each part is an Image or a String and becomes one item.
 */
public class TextBlock extends ItemList {

    public TextBlock(String label, Object[] parts) {
        super(label, false, null, -1, -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof Image) {
                addChild(new BaseItem(null, (Image) parts[i], AppState.textStyle));
            } else {
                addChild(new BaseItem((String) parts[i], null, AppState.textStyle));
            }
        }
    }
}
