/*
 * Checks the main menu, the help topics and pages, and the about page on one program started once
 * in English. The tests run in name order, and each starts from where the previous one left the
 * highlight: Help on entry 1, then About on entry 6. test4 ends the MIDlet, so it has to run last.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu, the help pages and the about page, on the program's own screens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    /**
     * Scans the offered commands by label. The list is fetched again on each pass because it
     * depends on the current screen.
     */
    private static boolean offers(String label) {
        for (int i = 0; i < Phone.commands().size(); i++) {
            if (((Command) Phone.commands().elementAt(i)).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void test1MainMenuListsItsEntriesAndUpDownMoveTheHighlight() throws Exception {
        // Each of the eight entries contributes its label and a newline.
        assertEquals("Play\nHelp\nSettings\nVideo\nMagics\nInvite\nAbout\nExit\n", Phone.texts());
        MenuList menu = (MenuList) Phone.screen();
        Phone.keys(Phone.DOWN, 3);
        assertEquals(3, menu.getSelectedIndex());
        // Only the highlighted entry has the focus style; the others keep the fallback style.
        assertSame(AppState.focusStyle, ((Item) menu.items.children.elementAt(3)).style);
        assertSame(AppState.fallbackStyle, ((Item) menu.items.children.elementAt(0)).style);
        Phone.keys(Phone.UP, 3);
        assertEquals(0, menu.getSelectedIndex());
    }

    @Test
    public void test2HelpPagesGoOnWithNextAndBackReturnsToTheTopicLastViewed() throws Exception {
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals("Help", ((Form) Phone.screen()).title.getText());
        // The help topic list has six entries.
        assertEquals(6, ((MenuList) Phone.screen()).items.childCount());

        Phone.keys(Phone.DOWN, 3);
        Phone.key(Phone.FIRE);
        Form page = (Form) Phone.screen();
        assertEquals("Help 4/6", page.title.getText());
        assertTrue(Phone.texts().startsWith(StringTable.get(34) + "\n\n" + StringTable.get(35) + "\n"));
        // Painting onto a 1×1 image lays out the page, which sets clipTop and clipBottom before
        // any scrolling.
        page.paint(javax.microedition.lcdui.Image.createImage(1, 1).getGraphics());
        int window = page.items.clipBottom - page.items.clipTop;
        Phone.key(Phone.DOWN);
        // A negative offset of at least the window height less 20 means one DOWN moved nearly a
        // full window.
        assertTrue("a page scrolls a screen at a time", page.items.scrollOffset <= 20 - window);

        Phone.command("Next");
        assertEquals("Help 5/6", ((Form) Phone.screen()).title.getText());
        Phone.command("Next");
        assertEquals("Help 6/6", ((Form) Phone.screen()).title.getText());
        assertFalse("the last page has no Next", offers("Next"));

        Phone.command("Back");
        // Back from page 6 highlights topic 5 (index 5); a second Back highlights Help (index 1)
        // on the main menu.
        assertEquals(5, ((MenuList) Phone.screen()).getSelectedIndex());
        Phone.command("Back");
        assertEquals(1, ((MenuList) Phone.screen()).getSelectedIndex());
    }

    @Test
    public void test3AboutShowsTheIconNameVersionAndCreditsAndBackSelectsAbout() throws Exception {
        // Five DOWNs from Help (1) reach About (6).
        Phone.keys(Phone.DOWN, 5);
        Phone.key(Phone.FIRE);
        Form about = (Form) Phone.screen();
        assertEquals("About", about.title.getText());
        TextBlock block = (TextBlock) about.items.children.elementAt(0);
        assertNotNull(((BaseItem) block.children.elementAt(0)).image);
        assertEquals("Coin Simulator V. 1.0.0", ((BaseItem) block.children.elementAt(1)).getText());
        assertEquals("Copyright \u00a9 The coin team", ((BaseItem) block.children.elementAt(2)).getText());

        Phone.command("Back");
        assertEquals(6, ((MenuList) Phone.screen()).getSelectedIndex());
    }

    @Test
    public void test4ExitOnTheMainMenuEndsTheMidlet() throws Exception {
        // One DOWN from About reaches Exit, the last entry.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.ended());
    }
}
