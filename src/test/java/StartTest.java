/*
 * Checks the splash steps, the language list shown on a start with no stored language, and a later
 * start that goes straight to the main menu. Each Phone start shuts down the program running
 * before it. The tests run in name order: test2 exits before any language is stored, so test3's
 * start shows the list again, and test4 finds the German choice test3 stored.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start: the splash, the first start's language list, and a later start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void test1SplashSlidesInHoldsFadesAndAKeySkipsAHold() throws Exception {
        Phone.start();
        SplashController splash = Main.instance.engine;
        int rightmost = Integer.MIN_VALUE;
        // Records the rightmost logo position while the logo slides in (steps 0 and 1).
        while (splash.step < 2) {
            rightmost = Math.max(rightmost, splash.logoX);
            Thread.sleep(5);
        }
        // Centre of the logo on the screen; the slide ends exactly there.
        int centre = (Main.screenWidth - splash.logo.getWidth()) / 2;
        assertTrue("the logo comes in from the right", rightmost > centre);
        assertEquals(centre, splash.logoX);
        Thread.sleep(300);
        assertEquals("the logo holds", 2, splash.step);

        // FIRE cuts the hold at step 2 short; the test then records the leftmost position as the
        // logo slides out.
        Phone.key(Phone.FIRE);
        int leftmost = Integer.MAX_VALUE;
        while (splash.step < 5) {
            leftmost = Math.min(leftmost, splash.logoX);
            Thread.sleep(5);
        }
        assertTrue("the logo slides out to the left", leftmost < centre);
        while (splash.step < 6) {
            Thread.sleep(5);
        }
        // By step 6, bgColor has reached 0.
        assertEquals("the background has faded to black", 0, splash.bgColor);
        Thread.sleep(300);
        assertEquals("the title holds", 6, splash.step);

        Phone.key(Phone.FIRE);
        Thread.sleep(200);
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void test2ExitOnTheLanguageListEndsTheMidlet() throws Exception {
        assertEquals("English\nEspanõl\nDeutsch\nFrançais\nItaliano\nPortuguês\n", Phone.texts());
        Phone.command("Exit");
        // Exit both stops the screen host and destroys the MIDlet.
        assertFalse(Main.instance.screenHost.running);
        assertTrue(Phone.ended());
    }

    @Test
    public void test3ChoosingALanguageStoresItAndShowsTheMainMenuInIt() throws Exception {
        Phone.startPastSplash();
        // Two DOWNs pick Deutsch, the third language (index 2).
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);

        assertEquals("Spielen\nHilfe\nEinstellungen\nVideo\nZaubertricks\nEinladen\nÜber\nBeenden\n", Phone.texts());
        // Zeroing the field first shows that loadSettings really reads the stored index 2.
        Main.instance.language = 0;
        assertTrue(Main.loadSettings(false));
        assertEquals(2, Main.instance.language);
    }

    @Test
    public void test4LaterStartGoesFromTheSplashToTheMainMenu() throws Exception {
        Phone.startPastSplash();
        assertEquals("Spielen\nHilfe\nEinstellungen\nVideo\nZaubertricks\nEinladen\nÜber\nBeenden\n", Phone.texts());
    }

    @Test
    public void test5MenuAndCancelLeaveTheUpdateScreenForTheMainMenu() throws Exception {
        // State 22 is forced directly, and its two commands, 60 and 140, both lead to the main
        // menu.
        Main.instance.display.showScreenState((byte) 22);
        assertEquals(StringTable.get(61) + "\n", Phone.texts());
        Phone.command(StringTable.get(60));
        assertTrue(Phone.screen() instanceof MenuList);
        Main.instance.display.showScreenState((byte) 22);
        Phone.command(StringTable.get(140));
        assertTrue(Phone.screen() instanceof MenuList);
    }
}
