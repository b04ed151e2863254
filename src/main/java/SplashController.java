/*
 * Drives a timed splash sequence and then the menu system of a MIDlet. A single repeating timer,
 * advanced by updateTimers, calls updateStep during the splash phase and model.tick afterwards.
 * updateStep tweens the logo position or the background colour and calls advanceStep when a step's
 * time is up. When the splash ends, advanceStep switches to the load phase, loads settings and the
 * string table, and opens the main menu. From then on screens sit on a small stack (screens,
 * screenTypes, screenTop) that pushScreen, popScreens, showPage and showAlert change, and
 * commandAction reads the type of the top entry to decide what a command means.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Registered as the command listener of every menu and form it creates, so all their commands come
 * back to commandAction.
 */
public class SplashController implements CommandListener
{
    /**
     * phase holds one of these; PHASE_START means the splash is running, and any larger value
     * hands ticking and painting to model.
     */
    private static final byte
        PHASE_START = 0,
        PHASE_LOAD = 1;

    /**
     * Steps run 1, 2, 3, 5, 6, 7 in that order, because advanceStep jumps over 4; step 0 is only
     * reached from -1, the value set when the splash ends.
     */
    private static final byte
        P_STEP_START = 0,
        P_STEP_SLIDE_IN = 1,
        P_STEP_HOLD = 2,
        P_STEP_SLIDE_OUT = 3,
        P_STEP_FADE_OUT = 4,
        P_STEP_TXL_FADE_IN = 5,
        P_STEP_TXL_SHOW = 6,
        P_STEP_TXL_FADE_OUT = 7;

    /**
     * Only slot BASE_SPLASH_TIMER exists. A slot equal to UNUSED_TIMER is parked: updateTimers
     * neither counts it down nor fires it, and initTimer only restarts a parked slot.
     */
    private static final int
        BASE_SPLASH_TIMER = 0,
        NUM_TIMERS = 1,
        UNUSED_TIMER = 3600000;

    /**
     * Period between splash ticks, and also the head start updateStep gives a new step.
     */
    private static final int
        TIMER_SLICE_ms = 20;

    /**
     * Selects what updateStep animates: FADE blends bgColor, SLIDE moves logoX, and HOLD changes
     * nothing and only waits for the step's duration or a key.
     */
    private static final byte
        ANIM_MODE_FADE = 0,
        ANIM_MODE_HOLD = 1,
        ANIM_MODE_SLIDE = 2;

    public BaseScreen model;
    /**
     * When true, the end of the splash parks the splash timer, so updateTimers stops ticking the
     * model until initTimer runs again.
     */
    public boolean keepTimer;
    /**
     * Passed negated to model.restart, so only the first start from the main menu passes true.
     */
    public boolean playedBefore = false;

    // timer support
    private long[] timers = new long[NUM_TIMERS];

    public byte phase;
    /**
     * Zero marks a step whose start time is not yet known; updateStep fills it in on its next
     * call.
     */
    public long stepStart = 0;

    /** Font. */
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * While true, paintFrame draws nothing, though it still clears FrameBorder.icons.
     */
    public boolean hidden = false;

    /**
     * Milliseconds, read as stepDurations[step - 1]. Index 3 belongs to step 4, which advanceStep
     * always skips, so it is never read.
     */
    public short[] stepDurations =
    {
        200,
        6000,
        200,
        500,
        300,
        6000,
        300
    };

    public byte step;
    /**
     * Image drawn by paintSplash at logoX, logoY: first the splash logo, later the title image,
     * and null when nothing is drawn.
     */
    public Image logo;
    /**
     * Copied into phase when step 0 runs or when the splash finishes; the last step sets it to
     * PHASE_LOAD.
     */
    public byte nextPhase;

    public byte animMode;

    public int bgColor;

    /**
     * elapsed and duration are the milliseconds into the current step and its length. In slide
     * mode tweenFrom is the start x and tweenBy the total move, so logoX ends at tweenFrom +
     * tweenBy.
     */
    public int elapsed, duration, tweenFrom, tweenBy,
    logoX, logoY;

