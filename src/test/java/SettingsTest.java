/*
 * Exercises the settings screen, the code lock and the language on one program, with the tests run
 * in name order because each builds on the stored state. test1 switches to Spanish, test2 sets the
 * code 47, test3 restarts and finds both still in place, and test4 removes the lock. test5 writes
 * a settings record through one Painter and reads it back through another. Labels come from
 * StringTable, so the commands follow whatever language is current.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Settings, the code lock and the language, kept across restarts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
    }

    /** Answers the code prompt with the digits, then OK. */
    private static void answer(String code) throws InterruptedException {
        // Mode 5 is the mode in which Phone.commands() offers the prompt's commands.
        assertEquals(5, Main.instance.screenHost.mode);
        Phone.type(code);
        Phone.command(StringTable.get(132));
    }

    /** The message shown, after which its OK is pressed. */
    private static String message() throws InterruptedException {
        // The text is read before OK, because OK leaves the message.
        String text = Phone.texts();
        Phone.command(StringTable.get(132));
        return text;
    }

    @Test
    public void test1FireStepsTheSettingsAndBackAppliesTheLanguage() throws Exception {
        Phone.open(2);
        assertEquals("Difficulty: 15%\nHelp: off\nSet lock\nLanguage English\n", Phone.texts());
        // Two FIREs step Difficulty from 15% to 0%. The other FIREs turn Help on and move the
        // language one step on.
        Phone.keys(Phone.FIRE, 2);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);
        assertEquals("Difficulty: 0%\nHelp: on\nSet lock\nLanguage Espanõl\n", Phone.texts());
        // String 37 keeps its English text until Back applies the new language.
        assertEquals("only the label changes", "Back", StringTable.get(37));

        Phone.command("Back");
        assertEquals("Jugar\nAyuda\nAjustes\nVídeo\nMagia\nInvitar\nAcerca de\nSalir\n", Phone.texts());
        // The menu returns with Settings highlighted.
        assertEquals(2, ((MenuList) Phone.screen()).getSelectedIndex());
    }

    @Test
    public void test2TheLockGuardsHelpAndSettings() throws Exception {
        Phone.open(2);
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);
        Phone.type("42");
        Phone.key(TextField.CLEAR_KEY);
        // The 2 of "42" is deleted by CLEAR, so typing 7 gives the code 47.
        answer("7");
        assertEquals(StringTable.get(4) + "\n", message());
        assertTrue(Phone.texts().indexOf(StringTable.get(120)) >= 0);
        Phone.command(StringTable.get(37));

        // Help now asks for the code, and 42 is refused, which leaves the main menu shown.
        Phone.open(1);
        answer("42");
        assertEquals("a wrong code is refused", StringTable.get(119) + "\n", message());
        assertTrue(Phone.screen() instanceof MenuList);
        Phone.key(Phone.FIRE);
        Phone.command(StringTable.get(46));
        assertEquals("Cancel is refused", StringTable.get(119) + "\n", message());
        Phone.key(Phone.FIRE);
        // The right code opens Help, whose title is string 97.
        answer("47");
        assertEquals(StringTable.get(97), ((Form) Phone.screen()).title.getText());
        Phone.command(StringTable.get(37));
    }

    @Test
    public void test3SettingsLockAndLanguageSurviveARestart() throws Exception {
        // A later start skips the language list, and Settings still asks for the code.
        Phone.startPastSplash();
        assertEquals("Jugar\nAyuda\nAjustes\nVídeo\nMagia\nInvitar\nAcerca de\nSalir\n", Phone.texts());
        Phone.open(2);
        answer("47");
        assertTrue(Phone.texts().startsWith("Dificultad: 0%\n"));
        assertTrue(Phone.texts().endsWith("Desbloquear\nIdioma Espanõl\n"));
    }

    @Test
    public void test4TheLockItemRemovesTheLockAndAnEmptyCodeLeavesItOff() throws Exception {
        // This test goes on from test3's settings screen; the lock item is the third.
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);
        assertEquals(StringTable.get(104) + "\n", message());
        assertTrue(Phone.texts().indexOf(StringTable.get(44)) >= 0);

        Phone.key(Phone.FIRE);
        // An empty answer shows the same message and leaves lockEnabled at 0.
        answer("");
        assertEquals(StringTable.get(104) + "\n", message());
        assertEquals(0, Main.instance.engine.model.lockEnabled);
    }

    @Test
    public void test5ASettingsRecordIsReadBackAsWritten() {
        Painter written = new Painter();
        written.loadResources();
        written.difficulty = 2;
        written.coinIndexSel = 3;
        written.lockEnabled = 1;
        written.lockCode[0] = '9';
        // Written through one Painter and read by a fresh one in loadResources. flagError staying
        // false shows the record was read without error.
        written.saveSettings();

        Painter read = new Painter();
        read.loadResources();
        assertEquals(2, read.difficulty);
        assertEquals(3, read.coinIndexSel);
        assertEquals(1, read.lockEnabled);
        assertEquals('9', read.lockCode[0]);
        assertFalse(read.flagError);
    }
}
