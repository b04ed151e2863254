/*
 * Drives the running program through Phone in English and checks the Video, Magics and Invite
 * pages: their titles and texts, what appears in the output after OK or Send, and the screens Back
 * leads to. Tests run in name order, so the number check runs first, then the three page tests,
 * then the placeholder check; the program is started once for all of them.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The Video, Magics and Invite pages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinksTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    /**
     * Takes the first item of the shown form as the Invite page's number field.
     */
    private static TextField field() {
        return (TextField) ((Form) Phone.screen()).items.children.elementAt(0);
    }

    @Test
    public void test1VideoOpensItsAddressAndBackReturns() throws Exception {
        Phone.open(3);
        assertEquals("Video", ((Form) Phone.screen()).title.getText());
        assertEquals("See Coin Simulator in action in our video.\n\nMore on the Coin Simulator home page.\n", Phone.texts());
        Phone.command("OK");
        // A pause lets the output that follows OK appear before it is checked.
        Thread.sleep(300);
        assertTrue(Phone.output().indexOf("http://localhost/video") >= 0);
        // Back on the menu, the Video entry, index 3, is still selected.
        assertEquals(3, ((MenuList) Phone.screen()).getSelectedIndex());

        Phone.key(Phone.FIRE);
        Phone.command("Back");
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void test2MagicsOpensItsAddress() throws Exception {
        Phone.open(4);
        assertEquals("Magics", ((Form) Phone.screen()).title.getText());
        assertTrue(Phone.texts().startsWith("Learn coin tricks on our magic pages.\n"));
        Phone.command("OK");
        Thread.sleep(300);
        assertTrue(Phone.output().indexOf("http://localhost/magics") >= 0);
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void test3InviteChecksTheNumberAndSendsTheInvitation() throws Exception {
        Phone.open(5);
        assertEquals("Phone number:", field().getLabel());
        assertTrue(Phone.texts().endsWith("Invite a friend to Coin Simulator One SMS at 0.20 EUR.\n"));

        // Sending an empty field shows string 22 from validate; Back returns to the page.
        Phone.command("Send");
        assertEquals("Phone number: is empty.\n", Phone.texts());
        Phone.command("Back");
        Phone.type("123");
        // CLEAR drops the last digit, leaving "12", fewer than three digits, so Send shows string
        // 31.
        Phone.key(TextField.CLEAR_KEY);
        assertEquals("12", field().getString());
        Phone.command("Send");
        assertEquals("Phone number: is not a phone number.\n", Phone.texts());
        Phone.command("Back");
        assertEquals("a fresh invite page", "", field().getString());

        Phone.type("0176555123");
        // Holding the lock on System.out blocks printing from the sending side, so Send returns
        // while the status form is shown; leaving the block lets the sending finish.
        synchronized (System.out) {
            // The stand-in's printing waits here, as a phone waits for its permission prompt; the
            // command returns meanwhile and the wait screen shows.
            Phone.command("Send");
            assertSame(Main.instance.display.statusForm, Phone.screen());
        }
        // Waits up to 100 steps of 20 ms for the status form to go.
        for (int i = 0; i < 100 && Phone.screen() == Main.instance.display.statusForm; i++) {
            Thread.sleep(20);
        }
        assertTrue(Phone.output().indexOf("SMS to 0176555123: Try this coin simulation on your phone: http://localhost/invite") >= 0);
        assertEquals("Your invitation has been sent.\n", Phone.texts());
        Phone.command("Back");
        Phone.command("Back");
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void numbersLoseSpacesAndDashesAndMustBeDigitsWithAnOptionalPlus() {
        // Spaces and dashes go, the leading '+' stays.
        assertEquals("+49176555123", Main.cleanNumber("+49 176-555 123"));
        assertNull(Main.validate("+49176555123", 1));
        assertNull(Main.validate("112", 1));
        assertEquals(StringTable.get(22), Main.validate("", 1));
        assertEquals(StringTable.get(31), Main.validate("12", 1));
        // A '+' anywhere but index 0, here index 2, fails like a letter.
        assertEquals(StringTable.get(31), Main.validate("49+176", 1));
        assertEquals(StringTable.get(31), Main.validate("0176x5", 1));
    }

    @Test
    public void thePlaceholderTakesTheFirstDollarOnly() {
        assertEquals("More on the Coins home page.", UiController.replacePlaceholder("More on the $ home page.", '$', "Coins"));
        // Only the first '$' is replaced; later ones stay.
        assertEquals("a Coins $", UiController.replacePlaceholder("a $ $", '$', "Coins"));
        assertEquals("ends Coins", UiController.replacePlaceholder("ends $", '$', "Coins"));
        assertEquals("no mark", UiController.replacePlaceholder("no mark", '$', "Coins"));
    }
}