    /**
     * now is the clock reading of the latest updateTimers call, and dt is the gap since the call
     * before it (zero on a first pass).
     */
    public long now, dt;

    public Prompt prompt;

    /**
     * Last help page shown; showPage(-1) steps on from it, and popScreens uses it to reselect that
     * page in the help menu.
     */
    public byte pageIndex;

    /**
     * Screen stack, with the top at screenTop and -1 meaning empty. screenTypes holds the menu id
     * (0 main, 1 settings, 2 help), SCREEN_PAGES, SCREEN_ABOUT or -99 for the code prompt. Both
     * arrays hold six entries, so at most six screens can be stacked.
     */
    public Displayable[] screens = new Displayable[6];
    public short[] screenTypes = new short[NUM_SCREENS];
    public byte screenTop = -1;
    /**
     * A compile-time constant, so it already has its value when screenTypes is sized above, even
     * though it is declared later.
     */
    private static final int NUM_SCREENS = 6;

    private void setTimer(int timerNum, int interval)
    {
        // Stores the delay in ms until the slot fires; updateTimers counts it down.
        timers[timerNum] = interval;
    }

    private void clearTimer(int timerNum)
    {
        timers[timerNum] = UNUSED_TIMER;
    }

    public SplashController(MIDlet m)
    {
        // The later casts of model to Painter in this class rely on this assignment.
        model = new Painter();
        ((Painter) model).loadResources();

        // advanceStep must run before the first tick because it sets duration, which updateStep
        // divides by.
        advanceStep();
        // The slot still holds its array default 0 here, not the parked marker, so initTimer
        // leaves it alone and the first updateTimers call fires the splash tick at once.
        initTimer();
    }

    public void handleKey(int keyCode, Canvas canvas)
    {
        if (phase == PHASE_START)
        {
            // Only the two hold steps (logo and title) use HOLD mode, so a key skips a hold but
            // never interrupts a slide or fade.
            if (animMode == ANIM_MODE_HOLD)
            {
                advanceStep();
            }
            return;
        }

        // After the splash, the back key pops one screen, or rebuilds the main menu when the stack
        // is empty.
        if (keyCode == Main.backKey)
        {
            popScreens(1);

            return;
        }

        // Every other key goes to the model.
        model.handleKey(keyCode, canvas, this);
    }

    public void paintFrame(Graphics g)
    {
        // Cleared on every frame, even a hidden one, before anything is drawn.
        FrameBorder.icons = null;

        if (hidden)
        {
            return;
        }

        g.setFont(font);

        // Once the splash is over, the model paints the whole frame.
        if (phase > PHASE_START)
        {
            model.setLogo(true);
            model.render(g);
            return;
        }

        paintSplash(g);
    }

    public void paintSplash(Graphics g)
    {
        // Fills the screen with the current, possibly blended, background colour, then draws the
        // logo on top if one is set.
        g.setColor(bgColor);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);

