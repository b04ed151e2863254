/*
 * Drives the running program through the coin carousel and a scripted coin run, then checks its
 * physics, track reading, value packing and carousel arithmetic on separate Painter objects. The
 * numbered tests run in name order against one program started once, and each leaves the screen
 * where the next one starts: test1 and test2 return to the main menu, and test3 first turns Help
 * on through Settings. The unnumbered tests build their own painter with still() and never touch
 * the screen shown. The shared tests poll painter fields with short sleeps because the program
 * changes them while the test thread waits.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play: the coin carousel, the scripted coin run, and the rules of its physics and tracks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {

    /**
     * The running program's model, shared by every numbered test; its fields are read while the
     * program keeps updating them.
     */
    private static Painter painter;

    @BeforeClass
    public static void startInEnglish() throws Exception {
        Phone.startInEnglish();
        // Read only after the start, so it is the model of the program that the keys drive.
        painter = (Painter) Main.instance.engine.model;
    }

    private static void waitForCarousel() throws InterruptedException {
        // Polls every 20 ms for at most 200 rounds, about 4 s, until the carousel is at rest with
        // no label pending. On timeout it returns quietly, so the next assertion reports the
        // failure.
        for (int i = 0; i < 200 && (painter.stage != 1 || painter.coinPrevSel != painter.coinIndexSel || painter.wheelTurning || painter.labelsDue); i++) {
            Thread.sleep(20);
        }
    }

    /** A painter of its own, at rest in the centre of the board with no forces. */
    private static Painter still() {
        Painter p = new Painter();
        p.loadResources();
        p.loadPreviews();
        // Resources and previews are loaded before the scene is entered, so the painter is fully
        // set up without a running program.
        p.enterScene(true);
        // With no forces, only the velocities and forces a test sets afterwards move the coin.
        p.forceX = p.forceY = p.forceZ = 0;
        return p;
    }

    @Test
    public void test1CarouselTurnsTheShortWayAndStartsOnlyCoinsWithFrames() throws Exception {
        // FIRE on the first main-menu entry opens Play.
        Phone.key(Phone.FIRE);
        waitForCarousel();
        assertEquals(4, Main.instance.screenHost.mode);
        assertEquals(5, painter.coinSlots.length);
        assertEquals("Coin: 2 Dollar", painter.labelSlots[painter.labelTop].text);
        Thread.sleep(1500);
        // The 1500 ms sleep gives the label time to type in; 14 is the length of "Coin: 2 Dollar"
        // (5 + 1 + 1 + 1 + 6).
        assertEquals("the label has typed in", 14, painter.labelSlots[painter.labelTop].visibleChars);

        Phone.key(Phone.LEFT);
        waitForCarousel();
        // From coin 0 of 5, LEFT goes to index 4, and the wheel comes to rest at that slot's
        // angle.
        assertEquals("LEFT wraps to the last coin", 4, painter.coinIndexSel);
        assertEquals(painter.coinSlots[4].slotAngle, painter.wheelOffset);
        Phone.key(Phone.FIRE);
        Thread.sleep(100);
        assertEquals("a coin without frames only flashes", 1, painter.stage);
        assertEquals(2, painter.coinSlots[4].fadeState);

        // Two RIGHTs from coin 4 go 4 → 0 → 1.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        waitForCarousel();
        assertEquals(1, painter.coinIndexSel);
        Phone.key(Phone.FIRE);
        Thread.sleep(400);
        assertEquals(2, painter.stage);

        // The menu key returns to the carousel and the back key leaves for the main menu (mode 7).
        Phone.key(Main.menuKey);
        waitForCarousel();
        Phone.key(Main.backKey);
        assertEquals(7, Main.instance.screenHost.mode);
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void test2PlayingAgainStartsAtTheCarouselWithTheLastCoin() throws Exception {
        Phone.key(Phone.FIRE);
        waitForCarousel();
        // Coin 1 is still selected because test1 left the selection there.
        assertEquals(1, painter.coinIndexSel);
        assertEquals("Coin: 10 Cent", painter.labelSlots[painter.labelTop].text);
        Phone.key(Main.backKey);
    }

    @Test
    public void test3ACoinRunPlaysItsTrackAndKeysRestartShowTheBoardAndLeave() throws Exception {
        // Opens Settings, the third entry, and toggles its second item with FIRE before Back;
        // helpFlags then reads 3.
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.command("Back");
        assertEquals("Help is on", 3, painter.helpFlags);
        // After Back the highlight is on Settings, so two UPs reach Play.
        Phone.keys(Phone.UP, 2);
        Phone.key(Phone.FIRE);
        waitForCarousel();
        Phone.key(Phone.FIRE);
        StringBuffer commands = new StringBuffer();
        int firstX = 0;
        boolean moved = false;
        // Polls every 5 ms for up to 2000 rounds, appending a digit only when curCommand changes,
        // until command 3 appears. Command 3 itself is never appended because the loop ends on it.
        for (int i = 0; i < 2000 && painter.curCommand != 3; i++) {
            if (commands.length() == 0 || commands.charAt(commands.length() - 1) != (char) ('0' + painter.curCommand)) {
                commands.append((char) ('0' + painter.curCommand));
            }
            // firstX stays 0 until command 5 is seen, so moved counts only motion after that
            // point.
            if (painter.curCommand == 5 && firstX == 0) {
                firstX = painter.posX;
            }
            moved |= firstX != 0 && painter.posX != firstX;
            Thread.sleep(5);
        }
        // Only the end of the string is checked, which leaves room for whatever ran before the
        // first poll.
        assertTrue(commands.toString(), commands.toString().endsWith("052647"));
        assertTrue("the coin moves", moved);

        assertTrue("the countdown shows", painter.hasDuration && painter.helpFlags != 0);
        // Any key ends the hold; the run goes on to command 1.
        Phone.key('5');
        Thread.sleep(100);
        assertEquals("a key ends the wait", 1, painter.curCommand);

        // DOWN flips helpFlags and UP restarts the track at command 0.
        byte bits = painter.helpFlags;
        Phone.key(Phone.DOWN);
        assertTrue("DOWN toggles the board", painter.helpFlags != bits);
        Phone.key(Phone.UP);
        Thread.sleep(100);
        assertEquals("UP plays the track again", 0, painter.curCommand);

        Phone.key(Main.menuKey);
        waitForCarousel();
        assertEquals(1, painter.stage);
        Phone.key(Phone.FIRE);
        Thread.sleep(400);
        Phone.key(Main.backKey);
        assertTrue(Phone.screen() instanceof MenuList);
    }

    @Test
    public void trackZeroHoldsEachCommandAndReadsItsArguments() {
        Painter p = still();
        p.loadTrack(0);
        StringBuffer commands = new StringBuffer();
        // nextCommand returns true once the track is used up; until then each command code is
        // appended.
        while (!p.nextCommand()) {
            commands.append(p.curCommand);
            if (p.curCommand == 5) {
                // The move's target is its start plus its delta: 8 << 5 = 256 and 12 << 5 = 384.
                assertEquals(8 << 5, p.animStartX + p.animDeltaX);
                assertEquals(12 << 5, p.animStartY + p.animDeltaY);
            } else if (p.curCommand == 6) {
                // Worked example: 47 & 0xf8 = 40, and 40 << 2 = 160.
                assertEquals((47 & 0xf8) << 2, p.aimAngle);
                assertEquals(7, p.aimLevel);
            }
        }
        // Nine commands are read before the end, and after the end curCommand is commandNone.
        assertEquals("052864731", commands.toString());
        assertEquals(p.commandNone, p.curCommand);

        // A one-command track is written by hand: command 3 followed by 0. The cursor fields are
        // reset so that nextCommand reads it from the start.
        p.sequence[0] = 3;
        p.sequence[1] = 0;
        p.cmdPos = 0;
        p.cmdIndex = 0;
        p.cmdCount = 1;
        p.nextCommand();
        assertEquals("a hold without a time waits for a key", -1, p.cmdDuration);
    }

    @Test
    public void theCoinBouncesOffAWallAndLosesSpeed() {
        Painter p = still();
        // One unit (1 << shiftBits) left of the right limit and moving right at 200 units, the
        // coin passes the limit within the 50 ms frame from 1000 to 1050.
        p.posX = p.limitRight - (1 << p.shiftBits);
        p.oldX = p.posX - 1;
        p.velX = 200 << p.shiftBits;
        p.lastFrameTime = 1000;
        p.stepPhysics(1050);
        assertTrue(p.posX <= p.limitRight);
        // The velocity is reversed and scaled by restitutionX >> restitutionShift.
        assertEquals(-((200 << p.shiftBits) * p.restitutionX >> p.restitutionShift), p.velX);
    }

    @Test
    public void dragBringsTheCoinToRestAndStopsTheFrames() {
        Painter p = still();
        p.forceZ = 60 << p.shiftBits;
        p.velX = 10 << p.shiftBits;
        // The frame timer is armed first, so the test can see the timer stop once the coin rests.
        p.scheduleRedraw();
        p.lastFrameTime = 1000;
        // Over 250 ms the drag takes the speed of 10 to exactly 0; the next 20 ms step then sets
        // the frame timer to idleMark.
        p.stepPhysics(1250);
        assertEquals(0, p.velX);
        p.stepPhysics(1270);
        assertEquals(p.idleMark, p.timers[p.timerFrame]);
    }

    @Test
    public void theCoinGoesOnFromTheEndOfAScriptedMoveWithoutAJump() {
        Painter p = still();
        p.loadTrack(0);
        // finishStep advances the track until the scripted move, command 7, is current.
        while (p.curCommand != 7) {
            p.finishStep();
        }
        long start = p.cmdStartTime;
        p.lastFrameTime = start;
        // The move is played through in 20 ms frames, up to its full duration.
        for (int t = 20; t <= p.cmdDuration; t += 20) {
            p.stepPhysics(start + t);
        }
        p.forceX = 1024 << p.shiftBits;
        p.forceY = p.forceZ = 0;
        p.stepPhysics(start + p.cmdDuration + 20);
        assertEquals("the move has ended", 3, p.curCommand);
        // 20 is 1024 × 20 ms / 1000, truncated. abs() leaves out the sign of the resulting
        // velocity.
        assertEquals("the first free frame integrates 20 ms", 20 << p.shiftBits, Math.abs(p.velX));
    }

    @Test
    public void theSearchFindsWhenADistanceIsCovered() {
        Painter p = still();
        // Worked numbers: the three cases fit distance = v·t/1024 + a·t²/(2·1024²). So
        // 1024·512/1024 = 512, 1024·256/1024 = 256, and 2048·512²/(2·1024²) = 256.
        assertEquals(512, p.distanceIn(1024, 0, 512, false));
        assertEquals("at constant speed", 256, p.timeToReach(256, 0, 1024, 0, 500, false));
        assertEquals("speeding up from rest", 512, p.timeToReach(256, 0, 0, 2048, 1000, false));
        assertEquals("already there", 0, p.timeToReach(100, 100, 1024, 0, 500, false));
    }

    @Test
    public void positionsPackInsideAndBeyondTheLimits() {
        Painter p = still();
        int[] values = { 50, 0, 100, -10, 110 };
        for (int i = 0; i < values.length; i++) {
            // cmdPos is reset before both calls so that the write (true) and the read (false) use
            // the same place. The values include -10 and 110, which lie outside 0..100.
            p.cmdPos = 0;
            p.decodeValue(values[i], 0, 100 << p.shiftBits, 20, true);
            p.cmdPos = 0;
            assertEquals(values[i], p.decodeValue(0, 0, 100 << p.shiftBits, 20, false));
        }
    }

    @Test
    public void theWheelTurnsTheShorterWayAndTheSelectionWraps() {
        Painter p = still();
        // selectCoin wraps at both ends: -1 becomes 4 and 5 becomes 0.
        p.selectCoin(-1);
        assertEquals(4, p.coinIndexSel);
        p.selectCoin(5);
        assertEquals(0, p.coinIndexSel);

        p.coinIndexSel = 1;
        p.coinPrevSel = 0;
        p.wheelOffset = 0;
        p.updateCarousel(1000);
        // Going from coin 0 to coin 1, the delta is the direct difference less trigSize.
        assertEquals(p.coinSlots[1].slotAngle - p.trigSize, p.animDeltaY);

        p.coinIndexSel = 4;
        p.wheelOffset = (short) p.coinSlots[1].slotAngle;
        p.updateCarousel(1020);
        // Going from coin 1 to coin 4, the delta is the direct difference plus trigSize.
        assertEquals(p.trigSize + p.coinSlots[4].slotAngle - p.coinSlots[1].slotAngle, p.animDeltaY);
    }
}
