/*
 * Builds menus, lists, text items and choice items directly and checks the rules they follow: how
 * the selection moves and wraps, how the list scrolls, how text wraps, and how wide items are. The
 * program is started once first, so the shared styles in AppState can be used. These tests have no
 * fixed order; each builds its own objects, and painting onto a 1×1 image lays them out before
 * keys are pressed.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the program's screens rest on: moving the selection, scrolling and wrapping text.
 */
public class WidgetsTest {

    /**
     * A graphics context of a 1×1 image, used only so that paint() runs the layout.
     */
    private static Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startPastSplash();
        g = Image.createImage(1, 1).getGraphics();
    }

    /**
     * A '-' adds a text line and any other character adds a selectable entry. The menu is painted
     * once so that its positions are known before the first key.
     */
    private static MenuList menu(String entries) {
        MenuList menu = new MenuList("", Choice.IMPLICIT);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.charAt(i) == '-') {
                menu.addLine("a line of text");
            } else {
                menu.append("entry " + entries.charAt(i), null);
            }
        }
        menu.paint(g);
        return menu;
    }

    /**
     * Each key is followed by a paint, so that scrolling and positions are up to date before the
     * next key.
     */
    private static void press(MenuList menu, int keyCode, int times) {
        while (times-- > 0) {
            menu.keyPressed(keyCode);
            menu.paint(g);
        }
    }

    @Test
    public void upAndDownSkipTextLinesAndStopAtTheLastEntry() {
        // The indices are A = 0, the line = 1, B = 2 and C = 3. DOWN from 0 skips the line to 2,
        // and two more DOWNs stop at 3.
        MenuList menu = menu("A-BC");
        assertEquals(0, menu.getSelectedIndex());
        press(menu, Phone.DOWN, 1);
        assertEquals(2, menu.getSelectedIndex());
        press(menu, Phone.DOWN, 2);
        assertEquals(3, menu.getSelectedIndex());
        press(menu, Phone.UP, 1);
        assertEquals(2, menu.getSelectedIndex());
        press(menu, Phone.UP, 1);
        assertEquals(0, menu.getSelectedIndex());
    }

    @Test
    public void theSelectionWrapsAroundPastTextLinesAtEitherEnd() {
        // In "AB-", the second DOWN passes the trailing line and wraps to 0. In "-AB", A (index 1)
        // starts selected and UP wraps to B (index 2).
        MenuList menu = menu("AB-");
        press(menu, Phone.DOWN, 2);
        assertEquals(0, menu.getSelectedIndex());

        menu = menu("-AB");
        assertEquals(1, menu.getSelectedIndex());
        press(menu, Phone.UP, 1);
        assertEquals(2, menu.getSelectedIndex());
    }

    @Test
    public void selectingAnEntryBelowTheWindowScrollsItIntoViewAndTheFirstScrollsBack() {
        // With 26 entries, entry 20 lies below the window. Selecting it scrolls the list up (a
        // negative offset) until the entry fits inside clipTop..clipBottom.
        MenuList menu = menu("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        press(menu, Phone.DOWN, 20);
        Item selected = menu.items.selectedChild;
        assertEquals(20, menu.getSelectedIndex());
        assertTrue(menu.items.scrollOffset < 0);
        assertTrue(selected.itemY >= menu.items.clipTop);
        assertTrue(selected.itemBottom <= menu.items.clipBottom);

        press(menu, Phone.UP, 20);
        assertEquals(0, menu.items.scrollOffset);
    }

    @Test
    public void linesWithoutEntriesScrollTwentyPixelsAStepAndStopAtTheirEnds() {
        // Thirty text lines give nothing to select, so each DOWN scrolls 20 pixels. After 100
        // DOWNs the list's bottom sits at clipBottom, and after 100 UPs the offset is back at 0.
        MenuList menu = menu("------------------------------");
        press(menu, Phone.DOWN, 1);
        assertEquals(-20, menu.items.scrollOffset);
        press(menu, Phone.DOWN, 100);
        assertEquals(menu.items.clipBottom, menu.items.itemBottom + menu.items.scrollOffset);
        press(menu, Phone.UP, 100);
        assertEquals(0, menu.items.scrollOffset);
    }

    @Test
    public void aListWithNothingToSelectTakesAndLosesTheFocus() {
        // With only a text line there is nothing to select, yet setting and resetting the focus
        // style still runs.
        ItemList list = new ItemList(false);
        list.addChild(new InnerItem(null, "a line of text", AppState.textStyle));
        list.replaceStyle(AppState.focusStyle);
        list.resetStyle(AppState.focusStyle);

        // The field is the only selectable child, at index 1; removing it sets the selection to
        // -1.
        list.addChild(new TextField("number", "", 20, 2, AppState.textStyle));
        list.replaceStyle(AppState.focusStyle);
        assertEquals(1, list.getSelectedIndex());
        list.removeChild(1);
        assertEquals("removing the only field clears the selection", -1, list.getSelectedIndex());
        list.resetStyle(AppState.focusStyle);
    }

    @Test
    public void textWrapsAtSpacesBreaksLongWordsAndNewLines() {
        Font font = AppState.textStyle.font;
        int padding = AppState.textStyle.paddingLeft + AppState.textStyle.paddingRight;
        InnerItem text = new InnerItem(null, "aaa bbb ccc", AppState.textStyle);
        // The width fits "aaa bbb" plus padding, so the text breaks at the second space into two
        // lines. innerWidth is the wider line.
        text.getContentWidth(font.stringWidth("aaa bbb") + padding, 500);
        assertEquals(2 * font.getHeight(), text.innerHeight);
        assertEquals(font.stringWidth("aaa bbb"), text.innerWidth);

        text = new InnerItem(null, "abcdefghij", AppState.textStyle);
        // With no space to break at, a ten-letter word in a five-letter width is split over at
        // least two lines.
        text.getContentWidth(font.stringWidth("abcde") + padding, 500);
        assertTrue(text.innerHeight >= 2 * font.getHeight());
        assertTrue(text.innerWidth <= font.stringWidth("abcde"));

        text = new InnerItem(null, "a\nb", AppState.textStyle);
        text.getContentWidth(500, 500);
        assertEquals(2 * font.getHeight(), text.innerHeight);

        // Even with no characters, an empty text is one font height tall.
        text = new InnerItem(null, "", AppState.textStyle);
        text.getContentWidth(500, 500);
        assertEquals("an empty line still takes a line", font.getHeight(), text.innerHeight);
    }

    @Test
    public void aRadioChoiceTakesAnIconColumnAndPlainChoicesDoNot() {
        ChoiceItem plain = new ChoiceItem("choice", null, Choice.IMPLICIT, AppState.textStyle);
        ChoiceItem radio = new ChoiceItem("choice", null, Choice.EXCLUSIVE, AppState.textStyle);
        plain.getContentWidth(500, 500);
        radio.getContentWidth(500, 500);
        // The radio choice adds 11 pixels for the icon plus the style's gapX, at the same height.
        assertEquals(plain.innerWidth + 11 + AppState.textStyle.gapX, radio.innerWidth);
        assertEquals(plain.innerHeight, radio.innerHeight);

        // The width is the label's width plus 4, so the icon column forces the radio label to wrap
        // onto more lines.
        int width = AppState.textStyle.font.stringWidth("choice") + 4;
        plain = new ChoiceItem("choice", null, Choice.IMPLICIT, AppState.textStyle);
        radio = new ChoiceItem("choice", null, Choice.EXCLUSIVE, AppState.textStyle);
        plain.getContentWidth(width, width);
        radio.getContentWidth(width, width);
        assertTrue("the icon column leaves less room for the text", radio.innerHeight > plain.innerHeight);
    }
}