        if (logo != null)
        {
            g.drawImage(logo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void advanceStep()
    {
        // Past the last step, phase is switched. The load work below runs only when step is
        // exactly 7, and it sets step to -1 so that it cannot run again.
        if (step >= P_STEP_TXL_FADE_OUT)
        {
            phase = nextPhase;


            if (step == P_STEP_TXL_FADE_OUT)
            {
                if (keepTimer)
                {
                    clearTimer(BASE_SPLASH_TIMER);
                }
                step = -1;

                // Runs before the string table load, whose file name is built from
                // Main.instance.language. The result picks the next screen: the main menu when
                // true, screen state 23 otherwise.
                boolean loaded = Main.loadSettings(false);
                try
                {
                    // Any exception while loading is printed and otherwise ignored, so the menus
                    // below are built either way.
                    StringTable.load(new DataInputStream(getClass().getResourceAsStream("/" + UiController.languageCodes[Main.instance.language] + ".loc")));

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                Main.instance.display.buildMenus();
                if (loaded)
                {
                    showMenu(0);
                }
                else
                {
                    Main.instance.display.showScreenState((byte) 23);
                }
            }
            return;
        }

        step++;

        // step 4 is skipped
        if (step == 4)
        {
            step += 1;
        }

        // HOLD is the default; only the slide and fade cases below change it.
        animMode = ANIM_MODE_HOLD;


        switch (step)
        {
            case P_STEP_START:
                // Reached only when step was -1.
                phase = nextPhase;
                break;

            case P_STEP_SLIDE_IN:
                if (logo == null)
                {
                    logo = BaseScreen.loadImage("logo");
                }
                tweenFrom = Main.screenWidth;
                // >> binds looser than -, so this is (width - logoWidth) / 2 minus width. With
                // width 240 and a logo 100 wide, tweenBy = 70 - 240 = -170, so logoX slides from
                // 240 to 70.
                tweenBy = Main.screenWidth - logo.getWidth() >> 1;
                tweenBy -= tweenFrom;

                // Centred vertically for the whole slide; only logoX is tweened.
                logoY = Main.screenHeight - logo.getHeight() >> 1;

                logoX = tweenFrom;

                bgColor = 0xffffff;

                animMode = ANIM_MODE_SLIDE;
                break;

            case P_STEP_HOLD:
                // The same centred position the slide ended on, since the last slide frame lands
                // exactly on tweenFrom + tweenBy.
                logoX = Main.screenWidth - logo.getWidth() >> 1;
                logoY = Main.screenHeight - logo.getHeight() >> 1;
                break;

            case P_STEP_SLIDE_OUT:
                tweenFrom = logoX;
                // Moves from the current x to minus the logo width, so the logo ends fully past
                // the left edge. With the 240/100 example it goes from 70 by -170 to -100.
                tweenBy = -logo.getWidth() - tweenFrom;
                animMode = ANIM_MODE_SLIDE;
                break;

            case P_STEP_FADE_OUT:
                logo = null;
                break;

            case P_STEP_TXL_FADE_IN:
                // Fades from white (tweenFrom) to black (tweenBy 0). The slid-out logo stays set
                // but lies off screen.
                tweenFrom = 16777215;
                tweenBy = 0;
                animMode = ANIM_MODE_FADE;
                break;

            case P_STEP_TXL_SHOW:
                try
                {
                    // If the title image fails to load, the catch goes straight on to the next
                    // step.
                    logo = BaseScreen.loadImage("title");
                    logoX = Main.screenWidth - logo.getWidth() >> 1;
                    logoY = Main.screenHeight - logo.getHeight() >> 1;
                    bgColor = 0x0;
                }
                catch (Exception e1)
                {
                    advanceStep();
                }
                break;

            case P_STEP_TXL_FADE_OUT:
                // advanceStep is called at once, so this step does not wait. The nested call finds
                // step 7, ends the splash and sets step to -1, which also keeps duration from
                // being read below.
                logo = null;
                tweenFrom = 16777215;
                tweenBy = 0;

                nextPhase = PHASE_LOAD;
                animMode = ANIM_MODE_FADE;
                advanceStep();
                break;

            default:
                break;
        }

        // Resetting stepStart makes updateStep start the new step's clock on its next call.
        stepStart = 0L;

        // duration is set only for steps 1 and up; after step 7, step is -1 and the old duration
        // stays.
        if (step >= P_STEP_SLIDE_IN)
        {
            duration = stepDurations[step - 1];
        }
    }

    /**
     * Interpolates one 8-bit channel at bit offset shift as a + (b - a) * p / 256, with p from 0
     * to 256. For a = 0xff, b = 0, p = 128: (-255 * 128) >> 8 = -128, giving 127. The arithmetic
     * shift floors negative products, so moves toward a smaller value round down.
     */
    public int blendChannel(int a, int b, int p, int shift)
    {
        a = a >> shift & 0xff;
        return (a + (((b >> shift & 0xff) - a) * p >> 8)) << shift;
    }

    /**
     * Blends the low three bytes channel by channel and drops any top byte. White to black at pct
     * 128 gives 0x7f7f7f.
     */
    public int blendColor(int colorA, int colorB, int pct)
    {
        return blendChannel(colorA, colorB, pct, 0) |
                blendChannel(colorA, colorB, pct, 8) |
                blendChannel(colorA, colorB, pct, 16);
    }

    public void updateStep(long t)
    {
        if (stepStart == 0L)
        {
            // A new step starts one slice in the past, so its first update already shows 20 ms of
            // progress rather than none.
            stepStart = t - TIMER_SLICE_ms;
        }

        elapsed = (int)(t - stepStart);
        // Clamping makes the last frame land exactly on the end value and lets the equality test
        // below fire.
        if (elapsed > duration)
        {
            elapsed = duration;
        }

        if (animMode == ANIM_MODE_FADE)
        {
            // In this mode tweenFrom and tweenBy hold the start and end colours. pct runs 0..256
            // because elapsed never exceeds duration, and duration must be nonzero.
            bgColor = blendColor(tweenFrom, tweenBy, 0x100 * elapsed / duration);
        }
        else if (animMode == ANIM_MODE_SLIDE)
        {
            // From the slide-in example (from 240 by -170 over 200 ms), at elapsed 100 logoX is
            // 240 - 85 = 155. Integer division truncates toward zero.
            logoX = tweenFrom + tweenBy * elapsed / duration;
        }

        if (elapsed == duration)
        {
            advanceStep();
        }
    }

    public void initTimer()
    {
        // Only a parked slot is restarted, so calling this while the timer runs leaves its
        // schedule alone.
        if (timers[BASE_SPLASH_TIMER] == UNUSED_TIMER)
        {
            setTimer(BASE_SPLASH_TIMER, TIMER_SLICE_ms);
            stepStart = 0L;
        }
    }

    public long updateTimers(boolean firstPass)
    {
        long nextSplashTick, minimal;


        // dt briefly holds the previous clock reading.
        dt = now;
        now = System.currentTimeMillis();

        // A first pass reports no elapsed time, so a long gap before it does not count against the
        // timers.
        dt = firstPass ? 0L : now - dt;

        for (int i = NUM_TIMERS - 1; i >= 0; i--)
        {
            long t = timers[i];

            // Running slots count down by dt and a parked slot is left as is; a value above the
            // marker has the marker subtracted instead.
            if (t < UNUSED_TIMER)
            {
                timers[i] -= dt;
            }
            else if (t > UNUSED_TIMER)
            {
                timers[i] -= UNUSED_TIMER;
            }
        }

        // When the splash timer is due, it drives updateStep during the splash and model.tick
        // afterwards.
        if (timers[BASE_SPLASH_TIMER] <= 0L)
        {
            if (phase > PHASE_START)
            {
                model.tick();
            }
            else
            {
                updateStep(now);
            }

            // Unless the tick parked the timer, it is rescheduled one slice later, keeping any
            // overshoot. A slot at -7 becomes 13, while one at -30 would become -10 and is raised
            // to the 5 ms floor.
            if (timers[BASE_SPLASH_TIMER] != UNUSED_TIMER)
            {
                nextSplashTick = timers[BASE_SPLASH_TIMER] + TIMER_SLICE_ms;
                if (nextSplashTick < 5L)
                {
                    nextSplashTick = 5L;
                }
                timers[BASE_SPLASH_TIMER] = nextSplashTick;
            }
        }

        // Returns the smallest remaining delay of the running slots, or 0 when no slot holds less
        // than the marker.
        minimal = UNUSED_TIMER;

        for (int i = NUM_TIMERS - 1; i >= 0; i--)
        {
            // A slot that is due or overdue and was not rescheduled above is parked.
            if (timers[i] <= 0L)
            {
                clearTimer(i);
            }
            else if (timers[i] < minimal)
            {
                minimal = timers[i];
            }
        }
        if (minimal == UNUSED_TIMER)
        {
            minimal = 0L;
        }
        return minimal;
    }

    public void commandAction(Command c, Displayable d)
    {
        ((CustomScreen)d).lastX = -1L;
        ((CustomScreen)d).motionVertical = Integer.MIN_VALUE;

        // The source was cast to CustomScreen above, so every screen reporting here must be one.
        // current stays -1 unless the select command fired.
        int current = -1;

        // Commands are interpreted by the type of the top stack entry.
        short type = screenTypes[screenTop];

        int code = c.getCommandType();

        if (c == MenuList.SELECT_COMMAND)
        {
            current = ((MenuList) d).getSelectedIndex();
        }

        // BACK is handled first; leaving settings or about also rebuilds the main menu and
        // preselects the entry that was left.
        if (code == Command.BACK)
        {
            int menuState = -1;

            // leaving the settings menu
            if (type == 1)
            {
                try
                {
                    // Settings are loaded with true, saved through the Painter, and the string
                    // table is reloaded for Main.instance.language, which the language row may
                    // have changed. Any exception here is printed and the rest of the block
                    // skipped.
                    Main.loadSettings(true);
                    ((Painter)model).saveSettings();
                    StringTable.load(new DataInputStream(getClass().getResourceAsStream("/" + UiController.languageCodes[Main.instance.language] + ".loc")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Main.instance.display.buildMenus();

                // Emptying the stack makes popScreens below build a fresh main menu, whose labels
                // use the reloaded strings; index 2 is the settings row.
                screenTop = -1;
                menuState = 2;
            }

            if (type == SCREEN_ABOUT)
            {
                screenTop = -1;
                // About sits at index 3 plus one per optional row shown, e.g. 5 when two of the
                // three URL properties are set.
                menuState = 3;

                if (menuState >= 3 && Main.instance.getAppProperty("txl-video-url") != null)
                {
                    menuState++;
                }
                if (Main.instance.getAppProperty("txl-magics-url") != null)
                {
                    menuState++;
                }
                if (Main.instance.getAppProperty("txl-invite-url") != null)
                {
                    menuState++;
                }
            }

            popScreens(1);

            // screens[0] is the main menu just built by popScreens.
            if (menuState != -1)
            {
                ((MenuList) screens[0]).setSelectedIndex(menuState, true);
            }

            // The timer restarts once the pages are left for the help menu.
            if (type == SCREEN_PAGES && screenTop == 1)
            {
                initTimer();
            }

            return;
        }

        switch (type)
        {
            case SCREEN_PAGES:
                // Next page: showPage(-1) replaces the current page, so the stack doesn't grow
                // while paging.
                showPage(-1);

                return;

            case 2:
                // On the help menu the chosen row index is the page number.
                showPage(current);

                return;

            default:
                // The menus below need a selection, so other commands are ignored.
                if (current == -1)
                {
                    return;
                }

                switch (type)
                {
                    // main menu
                    case 0:
                        // skip the optional items that are not shown
                        if (current >= 3 &&
                                Main.instance.getAppProperty("txl-video-url") == null)
                        {
                            current++;
                        }
                        if (current >= 4 &&
                                Main.instance.getAppProperty("txl-magics-url") == null)
                        {
                            current++;
                        }
                        if (current >= 5 &&
                                Main.instance.getAppProperty("txl-invite-url") == null)
                        {
                            current++;
                        }

                        // Example: with video and invite absent and magics present, visible row 4
                        // becomes 5 at the video check, stays 5 at magics and becomes 6 at invite,
                        // so About opens.
                        switch (current)
                        {
                            case 0:
                                model.restart(!playedBefore);
                                playedBefore = true;

                                // The slot is counted without storing a screen, so screens[] holds
                                // null there; back later pops it and returns to the main menu.
                                ++screenTop;
                                Main.instance.screenHost.setMode((byte) 4);
                                Main.instance.display.setScreen(Main.instance.screenHost);
                                break;

                            case 1:
                                // Help is menu id 2 and settings is id 1; either may first ask for
                                // the lock code.
                                showSubmenu(2);

                                break;

                            case 2:
                                showSubmenu(1);

                                break;

                            case 3:
                                // The same counted but empty slot as the play row.
                                ++screenTop;
                                Main.instance.display.showScreenState((byte) 25);
                                break;

                            case 4:
                                ++screenTop;
                                Main.instance.display.showScreenState((byte) 26);
                                break;

                            case 5:
                                ++screenTop;
                                Main.instance.display.showScreenState((byte) 24);
                                break;

                            case 6:
                                showAbout();

                                break;

                            case 7:
                                Main.instance.shutdown();
                                Main.instance.notifyDestroyed();

                                break;

                            default:
                                break;
                        }
                        break;

                    // settings menu
                    case 1:
                        {
                            // Settings rows are the model's options followed by the lock row and
                            // the language row appended in showMenu(1). With 4 options, lastItem
                            // is 6, lock is row 4 and language row 5.
                            int lastItem = model.getOptionCount() + 2;

                            // language
                            if (current == lastItem - 1)
                            {
                                // Cycles through the language names, wrapping to 0. Only the row
                                // label changes now; the strings are reloaded when the menu is
                                // left with BACK.
                                Main.instance.language++;
                                if (Main.instance.language >= UiController.languageNames.length)
                                {
                                    Main.instance.language = 0;
                                }
                                MenuList menu  = (MenuList) d;

                                char separator = 0x20;

                                // Narrow screens put the language name on its own line.
                                if (Main.screenWidth <= 128)
                                {
                                    separator = '\n';
                                }
                                menu.set(menu.getSelectedIndex(),
                                                   StringTable.get(74) + separator + UiController.languageNames[Main.instance.language],
                                                   null);

                                break;
                            }

                            if (current == lastItem - 2)
                            {
                                toggleLock();

                                break;
                            }

                            // Any other row is one of the model's own options.
                            model.onSelect(current, (MenuList) d);
                        }
                        break;

                    default:
                        break;
                }
                return;
        }
    }

    public void showMenu(int menuId)
    {
        MenuList menu = null;

        switch (menuId)
        {
            case 0:
                // Main menu: three fixed rows, up to three optional rows for app properties that
                // are set, then about and exit. The index mapping in commandAction relies on this
                // order.
                menu = new MenuList("", Choice.IMPLICIT);

                menu.append(StringTable.get(95), null);

                menu.append(StringTable.get(97), null);

                menu.append(StringTable.get(23), null);

                // video
                if (Main.instance.getAppProperty("txl-video-url") != null)
                {
                    menu.append(StringTable.get(125), null);
                }
                if (Main.instance.getAppProperty("txl-magics-url") != null)
                {
                    menu.append(StringTable.get(75), null);
                }
                if (Main.instance.getAppProperty("txl-invite-url") != null)
                {
                    menu.append(StringTable.get(141), null);
                }

                menu.append(StringTable.get(30), null);
                menu.append(StringTable.get(82), null);
                break;

            case 1:
                menu = new MenuList(StringTable.get(23),
                                                          Choice.IMPLICIT,
                                                          AppState.screenStyle);

                model.fillSettings(menu);

                menu.append(menuLabel(6), null);

                char separator = 0x20;

                if (Main.screenWidth <= 128)
                {
                    separator = '\n';
                }
                menu.append(StringTable.get(74) + separator + UiController.languageNames[Main.instance.language],
                                                 null);

                break;

            case 2:
                menu = new MenuList(StringTable.get(97),
                                                          Choice.IMPLICIT, AppState.screenStyle);

                model.fillHelpMenu(menu);

                break;

            default:
                break;
        }

        // Every menu except the main one gets a BACK command.
        if (menuId != 0)
        {
            menu.addCommand(new Command(StringTable.get(37), Command.BACK, 0));

        }
        menu.setCommandListener(this);

        // The menu id doubles as the stack entry type.
        pushScreen(menu, menuId);
    }

    public void updateMenuText(int item)
    {
        // Relabels the selected row of the top menu, so the lock row must be selected with the
        // settings menu on top.
        MenuList menu = (MenuList) screens[screenTop];

        menu.set(menu.getSelectedIndex(), menuLabel(item), null);

    }

    public String menuLabel(int item)
    {
        if (item == 6)
        {
            return model.lockEnabled != 0 ? StringTable.get(120) : StringTable.get(44);
        }

        return null;
    }

    // moves the selection to the given item with simulated up/down key presses
    public void selectItem(int target)
    {
        // Any exception, such as the top screen not being a MenuList, is swallowed and the
        // selection stays where it was.
        try
        {
            MenuList menu = (MenuList) screens[screenTop];
            int selected = menu.getSelectedIndex();

            // Example: selected 5 and target 2 sends three UP presses.
            if (target < selected)
            {
                for (int i = target; i < selected; i++)
                {
                    menu.simulateKey(Canvas.KEY_POUND, Canvas.UP);
                }
            }

            if (selected < target)
            {
                for (int i = selected; i < target; i++)
                {
                    menu.simulateKey(Canvas.KEY_POUND, Canvas.DOWN);
                }
                return;
            }
        }
        catch (Exception e)
        {
        }
    }

    public void showSubmenu(int subId)
    {
        // Id 0 (setting a lock code) always prompts; other menus prompt only while a lock is on.
        if (subId == 0 || model.lockEnabled != 0)
        {
            prompt = new Prompt((short) subId,
                                         model.lockCode,
                                         StringTable.get(146),
                                         StringTable.get(132),
                                         StringTable.get(46));

            Main.instance.screenHost.setMode((byte) 5);

            // -99 marks the prompt entry on the stack.
            pushScreen(Main.instance.screenHost, -99);
        }
        else
        {
            showMenu(subId);
        }
    }

    public void handleCommand(Command c)
    {
        // Anything but OK gives a warning and pops the prompt.
        if (c.getCommandType() != Command.OK)
        {
            showAlert(StringTable.get(119), AlertType.WARNING, 1);

            return;
        }

        // The OK command's priority is read as the action id: 0 for setting the code, otherwise
        // the menu to open.
        int actionId = c.getPriority();

        if (actionId == 0)
        {
            model.lockEnabled = 0;

            // The lock is on only when the first code entry is nonzero. The alert pops the prompt
            // before the lock row is relabelled on the settings menu beneath it.
            if (model.lockCode[0] != 0)
            {
                model.lockEnabled = 1;

            }
            showAlert((model.lockEnabled == 0) ? StringTable.get(104)
                       : StringTable.get(4),
                       null, 1);

            updateMenuText(6);
        }
        else
        {
            // Drops the prompt by hand and opens the requested menu in its place.
            screenTop -= 1;
            screens[screenTop + 1] = null;

            showMenu(actionId);
        }
    }

    public void toggleLock()
    {
        if (model.lockEnabled != 0)
        {
            model.lockEnabled = 0;
            // With backScreens 0, the alert returns to the settings menu itself.
            showAlert(StringTable.get(104), null, 0);
            updateMenuText(6);
        }
        else
        {
            showSubmenu(0);
        }
    }

    public void showAlert(String alertText, AlertType alertType, int backScreens)
    {
        // Drops backScreens entries first; the alert then returns to the new top.
        while (backScreens-- > 0)
        {
            screens[screenTop] = null;
            screenTop--;
        }

        Main.instance.display.showMessageWithCommand(
                                                                      null,

                                                                      alertText,

                                                                      (byte) -1,

                                                                      screens[screenTop],

                                                                      new Command(StringTable.get(132),
                Command.BACK, 1));
    }

    public void showPage(int index)
    {
        Command next = new Command(StringTable.get(10), Command.SCREEN, 0);

        // -1 means the page after pageIndex, and it replaces the current page entry instead of
        // stacking on it.
        if (index == -1)
        {
            index = ++pageIndex;
            screens[screenTop] = null;
            screenTop--;
        }

        pageIndex = (byte) index;
        Form form = new Form(null, AppState.screenStyle);

        form.paged = true;

        form.addCommand(new Command(StringTable.get(37), Command.BACK, 0));

        // The last page has only BACK. Example with 5 pages: index 2 gets Next and its title ends
        // in 3/5.
        if (index < model.getPageCount() - 1)
        {
            form.addCommand(next);

        }
        form.setCommandListener(this);

        form.setTitle(StringTable.get(97) + " " + (index + 1) + "/" +
                model.getPageCount());
        model.fillPage(index, form);

        pushScreen(form, SCREEN_PAGES);
    }

    public void showAbout()
    {
        Form form = new Form(StringTable.get(30),
                                                 AppState.screenStyle);

        Vector v = new Vector();
        // Image and text parts for one TextBlock, in the order added.
        v.addElement(BaseScreen.loadImage("icon"));

        v.addElement(Main.instance.getAppProperty("MIDlet-Name") + " V. " + Main.instance.getAppProperty("MIDlet-Version"));

        v.addElement(StringTable.get(122).replace('$', '\u00a9'));
        v.addElement(StringTable.get(12));
        v.addElement("");

        String appName = Main.instance.getAppProperty("MIDlet-Name");
        // '$' here is replaced by the app name.
        v.addElement(UiController.replacePlaceholder(StringTable.get(135), '$', appName));

        v.addElement(StringTable.get(9));
        v.addElement("");
        v.addElement(StringTable.get(39));
        v.addElement("");
        v.addElement(StringTable.get(32));
        v.addElement(StringTable.get(27));
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement(StringTable.get(7));
        v.addElement(StringTable.get(90));
        v.addElement("");
        v.addElement(StringTable.get(136));
        v.addElement(StringTable.get(128));
        v.addElement("");
        v.addElement(StringTable.get(42));
        v.addElement(StringTable.get(105));
        v.addElement("");
        v.addElement(StringTable.get(24));
        v.addElement(StringTable.get(19));
        v.addElement(StringTable.get(6));
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement(StringTable.get(3));

        // Copies the Vector into an array, since TextBlock is given an Object[].
        Object[] parts = new Object[v.size()];
        v.copyInto(parts);

        TextBlock block = new TextBlock("", parts);

        form.appendItem(block);

        form.addCommand(new Command(StringTable.get(37), Command.BACK, 0));

        form.setCommandListener(this);

        pushScreen(form, SCREEN_ABOUT);
    }
    private static final int SCREEN_ABOUT = -4;
    private static final int SCREEN_PAGES = -3;

    // stack push
    public void pushScreen(Displayable screen, int screenType)
    {
        // The screen is shown before it is recorded; the arrays' length of six bounds the depth.
        Main.instance.display.setScreen(screen);

        screens[++screenTop] = screen;
        screenTypes[screenTop] = (short) screenType;

    }

    // stack pop; shows the main menu when the stack is empty
    public void popScreens(int drop)
    {
        // With entries left, drops drop of them. At least one must remain, since the new top's
        // type is read next.
        if (screenTop >= 0)
        {
            while (drop-- > 0)
            {
                screens[screenTop] = null;
                screenTop--;
            }

            // Back on the help menu, the last page viewed is reselected.
            if (screenTypes[screenTop] == 2)
            {
                selectItem(pageIndex);
            }

            Main.instance.display.setScreen(screens[screenTop]);
        }
        else
        {
            // With an empty stack, a new main menu is built and pushed.
            showMenu(0);
        }
    }

    public void tickFrame()
    {
        // The next delay returned by updateTimers is ignored here.
        updateTimers(false);
    }

    public void keyReleased(int keyCode, Canvas canvas)
    {
        model.keyReleased(keyCode, canvas);
    }
}
