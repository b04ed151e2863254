/*
 * Runs a MIDP canvas app with three pages: a splash sequence, a carousel of coins, and a game page
 * where a coin sprite slides on a tilted board under fixed-point physics and is driven by scripted
 * tracks. tick drives each frame: it counts down four timers, then runs finishStep for track
 * commands, onKey for auto-repeat, and the frame update of the current page (update,
 * updateCarousel or stepPhysics). render draws the matching page. Both call loadResources first,
 * which reads the sine table, the wire model, the track bytes and the coin specs, then the saved
 * settings. Track bytes are read by nextCommand, started by finishStep, animated by playStep and
 * completed by executeStep, all sharing public fields in which positions carry shiftBits fraction
 * bits and angles use 1024 steps per turn.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Painter extends BaseScreen implements CommandListener {
    /**
     * Indexes into params from BaseScreen. loadResources shifts params[paramFriction] left by
     * shiftBits once and copies params[paramKickBase] into both kickBaseX and kickBaseY.
     */
    public byte paramCoinSize = 2;
    public byte paramTopSpeed = 3;
    public byte paramFriction = 4;
    public byte paramTiltY = 5;
    public byte paramTiltX = 6;
    public byte paramDrag = 7;
    public byte paramImpact = 8;
    public byte paramKick = 9;
    public byte paramKickBase = 10;
    public byte paramExit = 11;
    /**
     * Fraction bits of the fixed-point positions, velocities, forces and limits: toFixed(3) is 768
     * and toPixel(768) is 3. toPixel shifts arithmetically, so fixed-point -1 gives pixel -1.
     */
    public int shiftBits = 8;

    /**
     * Size of sprites. During play, entries 0..frameCount-1 hold the loaded coin's frames. On the
     * menu, entry n holds the preview of coin n, so coinCount (5) must not exceed it.
     */
    public int spriteSlots = 8;
    public int maxTailLength = 5;
    public int gridMargin = 6;
    /**
     * Size of the front area of sequence that holds the user recording. Resource tracks start at
     * this offset, and saveSettings stores recordingSize - remainingBytes bytes of it as record 2.
     */
    public int recordingSize = 512;
    public int unitScale = 1;
    public int frameMillis = 20 * unitScale;
    public int minDelay = 5;
    /**
     * Bounce factors out of 1 << restitutionShift (128), so 110 keeps about 86 percent of the
     * speed.
     */
    public int restitutionX = 110;
    public int restitutionY = 110;
    public int restitutionShift = 7;
    public int kickBaseX;
    public int kickBaseY;
    public int kicksPerSecond = 4;
    /**
     * aimLevel runs 0..aimLevels-1. aimLevels equals 1 << aimShift, which kickedSpeed relies on
     * when it multiplies by aimLevel + 1 and then shifts by aimShift.
     */
    public int aimLevels = 8;
    public int aimShift = 3;
    public int zoomShift = 8;
    public int introDuration = 200;
    public int spinDuration = 400;
    public int fadeDuration = 300;
    public int fadeInStart = 300;
    public int labelStart = 300;
    public byte labelTop = 0;
    public byte labelBottom = 1;
    public byte labelCount = 2;
    /**
     * Timer value meaning idle. tick leaves such a timer alone, counts down values below it each
     * tick, and parks values above it for one tick. 3600000 ms is one hour, so real delays must
     * stay below it.
     */
    public int idleMark = 3600000;
    /**
     * Indexes into timers: timerFrame paces page updates, timerPhase ends track commands,
     * timerRepeat drives key auto-repeat, and timerExtra only caps the wait that tick computes.
     */
    public int timerFrame = 0;
    public int timerPhase = 1;
    public int timerRepeat = 2;
    public int timerExtra = 3;
    public int timerCount = 4;
    /**
     * playState values. Only stateRun lets stepPhysics pass frames to playStep. finishStep sets
     * stateWait for commands 2, 3 and 4, and stateIdle at a track end.
     */
    public byte stateIdle = 0;
    public byte stateWait = 1;
    public byte stateRun = 2;
    /**
     * Values compared with prevState. pageTwo makes finishStep take two calls per command, and
     * makes drawGame use the centre and countdown instead of live values. pageOne keeps trackEnded
     * set across playTrack.
     */
    public byte pageIdle = 0;
    public byte pageOne = 1;
    public byte pageTwo = 2;
    public byte menuSide;
    public boolean flagLoaded = false;
    public byte playState = stateIdle;
    public byte prevState = pageIdle;
    public byte helpFlags;
    /**
     * Current page: 0 for the splash and for page-change fades, 1 for the coin carousel and 2 for
     * the game. tick and render both branch on it.
     */
    public byte stage;
    public long[] timers;
    public int baseX;
    public int baseY;
    public int offsetX;
    public int offsetY;
    public Font font;
    /**
     * Top-left of the coin sprite in fixed point. drawGame converts it with toPixel.
     */
    public int posX;
    public int posY;
    public int spriteWidth;
    public int spriteHeight;
    /**
     * Velocity in fixed-point pixels per 1024 ms, since moveStep adds mulFixed(velocity, ms) to
     * the position.
     */
    public int velX;
    public int velY;
    /**
     * Accelerations added per ms through mulFixed. forceZ is a drag that moveStep moves both
     * velocities toward zero by.
     */
    public int forceX;
    public int forceY;
    public int forceZ;
    public int kickX;
    public int kickY;
    /**
     * Fixed-point bounds of posX and posY from computeLimits. stepPhysics bounces off them, and
     * moveCursor lets the target go one sprite past them.
     */
    public int limitRight;
    public int limitBottom;
    public int limitLeft;
    public int limitTop;
    public boolean showCoin;
    public boolean fillCoin;
    public Image[] sprites = new Image[spriteSlots];
    public byte spriteIndex = 0;
    public byte loadedCoin;
    /**
     * Key repeat state: handleKey compares presses within repeatWindow ms, and onKey raises
     * repeatLevel from repeatStep up to repeatMax.
     */
    public int repeatWindow = 300;
    public int lastKey = Integer.MIN_VALUE;
    public long lastKeyTime;
    public int lastAction = Integer.MIN_VALUE;
    public byte repeatStep;
    public byte repeatLevel;
    public byte repeatMax;
    /**
     * Auto-repeat ramps up: repeat level n lasts repeatCounts[n] repeats, with repeatDelays[n] ms
     * between them. repeatLevel must stay below 4.
     */
    public byte[] repeatCounts = new byte[]{1, 4, 6, 0};
    public short[] repeatDelays = new short[]{350, 75, 25, 10};
    public int startIndex = 0;
    /**
     * Twelve playlist bytes, 6 + 5 + 1. The whole array is saved in record 1, so changing its size
     * changes the record layout.
     */
    public int playlistSize = gridMargin + maxTailLength + 1;
    public boolean flagError;
    /**
     * Settings saved in record 1 in the order saveSettings writes them.
     */
    public byte playlistIndex;
    public byte soundOn;
    public byte difficulty;
    public byte helpOn;
    public byte coinIndexSel;
    public byte vibrateOn;
    public int maxDifficulty = 4;
    public byte tailLength;
    /**
     * Track numbers. playlist[playlistIndex] is the track that entering the game and the UP key
     * play.
     */
    public byte[] playlist = new byte[playlistSize];
    public byte trackCount;
    /**
     * Per track, the number of commands and the start offset in sequence. Resource tracks use
     * 0..trackCount-1, and user tracks use the slots after them.
     */
    public byte[] trackCommandCounts;
    public short[] trackOffsets;
    /**
     * sineTable covers a full turn in trigSize (1024) steps, with amplitude 1 << trigShift.
     * trigMask wraps a full turn and trigHalfMask a half turn.
     */
    public int trigShift = 20;
    public int trigSize = 1024;
    /**
     * Fractions of the turn in table steps: 896, 768, 512, 384, 256 and 128.
     */
    public int trigSevenEighths = trigSize * 7 / 8;
    public int trigThreeQuarters = trigSize * 6 / 8;
    public int trigHalf = trigSize * 4 / 8;
    public int trigThreeEighths = trigSize * 3 / 8;
    public int trigQuarter = trigSize * 2 / 8;
    public int trigEighth = trigSize * 1 / 8;
    public int trigMask = trigSize - 1;
    public int trigHalfMask = trigHalf - 1;
    public int trigQuarterMask = trigQuarter - 1;
    public int weightShift = 8;
    public int[] sineTable;
    /**
     * Model layout: vertices 0..7 form the board and 8..12 the aim marker. Edges 0..7 join board
     * vertices, and edges 8..11 join marker vertices.
     */
    public int boardStart = 0;
    public int markerStart = 8;
    public int markerEnd = 13;
    public int boardEdges = 8;
    public int markerEdgeEnd = 12;
    /**
     * decodeValue packs a 14-bit fraction (0..16383) with a 2-bit side code in bits 14 and 15.
     */
    public int dataShift = 14;
    public int dataMask = (1 << dataShift) - 1;
    public boolean recording = false;
    public int precisionShift = 10;
    /**
     * One key step of angle: 32 table steps, a thirty-second of a turn.
     */
    public int stepSize = trigSize / 32;
    public int yawAngle = 0;
    public int tiltAngle = 0;
    public int[] modelX;
    public int[] modelY;
    public int[] modelZ;
    public int[] screenX;
    public int[] screenY;
    public int[] edgeFrom;
    public int[] edgeTo;
    /**
     * Half of the smaller screen side minus 1, set in loadResources. It scales the model and the
     * command 8 aim line.
     */
    public int radius;
    public int centerX;
    public int centerY;
    /**
     * curCommand while no track command runs. nextCommand sets it at the end of a track.
     */
    public byte commandNone = -1;
    public byte[] sequence;
    public int remainingBytes;
    /**
     * cmdDuration of a command 3 that waits for a key. Stored in the short it is -1, and
     * finishStep compares against it to skip the phase timer.
     */
    public byte waitForKey = -1;
    public boolean trackEnded;
    public boolean hasDuration;
    public byte curCommand = commandNone;
    /**
     * Reader state: cmdIndex counts the commands read, cmdCount is the track's total and cmdPos is
     * the next byte in sequence.
     */
    public byte cmdIndex;
    public byte cmdCount;
    public short cmdPos;
    public int animStartX;
    public int animStartY;
    public int animDeltaX;
    public int animDeltaY;
    public int moveStartX;
    public int moveStartY;
    public int moveDeltaX;
    public int moveDeltaY;
    public int aimAngle;
    public int aimLevel;
    public int kickPeriod;
    public int kickTimer;
    public long cmdStartTime;
    public short cmdDuration;
    public boolean stepStarted;
    public byte editTrack;
    public byte editEntry;
    /**
     * Countdown in tenths, shown when prevState is pageTwo. The # and 9 keys move it within
     * countMin..countMax.
     */
    public byte countdown;
    public byte countMin;
    public byte countMax;
    /**
     * Pixel coordinates. moveCursor and command 7 use them as a position, and aimAt overwrites
     * them with an aim vector relative to the screen centre.
     */
    public int targetX;
    public int targetY;
    public byte editCommand;
    public boolean flagMenu;
    public int menuOne = 1;
    public byte selectMode;
    public byte selectArg;
    public int panelWidth;
    public int panelHeight;
    public String labelText2;
    public boolean flagRedraw;
    /**
     * Two label lines indexed by labelTop and labelBottom, created in loadResources.
     */
    public TextLine[] labelSlots = new TextLine[labelCount];
    public TextSpec[] coinSlots;
    public byte coinCount;
    public byte coinPrevSel;
    /**
     * Wheel rotation in table steps. sortByAngle sets it, and getSlotAngle subtracts it from each
     * slot angle.
     */
    public short wheelOffset;
    /**
     * Milliseconds since the last selection change. drawMenu also uses its bit value 512 to blink
     * the cursor.
     */
    public int phaseTime;
    public Image logoImage;
    public int logoX;
    public int xWidth;
    public int lineGap;
    public boolean fadeInDue;
    public boolean labelsDue;
    public boolean wheelTurning;
    private boolean loaded = false;
    public long nowMillis;
    public long frameDelta;
    public boolean flagHold;
    /**
     * Milliseconds per splash stage, stages 1 to 5 in order.
     */
    public short[] stageDurations = new short[]{500, 6000, 300, 6000, 300};
    public byte stageIndex;
    public Image splashImage;
    public boolean firstFrame;
    public byte targetStage;
    public int barWidth;
    public int barHeight;
    public int bgColor;
    public int fgColor;
    public int fromColor;
    public int toColor;
    public int elapsed;
    public int duration;
    public boolean frictionY;
    public boolean frictionX;
    public int oldX;
    public int oldY;
    public int prevVelX;
    public int prevVelY;
    /**
     * Time of the previous frame, shared by update, updateCarousel and stepPhysics. 0 means there
     * is no previous frame; scheduleRedraw and enterScene set it.
     */
    public long lastFrameTime = 0;
    public int spriteStep = 1;

    /**
     * Adds a quarter turn, so sineTable[cosineIndex(a)] is the cosine of a. Example: cosineIndex(0)
     * is 256, the peak.
     */
    private final int cosineIndex(int angle) {
        // + binds tighter than &, so this is (angle + 256) & 1023. Example: 900 gives 132.
        return angle + trigQuarter & trigMask;
    }

    private final int toFixed(int value) {
        return value << shiftBits;
    }

    private final int toPixel(int value) {
        return value >> shiftBits;
    }

    /**
     * Drops 10 bits, so a per-1024-ms rate times a time in ms gives the amount for that time:
     * mulFixed(2048, 20) is 40.
     */
    private final int mulFixed(int value, int factor) {
        return value * factor >> 10;
    }

    private final void setTimer(int index, long value) {
        timers[index] = value;
    }

    private final void resetTimer(int index) {
        // Marks the timer idle. tick neither counts it down nor fires it until setTimer or
        // setTimerValue arms it again.
        timers[index] = idleMark;
    }

    private final int lerp(int t, int to, int from) {
        // Returns from at t 0 and to at t 1; note that to comes before from. drawGame passes 0 or
        // 1 to pick one of two values: lerp(1, W - 1, 1) is W - 1.
        return from + (to - from) * t;
    }

    /**
     * helpOn is 0 or 1, so helpFlags is 0 or 3. Bit value 1 keeps waiting commands running in
     * finishStep, and bit value 2 draws the board wireframe in drawGame.
     */
    private final void updateFlags() {
        helpFlags = (byte)(3 * helpOn);
    }

    public int getStart() {
        // User tracks start right after the resource tracks, so the first user slot equals
        // trackCount.
        return trackCount;
    }

    /**
     * User track slots run from getStart() to getEnd() inclusive, which is tailLength + 1 entries.
     * loadResources allocates maxTailLength + 1 of them, so tailLength must not exceed
     * maxTailLength (5).
     */
    public int getEnd() {
        return trackCount + tailLength;
    }

    /**
     * Steps the splash. Odd stages fade colours in update; even stages show an image until a key
     * or their time runs out. Once stageIndex is 5, later calls no longer advance it but enter the
     * page held in targetStage. setStage relies on this to finish its fade.
     */
    public synchronized void advanceStage() {
        if (stageIndex == 5) {
            stage = targetStage;
            switch (stage) {
            // Entering the menu: coinPrevSel -1 makes updateCarousel treat the current coin as a
            // fresh selection with no old coin to fade out.
            case 1:
                labelText2 = StringTable.get(41);
                coinPrevSel = -1;
                selectCoin(coinIndexSel);
                break;
            // Entering the game: the selected playlist track starts from its first command.
            case 2:
                labelText2 = StringTable.get(37);
                playTrack(playlist[playlistIndex], 0);
                break;
            }
            return;
        }
        // Each stage drops the previous stage's image before stages 2 and 4 load their own.
        splashImage = null;
        stageIndex++;
        switch (stageIndex) {
        // Stage 1 fades the bar colour from fromColor to toColor while update grows the bar.
        case 1:
            fromColor = 2900274;
            toColor = 16777215;
            fgColor = 0;
            break;
        case 2:
            splashImage = BaseScreen.loadImage("logo");
            bgColor = 16777215;
            break;
        case 3:
            fromColor = 16777215;
            toColor = 2900274;
            break;
        case 4:
            splashImage = BaseScreen.loadImage("title");
            bgColor = 0;
            break;
        // Stage 5 fades the background to black and sets targetStage 1, so its end enters the
        // menu.
        case 5:
            fromColor = 2900274;
            toColor = 0;
            targetStage = 1;
            break; }
        // stageDurations is indexed from 0: stage 1 lasts 500 ms, the image stages 2 and 4 last
        // 6000 ms, and the fades 3 and 5 last 300 ms.
        duration = stageDurations[stageIndex - 1];
        elapsed = 0;
    }

    /**
     * Drives splash and page-transition fades. The first frame after setStage only records the
     * time, so a stale lastFrameTime from the previous page is not counted.
     */
    public void update(long now) {
        // A lastFrameTime of 0, as scheduleRedraw leaves it, gives a delta of one frameMillis
        // instead of the time since the epoch.
        int delta = (lastFrameTime == 0
                     ? frameMillis
                     : (int) (now - lastFrameTime));
        lastFrameTime = now;
        if (firstFrame) {
            firstFrame = false;
            return;
        }
        // The clamp lets the last frame reach duration exactly, which is the test that calls
        // advanceStage below.
        elapsed += delta;
        if (elapsed > duration)
            elapsed = duration;
        // Odd stageIndex values fade. During setStage fades stageIndex stays 5, so those fades
        // also colour the background here.
        if ((stageIndex & 1) != 0) {
            int color
                = mixColor(fromColor, toColor, 256 * elapsed / duration);
            if (stageIndex == 1) {
                // The bar reaches full height at the end and full width at half the time, and
                // keeps widening past the screen. With duration 500, elapsed 125 and width 240,
                // barWidth is 120.
                barHeight = Main.screenHeight * elapsed / duration;
                barWidth = Main.screenWidth * (elapsed << 1) / duration;
                fgColor = color;
            } else
                bgColor = color;
        }
        // For the image stages this ends the stage when time runs out; handleKey can end it
        // earlier.
        if (elapsed == duration)
            advanceStage();
    }

    public int scale(int value, int sine) {
        // Maps a sine value in -2^20..2^20 to 0..value: sine 0 gives half, and the peak gives all
        // of it. scale(176, 0) is 88.
        return value * (sine + (1 << trigShift)) >> trigShift + 1;
    }

    public int getSlotAngle(int slot) {
        // The slot whose slotAngle equals wheelOffset lands on trigQuarter, where the sine peaks,
        // so drawMenu draws it lowest, largest and brightest.
        return coinSlots[slot].slotAngle + trigQuarter - wheelOffset & trigMask;
    }

    public void loadResources() {
        // Runs its body once. tick and render both call it on every frame.
        if (!loaded) {
            loaded = true;
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
            // When mustExit says so, the MIDlet is ended before any resource is read.
            if (mustExit(paramExit)) {
                Main.instance.notifyDestroyed();
                return;
            }
            // Friction moves into fixed point here. The loaded flag keeps this shift from
            // happening twice.
            params[paramFriction] <<= shiftBits;
            kickBaseX = params[paramKickBase];
            kickBaseY = params[paramKickBase];
            try {
                // only a quarter of the sine table is stored, the rest is mirrored
                DataInputStream sineStream
                    = new DataInputStream(getClass().getResourceAsStream("/sine"));
                sineTable = new int[trigSize];
                sineTable[0] = 0;
                // Each stored value for index i fills i and 512 - i, and its negative fills 1024 -
                // i and 512 + i. At i = 256 both of the first pair are index 256.
                for (int index = 1; index <= trigQuarter; index++) {
                    sineTable[index] = sineTable[trigHalf - index]
                                     = sineStream.readInt();
                    sineTable[trigSize - index]
                        = sineTable[trigHalf + index]
                        = -sineTable[index];
                }
                sineStream.close();
                DataInputStream modelStream
                    = new DataInputStream(getClass().getResourceAsStream("/xyz"));
                // The short holds the vertex count in its high byte and the edge count in its low
                // byte.
                short counts = modelStream.readShort();
                int edgeCount = counts & 0xff;
                edgeFrom = new int[edgeCount];
                edgeTo = new int[edgeCount];
                int vertexCount = counts >> 8;
                modelX = new int[vertexCount];
                modelY = new int[vertexCount];
                modelZ = new int[vertexCount];
                screenX = new int[vertexCount];
                screenY = new int[vertexCount];
                for (int vertex = 0; vertex < modelX.length; vertex++) {
                    modelX[vertex] = modelStream.readShort();
                    modelY[vertex] = modelStream.readShort();
                    modelZ[vertex] = modelStream.readShort();
                }
                for (int edge = 0; edge < edgeFrom.length; edge++) {
                    // Edge ends are vertex indexes read as signed bytes.
                    edgeFrom[edge] = modelStream.readByte();
                    edgeTo[edge] = modelStream.readByte();
                }
                modelStream.close();
                InputStream inputstream
                    = getClass().getResourceAsStream("/sd");
                // The /sd stream holds the track count, then a command count and a byte length for
                // each track, then all the track bytes in order.
                trackCount = (byte)inputstream.read();
                // Room for the resource tracks plus maxTailLength + 1 user tracks after them.
                int trackSlots = 1 + maxTailLength + trackCount;
                trackCommandCounts = new byte[trackSlots];
                trackOffsets = new short[trackSlots];
                int total = 0;
                // Offsets accumulate, so track n starts at 512 plus the lengths of tracks 0..n-1.
                for (int track = startIndex;
                     track < startIndex + trackCount; track++) {
                    trackCommandCounts[track] = (byte)inputstream.read();
                    // Resource tracks sit after the first recordingSize (512) bytes of sequence.
                    // That front area holds the user recording loaded from record 2.
                    trackOffsets[track] = (short)(recordingSize + total);
                    total += inputstream.read();
                }
                sequence = new byte[recordingSize + total];
                // Copies all resource track bytes in one read into the area behind the recording.
                inputstream.read(sequence, recordingSize, total);
                inputstream.close();
                coinCount = 5;
                coinSlots = new TextSpec[coinCount];
                for (int slot = 0; slot < coinCount; slot++) {
                    TextSpec spec;
                    coinSlots[slot] = spec = new TextSpec();
                    initCoin(spec, slot);
                    // Scales the nominal size by (params[paramCoinSize] + 1) / 254. With
                    // params[paramCoinSize] at 253, a size of 205 stays 205.
                    spec.size = spec.size * (params[paramCoinSize] + 1) / 254;
                    // A coin with frames gets 2..9 flips. If its frame 0 image is missing, it is
                    // treated as a coin without frames.
                    if (spec.frameCount > 0) {
                        spec.flipsLeft = (byte) (2 + randomInt(8));
                        if (getClass().getResourceAsStream(spec.imagePrefix + "0.png") == null) {
                            spec.frameCount = 0;
                            spec.flipsLeft = 0;
                        }
                    }
                    // Slots are spread backwards over a turn: slot 0 at 1024 (wrapped later to 0),
                    // slot 1 at 820, down to slot 4 at 205.
                    spec.slotAngle = trigSize - trigSize * slot / coinCount;
                    // order starts as the identity; sortByAngle later permutes it into drawing
                    // order.
                    spec.order = (byte)slot;
                    spec.fadeState = 0;
                    spec.color = 10282673;
                }
            } catch (Exception exception) {
                /* empty */
            }
            baseX = (short)Main.screenWidth;
            baseY = (short)Main.screenHeight;
            if (Main.screenWidth == 0) {
                Main.screenWidth = (short)baseX;
                Main.screenHeight = (short)baseY;
            }
            offsetX = (short)(baseX - Main.screenWidth >> 1);
            offsetY = (short)(baseY - Main.screenHeight >> 1);
            // The screen centre is the origin for the projected model in drawGame.
            centerX = Main.screenWidth >> 1;
            centerY = Main.screenHeight >> 1;
            // Example: a 240 by 320 screen gives radius 119.
            radius = Main.screenWidth;
            if (radius > Main.screenHeight)
                radius = Main.screenHeight;
            radius = (radius >> 1) - 1;
            int vertex = modelX.length;
            // Model coordinates are in 1024ths of radius. Each z is also shifted down by radius
            // before rotation.
            while (--vertex >= 0) {
                modelX[vertex] = modelX[vertex] * radius >> precisionShift;
                modelY[vertex] = modelY[vertex] * radius >> precisionShift;
                modelZ[vertex] = ((modelZ[vertex] * radius >> precisionShift)
                             - radius);
            }
            int fontHeight = font.getHeight();
            xWidth = font.charWidth('x');
            // lineGap is a quarter of the font height and sets the height of the blinking cursor
            // in drawMenu. xWidth sets its width and the label margins.
            lineGap = fontHeight / 4;
            for (int slot = labelCount - 1; slot >= 0; slot--)
                labelSlots[slot] = new TextLine(this);
            // The bottom label sits one 'x' width above the screen bottom, and the top label one
            // font height plus 4 pixels above that.
            int bottomY = Main.screenHeight - xWidth;
            labelSlots[labelBottom].textY = bottomY;
            labelSlots[labelTop].textY = bottomY - fontHeight - 4;
            panelHeight = xWidth * 3 / 2;
            panelWidth = font.getHeight() + xWidth * 2;
            // All four timers start idle.
            timers = new long[timerCount];
            int timer = timerCount;
            while (--timer >= 0)
                timers[timer] = idleMark;
            // Runs last, because it writes into trackCommandCounts, trackOffsets and sequence,
            // which are allocated above.
            loadSettings();
        }
    }

    public void setLogo(boolean show) {
        // Hiding the logo also drops every sprite image; showing it again reloads the coin
        // previews.
        if (!show) {
            logoImage = null;
            int i = spriteSlots;
            while (--i >= 0)
                sprites[i] = null;
        } else if (logoImage == null) {
            logoImage = BaseScreen.loadImage("s");
            // Centres the logo horizontally.
            logoX = (Main.screenWidth - logoImage.getWidth()) / 2;
            loadPreviews();
        }
    }

    public void restart(boolean firstStart) {
        // setStage(1) leaves stage 0 and targetStage 1. With stageIndex 5, advanceStage then
        // enters the menu at once, so neither splash nor fade is shown.
        setStage(1);
        stageIndex = 5;
        advanceStage();
    }

    public void tick() {
        loadResources();
        // frameDelta is the time since the previous tick, and the whole of it is taken from each
        // running timer.
        frameDelta = nowMillis;
        nowMillis = System.currentTimeMillis();
        frameDelta = nowMillis - frameDelta;
        // Idle timers (exactly idleMark) are left unchanged. Parked timers only lose the mark.
        for (int timer = timerCount - 1; timer >= 0; timer--) {
            long l = timers[timer];
            if (l < idleMark)
                timers[timer] -= frameDelta;
            else if (l > idleMark)
                timers[timer] -= idleMark;
        }
        if (timers[timerPhase] <= 0L)
            finishStep();
        if (timers[timerRepeat] <= 0L)
            onKey(lastAction, false);
        // The frame timer runs the update of the current page: physics in the game, the wheel on
        // the menu, and fades otherwise.
        if (timers[timerFrame] <= 0L) {
            if (stage == 2)
                stepPhysics(nowMillis);
            else if (stage == 1)
                updateCarousel(nowMillis);
            else
                update(nowMillis);
            // Reschedules from the overdue amount so frames keep their pace: -3 becomes 17 with
            // frameMillis 20. A late frame still waits at least minDelay (5). A timer the update
            // set idle stays idle.
            if (timers[timerFrame] != idleMark) {
                long l = timers[timerFrame] + frameMillis;
                if (l < minDelay)
                    l = minDelay;
                timers[timerFrame] = l;
            }
        }
        // Finds the shortest pending wait, capped at frameMillis while timerExtra is active.
        // Expired timers are set idle here, so each fires once per arming.
        long l = idleMark;
        if (timers[timerExtra] != idleMark)
            l = frameMillis;
        for (int timer = timerCount - 1; timer >= 0; timer--) {
            if (timers[timer] <= 0L)
                resetTimer(timer);
            else if (timers[timer] < l)
                l = timers[timer];
        }
        if (l == idleMark || flagHold)
            l = 0L;
    }

    public void render(Graphics graphics) {
        loadResources();
        try {
            graphics.setFont(font);
            // Page 2 draws the game, page 1 the carousel, and page 0 the splash or a page-change
            // fade.
            if (stage == 2)
                drawGame(graphics);
            else if (stage == 1)
                drawMenu(graphics);
            else
                drawSplash(graphics);
        } catch (Exception exception) {
            /* empty */
        }
    }

    public boolean loadSettings() {
        RecordStore recordstore = null;
        DataInputStream datainputstream = null;
        // Defaults kept if record 1 cannot be read: the whole recording area is free and
        // difficulty is 3.
        remainingBytes = recordingSize;
        difficulty = 3;
        try {
            try {
                // Record 1 follows saveSettings field for field; changing one means changing the
                // other the same way.
                recordstore = RecordStore.openRecordStore("cfg", false);
                byte[] record = recordstore.getRecord(1);
                datainputstream
                    = new DataInputStream(new ByteArrayInputStream(record));
                playlistIndex = datainputstream.readByte();
                difficulty = datainputstream.readByte();
                lockEnabled = datainputstream.readByte();
                coinIndexSel = datainputstream.readByte();
                soundOn = datainputstream.readByte();
                vibrateOn = datainputstream.readByte();
                // Only bit value 2 of the stored mode is kept.
                selectMode = (byte)(datainputstream.readByte() & 2);
                datainputstream.read(playlist);
                datainputstream.read(lockCode);
                // The user track table follows: tailLength + 1 entries from getStart() to
                // getEnd(), each a count byte and an offset short.
                tailLength = datainputstream.readByte();
                int i = getStart();
                while (true) {
                    trackCommandCounts[i] = datainputstream.readByte();
                    trackOffsets[i] = datainputstream.readShort();
                    if (i == getEnd())
                        break;
                    i++;
                }
                // With sound off, the selection falls back to entry 0 of playlist.
                if (soundOn == 0)
                    playlistIndex = 0;
                try {
                    // Record 2 fills the front of sequence, and remainingBytes is what is left of
                    // the recordingSize area. saveSettings writes only the used part, so the record
                    // fits there. A missing record 2 leaves remainingBytes at recordingSize.
                    remainingBytes
                        -= recordstore.getRecord(2, sequence, 0);
                } catch (Exception exception) {
                    /* empty */
                }
            } finally {
                if (recordstore != null) {
                    recordstore.closeRecordStore();
                    datainputstream.close();
                }
            }
        } catch (Exception exception) {
            // Any failure, including a store that does not exist yet on first run, resets sound,
            // vibration, the playlist position, the first user track and the lock code's first
            // byte, and sets flagError, which is also returned.
            exception.printStackTrace();
            vibrateOn = 0;
            soundOn = 0;
            playlistIndex = 0;
            trackCommandCounts[getStart()] = lockCode[0] = 0;
            tailLength = 0;
            flagError = true;
        }
        return flagError;
    }

    public void saveSettings() {
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream
            = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream
            = new DataOutputStream(byteArrayOutputStream);
        try {
            // Writes record 1 in the exact order that loadSettings reads it.
            dataoutputstream.writeByte(playlistIndex);
            dataoutputstream.writeByte(difficulty);
            dataoutputstream.writeByte(lockEnabled);
            dataoutputstream.writeByte(coinIndexSel);
            dataoutputstream.writeByte(soundOn);
            dataoutputstream.writeByte(vibrateOn);
            dataoutputstream.writeByte(selectMode);
            dataoutputstream.write(playlist);
            dataoutputstream.write(lockCode);
            dataoutputstream.writeByte(tailLength);
            int i = getStart();
            while (true) {
                dataoutputstream.writeByte(trackCommandCounts[i]);
                dataoutputstream.writeShort(trackOffsets[i]);
                if (i == getEnd())
                    break;
                i++;
            }
            bytes = byteArrayOutputStream.toByteArray();
            dataoutputstream.close();
        } catch (IOException ioexception) {
            /* empty */
        }
        try {
            if (bytes != null) {
                RecordStore recordstore = RecordStore.openRecordStore("cfg", true);
                try {
                    int currentNumRecords
                        = recordstore.getNumRecords();
                    // Adds empty records until two exist, so that record IDs 1 and 2 can be set.
                    // RMS numbers the first record of a new store 1.
                    for (int m = currentNumRecords; m < 2; m++)
                        recordstore.addRecord(null, 0, 0);
                    // Only the used front of sequence is stored: with remainingBytes 400, record 2
                    // gets 112 bytes.
                    int written
                        = recordingSize - remainingBytes;
                    recordstore.setRecord(1, bytes, 0, bytes.length);
                    recordstore.setRecord(2, sequence, 0, written);
                } finally {
                    recordstore.closeRecordStore();
                }
            }
        } catch (Exception exception) {
            /* empty */
        }
    }

    public void setLabel(int slot, String labelText, int color) {
        TextLine textline = labelSlots[slot];
        // Slot 1 (labelBottom) uses a different prefix. prefixLength marks where labelText starts
        // in text.
        String prefix = StringTable.get(16);
        if (slot == 1)
            prefix = StringTable.get(143);
        textline.prefixLength = prefix.length();
        textline.text = prefix + labelText;
        textline.valueColor = color;
        // Each label gets a random charMillis of 50..79.
        textline.charMillis = 50 + randomInt(30);
        textline.startX = xWidth;
        textline.anchor = Graphics.BOTTOM | Graphics.LEFT;
        textline.scale = 1;
        // A non-zero menuSide mirrors the label to the right edge: right anchor, x at the width
        // minus one 'x', and scale -1.
        if (menuSide != 0) {
            textline.scale = -1;
            textline.anchor = Graphics.BOTTOM | Graphics.RIGHT;
            textline.startX = Main.screenWidth - xWidth;
        }
    }

    /**
     * Animates the menu wheel. A change of selection restarts the phase: the old coin fades out,
     * the wheel turns to the new coin over spinDuration, the new coin fades in from
     * fadeInStart, and its labels appear from labelStart.
     */
    public void updateCarousel(long now) {
        // The first frame after lastFrameTime was cleared adds no time.
        int delta = (int)(now - lastFrameTime);
        if (lastFrameTime == 0L)
            delta = 0;
        lastFrameTime = now;
        if (coinIndexSel != coinPrevSel) {
            // With no old coin (coinPrevSel -1) phaseTime jumps to 250, so the wheel starts 250 of
            // its 400 ms along and the fade-in and labels follow 50 ms later. With an old coin it
            // advances one frame.
            delta = fadeInStart - 50;
            if (coinPrevSel != -1) {
                TextSpec textspec = coinSlots[coinPrevSel];
                // The old coin fades out over fadeDuration.
                textspec.fadeTime = fadeDuration;
                textspec.fadeState = 2;
                textspec.fadeFrom = 16777215;
                textspec.fadeTo = 2900274;
                // Coins with frames are drawn filled during the fade instead of as their preview
                // image.
                if (textspec.frameCount > 0)
                    textspec.drawMode = 1;
                delta = frameMillis;
            }
            labelsDue = true;
            fadeInDue = true;
            wheelTurning = true;
            coinPrevSel = coinIndexSel;
            phaseTime = 0;
            // The turn runs from the current wheel offset to the new coin's slotAngle.
            animStartY = wheelOffset;
            // Example: from 100 to 820 is +720, which the wrap below turns into -304.
            animDeltaY
                = coinSlots[coinPrevSel].slotAngle - animStartY;
            // take the shorter way round the wheel
            if (animDeltaY > trigHalf)
                animDeltaY -= trigSize;
            else if (animDeltaY < -trigHalf)
                animDeltaY = trigSize + animDeltaY;
        }
        phaseTime += delta;
        if (wheelTurning) {
            int time = phaseTime;
            // The turn ends exactly on the target offset, after which the wheel stops updating.
            if (time >= spinDuration) {
                time = spinDuration;
                wheelTurning = false;
            }
            // At time 200 of 400 the offset is halfway along the turn. sortByAngle stores it and
            // reorders drawing.
            sortByAngle(animStartY + animDeltaY * time / spinDuration
                        & trigMask);
        }
        // coinPrevSel now equals the current selection.
        TextSpec textspec = coinSlots[coinPrevSel];
        if (fadeInDue && phaseTime >= fadeInStart) {
            // Shortened by how late this frame is, so the fade still ends at fadeInStart +
            // fadeDuration. At phaseTime 320 it lasts 280 ms.
            textspec.fadeTime = fadeDuration + fadeInStart - phaseTime;
            textspec.fadeState = 1;
            textspec.drawMode = 1;
            textspec.fadeFrom = 2900274;
            textspec.fadeTo = 16777215;
            fadeInDue = false;
        }
        // The bottom label shows the coin's flips and takes a second colour when none are left.
        if (labelsDue && phaseTime >= labelStart) {
            setLabel(labelTop, textspec.label, 11403204);
            setLabel(labelBottom, String.valueOf(textspec.flipsLeft),
                     textspec.flipsLeft > 0 ? 11403204 : 13179215);
            labelsDue = false;
        }
        // Counts every fading coin down by the frame time.
        int slot = coinCount;
        while (--slot >= 0) {
            TextSpec fading = coinSlots[slot];
            if (fading.fadeState != 0) {
                fading.fadeTime -= delta;
                // At the end of a fade-in, a coin with frames switches to its preview image, and
                // one without stays an outline in a distinct colour. At the end of a fade-out, it
                // is an outline again.
                if (fading.fadeTime <= 0) {
                    fading.fadeTime = 0;
                    switch (fading.fadeState) {
                    case 1:
                        fading.fadeState = 0;
                        fading.drawMode = 2;
                        if (fading.frameCount == 0) {
                            fading.drawMode = 0;
                            fading.color = 8392754;
                        }
                        break;
                    case 2:
                        fading.fadeState = 0;
                        fading.drawMode = 0;
                        // The selected coin keeps its colour, so a FIRE flash on a frameless coin
                        // leaves it in that colour.
                        if (slot != coinPrevSel)
                            fading.color = 10282673;
                        break; }
                }
                // Example: fadeTime 150 of 300 gives a mix factor of 128, the midpoint.
                switch (fading.fadeState) {
                case 1:
                case 2:
                    // The colour starts at fadeFrom and moves to fadeTo as fadeTime runs down to
                    // 0.
                    fading.color
                        = mixColor(fading.fadeTo, fading.fadeFrom,
                                   256 * fading.fadeTime / fadeDuration);
                    break; }
            }
        }
    }

    public void drawGame(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        if (showCoin) {
            if (!fillCoin) {
                // Falls back to lower frame indexes until one is loaded. This relies on
                // sprites[0], which enterScene loads.
                while (sprites[spriteIndex] == null)
                    spriteIndex--;
                g.drawImage(sprites[spriteIndex], toPixel(posX),
                            toPixel(posY), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(fgColor);
                g.fillArc(toPixel(posX), toPixel(posY),
                          spriteWidth, spriteHeight, 0, 360);
            }
        }
        if (helpFlags != 0) {
            // The board is drawn when help bit value 2 is set or while a command 5 tilts it.
            if ((helpFlags & 2) != 0 || curCommand == 5) {
                g.setColor(15597568);
                // The board outline changes colour once tiltAngle passes trigQuarter, or when it
                // sits exactly on it with yawAngle in the upper half of the turn.
                if (tiltAngle > trigQuarter || (tiltAngle == trigQuarter && yawAngle >= trigHalf))
                    g.setColor(0);
                // Board edges run between projected vertices, offset to the screen centre.
                for (int edge = 0; edge < boardEdges; edge++)
                    g.drawLine(screenX[edgeFrom[edge]] + centerX,
                               screenY[edgeFrom[edge]] + centerY,
                               screenX[edgeTo[edge]] + centerX,
                               screenY[edgeTo[edge]] + centerY);
            }
            switch (curCommand) {
            // Command 6 shows the aim marker edges 8..11.
            case 6:
                g.setColor(255);
                for (int edge = boardEdges; edge < markerEdgeEnd; edge++)
                    g.drawLine(screenX[edgeFrom[edge]] + centerX,
                               screenY[edgeFrom[edge]] + centerY,
                               screenX[edgeTo[edge]] + centerX,
                               screenY[edgeTo[edge]] + centerY);
                break;
            // Command 7 frames the screen and draws a line from the coin centre, or from the
            // screen centre when prevState is pageTwo, to the target sprite's centre.
            case 7: {
                g.setColor(8913151);
                g.drawRect(0, 0, Main.screenWidth - 1, Main.screenHeight - 1);
                int fromX = centerX;
                int fromY = centerY;
                if (prevState != pageTwo) {
                    fromX = toPixel(posX) + (spriteWidth >> 1);
                    fromY = toPixel(posY) + (spriteHeight >> 1);
                }
                g.drawLine(fromX, fromY,
                           targetX + (spriteWidth >> 1),
                           targetY + (spriteHeight >> 1));
                break;
            }
            // aimAt overwrites targetX and targetY with the aim vector at full radius, scaled by
            // aimLevel.
            case 8:
                g.setColor(52224);
                aimAt(radius);
                g.drawLine(centerX, centerY,
                           centerX + targetX,
                           centerY + targetY);
                break; }
            g.setColor(0);
            // Example: a 3500 ms command 1230 ms in shows 22 tenths as "2.2".
            if (curCommand != commandNone && hasDuration) {
                int tenths = countdown;
                if (prevState != pageTwo) {
                    tenths = (int)((cmdDuration - (nowMillis - cmdStartTime)) / 100L);
                    if (tenths < 0)
                        tenths = 0;
                }
                // menuSide 0 anchors the text top-right at the right edge; menuSide 1 anchors it
                // top-left at x 1. This only works for menuSide 0 or 1.
                g.drawString(tenths / 10 + "." + tenths % 10 + " " + StringTable.get(76), lerp(menuSide ^ 1, Main.screenWidth - 1, 1), 1, Graphics.TOP | lerp(menuSide, Graphics.LEFT, Graphics.RIGHT));
            }
        }
    }

    public void drawMenu(Graphics g) {
        // ellipseHeight is the vertical half-axis of the wheel; the horizontal half-axis is 2 *
        // gridStep.
        int ellipseHeight = params[paramCoinSize] >> 2;
        // A quarter of the smaller screen side: 240 by 320 gives 60.
        int gridStep = centerY >> 1;
        if (centerX < centerY)
            gridStep = centerX >> 1;
        g.setColor(0);
        g.fillRect(0, 0, Main.screenWidth, Main.screenHeight);
        g.setColor(2109220);
        // The offset by centerX % gridStep makes one line pass through the centre.
        for (int x = centerX % gridStep; x < Main.screenWidth; x += gridStep)
            g.drawLine(x, 0, x, Main.screenHeight);
        for (int y = centerY % gridStep; y < Main.screenHeight; y += gridStep)
            g.drawLine(0, y, Main.screenWidth, y);
        g.drawRect(1, 1, Main.screenWidth - 3, Main.screenHeight - 3);
        // Draws in sorted order, from the smallest sine to the largest, so nearer coins cover
        // farther ones.
        for (int slot = 0; slot < coinCount; slot++) {
            byte coinIdx = coinSlots[slot].order;
            int angle = getSlotAngle(coinIdx);
            int sinX = sineTable[cosineIndex(angle)];
            int sinY = sineTable[angle];
            int px = (gridStep * 2 * sinX >> trigShift) + centerX;
            int py = (ellipseHeight * sinY >> trigShift) + centerY - ellipseHeight;
            // The brightness factor runs from 80 at the back to 256 at the front.
            g.setColor(mixColor(0, coinSlots[coinIdx].color, 80 + scale(176, sinY)));
            // Size runs from 5/8 of the coin size at the back to the full size at the front: size
            // 205 gives 128 up to 205.
            int size = coinSlots[coinIdx].size * 5 + scale(coinSlots[coinIdx].size * 3, sinY) >> 3;
            int ox = px - (size >> 1);
            int oy = py - (size >> 1);
            // drawMode 0 draws an outline, 1 a filled circle and 2 the preview image that
            // loadPreviews put in sprites.
            switch (coinSlots[coinIdx].drawMode) {
            case 0:
                g.drawArc(ox, oy, size, size, 0, 360);
                break;
            case 1:
                g.fillArc(ox, oy, size, size, 0, 360);
                break;
            case 2:
                g.drawImage(sprites[coinIdx], ox, oy, Graphics.TOP | Graphics.LEFT);
                break;
            }
        }
        g.drawImage(logoImage, logoX, xWidth - 2, Graphics.TOP | Graphics.LEFT);
        // Before labelStart the current labels are drawn whole, in a colour moving across the
        // fade. After it, layoutText gets the time since labelStart.
        if (phaseTime < labelStart) {
            int color = mixColor(16777215, 2900274, 256 * phaseTime / labelStart);
            labelSlots[labelTop].drawLine(color, g);
            labelSlots[labelBottom].drawLine(color, g);
        } else {
            int time = phaseTime - labelStart;
            // The single & makes both labels lay out on every frame; the cursor block needs both
            // results true.
            if (labelSlots[labelTop].layoutText(time, g)
                & labelSlots[labelBottom].layoutText(time, g)) {
                // Bit value 512 of phaseTime blinks the cursor, 512 ms on and 512 ms off.
                if ((phaseTime & 512) != 0)
                    g.fillRect(labelSlots[labelBottom].cursorX + 1 - menuSide * (xWidth + 2), labelSlots[labelBottom].textY - lineGap, xWidth, lineGap);
            }
        }
    }

    public void handleKey(int keyCode, Canvas canvas, SplashController splash) {
        long now = System.currentTimeMillis();
        // Clears lastAction, so a pending repeat tick only stops the repeat timer.
        lastAction = Integer.MIN_VALUE;
        // A second press of the same key within repeatWindow stores lastKeyTime 0, so a third
        // press is not seen as a repeat.
        if ((lastKey == keyCode) && (now - lastKeyTime <= repeatWindow)) {
            now = 0L;
        }
        lastKeyTime = now;
        lastKey = keyCode;
        int gameAction = canvas.getGameAction(keyCode);
        // During the splash only the image stages (even stageIndex) react to keys. Fades,
        // including page-change fades at stageIndex 5, ignore them.
        if (stage == 0) {
            if ((stageIndex & 1) == 0)
                advanceStage();
        } else {
            // Outside the game, or when selectArg is menuOne, any key sets flagRedraw.
            if (stage != 2 || selectArg == menuOne)
                flagRedraw = true;
            // The carousel takes all its keys through handleAction.
            if (stage == 1) {
                handleAction(keyCode, gameAction);
                return;
            }
            // The menu key leaves the game for the carousel.
            if (keyCode == Main.menuKey) {
                setStage(1);
                return;
            }
            // DOWN toggles the wireframe when help is on or prevState is non-zero.
            if ((helpOn | prevState) != 0 && gameAction == Canvas.DOWN) {
                // This flips helpFlags between 0 and 3 without changing helpOn; updateFlags sets
                // it back from helpOn.
                helpFlags = (helpFlags != (byte)0) ? (byte)0 : (byte)3;
                onChanged();
                return;
            }
            // UP restarts the selected track. Otherwise a key ends a command 3 wait.
            if (gameAction == Canvas.UP)
                playTrack(playlist[playlistIndex], 0);
            else if (curCommand == 3)
                finishStep();
        }
    }

    public void keyReleased(int keyCode, Canvas canvas) {
        resetTimer(timerRepeat);
        lastAction = Integer.MIN_VALUE;
    }

    /**
     * Handles a key or an auto-repeat tick. The command cases take Canvas game actions.
     */
    public void onKey(int keyCode, boolean jump) {
        boolean changed = true;
        switch (keyCode) {
        // The repeat timer passes MIN_VALUE when no action is held, and that only stops the timer.
        case Integer.MIN_VALUE:
            resetTimer(timerRepeat);
            return;
        // The # and 9 keys step the countdown down and up, wrapping between countMin and countMax.
        case Canvas.KEY_POUND:
        case Canvas.KEY_NUM9:
            if (hasDuration) {
                // Net -1 for # and +1 for 9. Example: with countMax 9 and countdown 9, key 9 wraps
                // to countMin.
                --countdown;
                if (keyCode == Canvas.KEY_NUM9)
                    countdown += 2;
                if (countdown < countMin)
                    countdown = countMax;
                if (countdown > countMax)
                    countdown = countMin;
                onChanged();
            }
            break;
        default:
            break; }
        switch (curCommand) {
        // Command 5 lets the keys tilt and turn the board, then recomputes the forces from the new
        // angles.
        case 5:
            switch (keyCode) {
            case Canvas.UP:
            case Canvas.DOWN: {
                int step = stepSize;
                if (keyCode == Canvas.UP)
                    step = -stepSize;
                // Up and down are inverted while yawAngle lies in 768..1023 or 0..255.
                if (yawAngle < trigQuarter || yawAngle >= trigThreeQuarters)
                    step = -step;
                // tiltAngle stays within 0..trigHalf (512). Hitting a bound counts as no change.
                tiltAngle += step;
                if (tiltAngle < 0) {
                    tiltAngle = 0;
                    changed = false;
                }
                if (tiltAngle > trigHalf) {
                    tiltAngle = trigHalf;
                    changed = false;
                }
                break;
            }
            // Yaw wraps a full turn.
            case Canvas.LEFT:
                yawAngle = yawAngle - stepSize & trigMask;
                break;
            case Canvas.RIGHT:
                yawAngle = yawAngle + stepSize & trigMask;
                break;
            default:
                changed = false;
                break; }
            if (changed) {
                computeForces();
                if (showCoin)
                    scheduleRedraw();
                onChanged();
            }
            break;
        // Commands 6 and 8 steer the aim: LEFT and RIGHT turn it a step, and UP and DOWN change
        // the strength level.
        case 6:
        case 8:
            switch (keyCode) {
            case Canvas.UP:
                // aimLevel stays within 0..aimLevels - 1 (7).
                if (++aimLevel >= aimLevels)
                    aimLevel = aimLevels - 1;
                break;
            case Canvas.LEFT:
                aimAngle = aimAngle - stepSize & trigMask;
                break;
            case Canvas.RIGHT:
                aimAngle = aimAngle + stepSize & trigMask;
                break;
            case Canvas.DOWN:
                if (--aimLevel < 0)
                    aimLevel = 0;
                break;
            default:
                break;
            }
            if (curCommand == 6) {
                // Command 6 keeps aimAngle within a half turn.
                aimAngle &= trigHalfMask;
                updateAim();
            }
            onChanged();
            break;
        // Command 7 moves the target cursor, and the coin with it.
        case 7:
            moveCursor(keyCode, jump);
            break;
        default:
            break; }
        // key jump speeds up the longer the key is held
        if (repeatLevel < repeatMax) {
            repeatStep++;
            if (repeatStep > repeatCounts[repeatLevel]) {
                repeatLevel++;
                repeatStep = 1;
            }
        }
        // The next repeat waits the delay of the current level. It is parked through setTimerValue
        // until flagLoaded is set.
        setTimerValue(timerRepeat, repeatDelays[repeatLevel]);
    }

    /**
     * Moves the target at most one sprite beyond the limits. With jump set it jumps to the next
     * bound in that direction, first the inner bound and then the outer one. Otherwise it steps
     * repeatLevel + 1 pixels. The coin follows the target.
     */
    public void moveCursor(int action, boolean jump) {
        // The limits are fixed point, while the target and sprite sizes are pixels.
        int step = repeatLevel + 1;
        int minX = toPixel(limitLeft) - spriteWidth;
        int maxX = toPixel(limitRight) + spriteWidth;
        int minY = toPixel(limitTop) - spriteHeight;
        int maxY = toPixel(limitBottom) + spriteHeight;
        // The inner bounds are the limits themselves; the outer bounds add one sprite size beyond
        // them.
        int innerMaxX = maxX - spriteWidth;
        int innerMaxY = maxY - spriteHeight;
        int innerMinX = minX + spriteWidth;
        int innerMinY = minY + spriteHeight;
        if (jump) {
            switch (action) {
            // Example with innerMinY 0, innerMaxY 280 and minY -40: UP from 300 goes to 280, from
            // 100 to 0 and from 0 to -40.
            case Canvas.UP:
                if (targetY > innerMaxY)
                    targetY = innerMaxY;
                else if (targetY > innerMinY)
                    targetY = innerMinY;
                else
                    targetY = minY;
                break;
            case Canvas.LEFT:
                if (targetX > innerMaxX)
                    targetX = innerMaxX;
                else if (targetX > innerMinX)
                    targetX = innerMinX;
                else
                    targetX = minX;
                break;
            case Canvas.RIGHT:
                if (targetX < innerMinX)
                    targetX = innerMinX;
                else if (targetX < innerMaxX)
                    targetX = innerMaxX;
                else
                    targetX = maxX;
                break;
            case Canvas.DOWN:
                if (targetY < innerMinY)
                    targetY = innerMinY;
                else if (targetY < innerMaxY)
                    targetY = innerMaxY;
                else
                    targetY = maxY;
                break;
            // Other actions change nothing and skip onChanged.
            default:
                return;
            }
        } else {
            switch (action) {
            case Canvas.UP:
                targetY -= step;
                if (targetY < minY)
                    targetY = minY;
                break;
            case Canvas.LEFT:
                targetX -= step;
                if (targetX < minX)
                    targetX = minX;
                break;
            case Canvas.RIGHT:
                targetX += step;
                if (targetX > maxX)
                    targetX = maxX;
                break;
            case Canvas.DOWN:
                targetY += step;
                if (targetY > maxY)
                    targetY = maxY;
                break;
            default:
                return;
            }
        }
        // The coin follows the target, converted back to fixed point.
        posY = toFixed(targetY);
        posX = toFixed(targetX);
        onChanged();
    }

    public void handleAction(int keyCode, int gameAction) {
        if (gameAction == Canvas.LEFT)
            selectCoin(coinIndexSel - 1);
        else if (gameAction == Canvas.RIGHT)
            selectCoin(coinIndexSel + 1);
        else if (gameAction == Canvas.FIRE) {
            // FIRE is ignored while the wheel turns, so coinPrevSel is always the settled
            // selection here.
            if (wheelTurning)
                return;
            TextSpec textspec = coinSlots[coinPrevSel];
            // A coin without frames cannot start a game. It flashes instead by fading to another
            // colour.
            if (textspec.frameCount == 0) {
                textspec.fadeTime = fadeDuration;
                textspec.fadeState = 2;
                textspec.fadeFrom = 16777215;
                textspec.fadeTo = 8392754;
                return;
            }
            setStage(2);
        }
    }

    /**
     * Turns yawAngle and tiltAngle into forces. The weights are piecewise linear approximations of
     * cosine and sine with amplitude 256: yawAngle 0 gives (0, -256), and yawAngle 256 gives
     * (256, 0).
     */
    public void computeForces() {
        // left and right are yawAngle moved back and forward by an eighth, which places the
        // corners of the piecewise weights.
        int left = yawAngle - trigEighth & trigMask;
        int right = yawAngle + trigEighth & trigMask;
        int weightX;
        int weightY;
        // Example: yawAngle 128 gives left 0 and right 256, so weightX is 256 and weightY is -256.
        // The diagonals get full weight on both axes.
        if ((left & trigHalfMask) < trigQuarter) {
            weightX = trigQuarter - (left - (left & trigQuarterMask));
            weightY = (right >= trigThreeQuarters ? trigSevenEighths - right : right - trigThreeEighths) << 1;
        } else {
            weightX = (left >= trigThreeQuarters ? left - trigSevenEighths : trigThreeEighths - left) << 1;
            weightY = right - (right & trigQuarterMask) - trigQuarter;
        }
        // tilt runs -256..256 because tiltAngle is kept within 0..512. Tilt 0 gives no push and the
        // full drag forceZ. Tilt ±256 gives the full push and no drag.
        int tilt = tiltAngle - trigQuarter;
        // Scaled weights stay within ±256, so forceX reaches at most toFixed(params[paramTiltX]).
        int scaledX = weightX * tilt >> weightShift;
        int scaledY = weightY * tilt >> weightShift;
        forceX = toFixed(params[paramTiltX]) * scaledX >> weightShift;
        forceY = toFixed(params[paramTiltY]) * scaledY >> weightShift;
        // Example: tilt 128 gives half of toFixed(params[paramDrag]) as drag.
        forceZ = toFixed(params[paramDrag]) * (trigQuarter - Math.abs(tilt)) >> weightShift;
        // Board vertices 0..7 are projected again only while help drawing is on. & trigMask turns
        // a negative tilt into its angle.
        if (helpFlags != 0)
            rotateVertices(yawAngle, tilt & trigMask, boardStart, markerStart);
    }

    public void rotateVertices(int yaw, int pitch, int from, int to) {
        // Rotates each point about the x axis by pitch, then about the vertical by yaw, writing 2D
        // coordinates. Each product of a coordinate and a sine loses its 20 fraction bits in the
        // shift.
        int pitchCos = cosineIndex(pitch);
        int yawCos = cosineIndex(yaw);
        while (from < to) {
            screenY[from] = modelY[from] * sineTable[pitchCos] - modelZ[from] * sineTable[pitch] >> trigShift;
            screenX[from] = modelX[from] * sineTable[yawCos] + screenY[from] * sineTable[yaw] >> trigShift;
            screenY[from] = modelX[from] * sineTable[yaw] - screenY[from] * sineTable[yawCos] >> trigShift;
            from++;
        }
    }

    /**
     * Kicks the coin by the aimed vector at length params[paramKick], in fixed point.
     */
    public void aimedKick() {
        aimAt(params[paramKick]);
        velX += toFixed(targetX);
        velY += toFixed(targetY);
        scheduleRedraw();
    }

    /**
     * Builds a vector of length distance * (aimLevel + 1) / 8 pointing at aimAngle minus a half
     * turn. Distance 87 with aimLevel 3 gives length 43.
     */
    public void aimAt(int distance) {
        // The vector points opposite aimAngle: aimAngle 0 gives direction 512, so targetX is
        // -length and targetY is 0.
        int direction = aimAngle - trigHalf & trigMask;
        int length = distance * (aimLevel + 1) / aimLevels;
        targetX = length * sineTable[cosineIndex(direction)] >> trigShift;
        targetY = length * sineTable[direction] >> trigShift;
    }

    public void centerCoin() {
        // Example: screen 240 and sprite 40 give x 100, which is 25600 in fixed point.
        posX = toFixed(Main.screenWidth - spriteWidth >> 1);
        posY = toFixed(Main.screenHeight - spriteHeight >> 1);
    }

    public void drawSplash(Graphics graphics) {
        int w = Main.screenWidth;
        int h = Main.screenHeight;
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, w, h);
        // Only stage 1 draws the growing bar.
        if (stageIndex == 1) {
            graphics.setColor(fgColor);
            graphics.fillRect((w - barWidth) >> 1, (h - barHeight) >> 1, barWidth, barHeight);
        }
        // Stage images, or the coin frame set by setStage, are centred.
        if (splashImage != null)
            graphics.drawImage(splashImage, (w - splashImage.getWidth()) >> 1, (h - splashImage.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Switches page through a background fade of introDuration. Stage 0 runs the fade, and because
     * stageIndex stays 5 after the splash, advanceStage then enters targetStage. Asking for the
     * current page does nothing.
     */
    public void setStage(int page) {
        if (stage == page) {
            return;
        }
        // All timers except the repeat timer go idle, so no track step or game frame runs during
        // the fade.
        resetTimer(timerPhase);
        resetTimer(timerFrame);
        resetTimer(timerExtra);
        splashImage = null;
        stage = 0;
        switch (page) {
        // Menu: both labels are hidden, the selected coin is drawn as an outline and the previews
        // are loaded before the fade starts.
        case 1: {
            phaseTime = 0;
            TextLine textline = labelSlots[labelTop];
            labelSlots[labelBottom].visibleChars = 0;
            textline.visibleChars = 0;
            coinSlots[coinIndexSel].drawMode = 0;
            loadPreviews();
            fromColor = 16777215;
            toColor = 2900274;
            break;
        }
        case 2: {
            // enterScene runs first, so sprites[0] holds frame 0 for the check below.
            enterScene(true);
            short offset = trackOffsets[playlist[playlistIndex]];
            // Unless the track opens with command 1 and a zero duration, the fade shows the coin's
            // first frame.
            if (sequence[offset] != 1 || sequence[offset + 1] != 0)
                splashImage = sprites[0];
            fromColor = 2900274;
            toColor = 16777215;
            break;
        } }
        // firstFrame makes update skip timing on its first call, and scheduleRedraw arms the frame
        // timer that drives the fade.
        firstFrame = true;
        elapsed = 0;
        duration = introDuration;
        targetStage = (byte)page;
        scheduleRedraw();
    }

    public void computeLimits() {
        spriteWidth = sprites[0].getWidth();
        spriteHeight = sprites[0].getHeight();
        // The overhang is 5 percent of the sprite per difficulty level: difficulty 3 and width 40
        // give 6 pixels past each edge. sprites[0] must be loaded.
        int offsetXPx = spriteWidth * difficulty / 20;
        int offsetYPx = spriteHeight * difficulty / 20;
        limitLeft = toFixed(0 - offsetXPx);
        limitTop = toFixed(0 - offsetYPx);
        // toFixed(x + 1) - 1 is the largest fixed-point value whose pixel is x, so a coin at
        // limitRight still shows at pixel x.
        limitRight = toFixed(Main.screenWidth - spriteWidth + offsetXPx + 1) - 1;
        limitBottom = toFixed(Main.screenHeight - spriteHeight + offsetYPx + 1) - 1;
    }

    public void loadTrack(int track) {
        // Points the reader at a track's first command; nextCommand reads on from cmdPos.
        cmdIndex = 0;
        cmdCount = trackCommandCounts[track];
        cmdPos = trackOffsets[track];
    }

    /**
     * Track format per command: a command byte, then a duration byte in tenths of a second unless
     * the command is 8, then the arguments. Command 5 takes two target angles, 6 and 8 take one
     * aim byte, and 7 takes two packed positions. Returns true after the last command and leaves
     * curCommand at commandNone.
     */
    public boolean nextCommand() {
        if (cmdIndex >= cmdCount) {
            curCommand = commandNone;
            return true;
        }
        cmdIndex++;
        curCommand = sequence[cmdPos++];
        cmdDuration = 0;
        hasDuration = (curCommand != 8);
        if (hasDuration)
            cmdDuration = (short)(sequence[cmdPos++] * 100);
        switch (curCommand) {
        case 3:
            // A command 3 with duration 0 waits for a key instead: cmdDuration -1 stops
            // finishStep's loop and arms no phase timer.
            if (cmdDuration == 0)
                cmdDuration = (short)waitForKey;
            break;
        case 5:
            animStartX = yawAngle;
            animStartY = tiltAngle;
            // Target angles are stored in units of 32 steps, so byte 16 gives 512. Only the yaw
            // delta takes the shorter way round.
            animDeltaX = sequence[cmdPos++] << 5;
            animDeltaY = sequence[cmdPos++] << 5;
            animDeltaX -= animStartX;
            animDeltaY -= animStartY;
            if (animDeltaX > trigHalf) {
                animDeltaX -= trigSize;
                break;
            }
            if (animDeltaX < -trigHalf)
                animDeltaX = trigSize + animDeltaX;
            break;
        case 6:
            // Command 6 gives random kicks every 1000 / kicksPerSecond = 250 ms, then reads its aim
            // byte the same way as command 8.
            kickPeriod = kickTimer = 1000 / kicksPerSecond;
        case 8:
            aimLevel = sequence[cmdPos++];
            // Aim byte: the top five bits give the angle in steps of 32, and the low three bits
            // give the strength index. Example: 67 gives angle 256 and aimLevel 3.
            aimAngle = (aimLevel & 0xf8) << 2;
            aimLevel &= 7;
            break;
        // Target positions are decoded to pixels, and the deltas run from the coin's current pixel
        // position.
        case 7:
            moveStartX = toPixel(posX);
            moveStartY = toPixel(posY);
            moveDeltaX = decodeValue(0, limitLeft, limitRight, spriteWidth, recording);
            moveDeltaY = decodeValue(0, limitTop, limitBottom, spriteHeight, recording);
            moveDeltaX -= moveStartX;
            moveDeltaY -= moveStartY;
            break;
        default:
            break; }
        return false;
    }

    public boolean playStep(long now, int delta) {
        int passed = (int)(now - cmdStartTime);
        // After the command's time, finishStep completes it and moves on; the switch then tests
        // the command that is now current.
        if (passed > cmdDuration) {
            finishStep();
            switch (curCommand) {
            case 4:
            case 7:
                return true;
            default:
                return false; }
        }
        switch (curCommand) {
        case 0:
        case 1:
            // Example: 150 ms of 300 gives mix factor 128.
            fgColor = mixColor(fromColor, toColor, 256 * passed / cmdDuration);
            break;
        case 7:
            // Command 7 slides the coin linearly and falls through, like command 4, to return
            // true, so stepPhysics runs no physics for the frame.
            posX = toFixed(moveStartX + moveDeltaX * passed / cmdDuration);
            posY = toFixed(moveStartY + moveDeltaY * passed / cmdDuration);
        case 4:
            return true;
        case 5:
            yawAngle = (animStartX + animDeltaX * passed / cmdDuration & trigMask);
            tiltAngle = animStartY + animDeltaY * passed / cmdDuration;
            computeForces();
            break;
        // Command 6 kicks the coin again each time kickTimer runs down.
        case 6:
            kickTimer -= delta;
            if (kickTimer <= 0) {
                randomKick();
                kickTimer = kickPeriod;
            }
            break;
        default:
            break; }
        return false;
    }

    public void executeStep() {
        // Applies a command's end state. finishStep calls it for the previous command, and
        // startPlayback calls it to skip ahead.
        switch (curCommand) {
        case 0:
        case 1:
            fillCoin = false;
            // Command 0 leaves the coin shown and command 1 hides it; both end the circle fill.
            showCoin = (curCommand == 0);
            onChanged();
            scheduleRedraw();
            break;
        case 4:
            velX = 0;
            velY = 0;
            scheduleRedraw();
            break;
        case 5:
            // Snaps both angles to the exact target, removing rounding left from playStep.
            yawAngle = (animStartX + animDeltaX & trigMask);
            tiltAngle = animStartY + animDeltaY;
            computeForces();
            if (cmdDuration == 0)
                onChanged();
            break;
        case 7:
            posX = toFixed(moveStartX + moveDeltaX);
            posY = toFixed(moveStartY + moveDeltaY);
            break;
        case 8:
            aimedKick();
            break;
        default:
            break; }
    }

    public void finishStep() {
        resetTimer(timerPhase);
        if (prevState != pageTwo) {
            // Zero-duration commands are completed and skipped in one go. The loop stops at the
            // first command that takes time, or at the track end.
            do {
                if (cmdIndex > 0)
                    executeStep();
                if (nextCommand()) {
                    playState = stateIdle;
                    scheduleRedraw();
                    trackEnded = true;
                    return;
                }
            } while (cmdDuration == 0);
        } else {
            // With prevState pageTwo, the first call starts a command and the second executes it
            // and goes idle without reading another.
            if (stepStarted) {
                executeStep();
                stepStarted = false;
                playState = stateIdle;
                return;
            }
            stepStarted = true;
        }
        // playStep measures progress from this time.
        cmdStartTime = System.currentTimeMillis();
        playState = stateRun;
        // Commands 0 and 1 leave the block to set up a circle fade below; every other command
        // returns inside it.
        fade: {
            switch (curCommand) {
            // Command 0 fades the filled circle from one colour to another and shows the coin;
            // command 1 below fades the reverse way.
            case 0:
                fgColor = 16777215;
                fromColor = 16777215;
                toColor = 2900274;
                showCoin = true;
                break fade;
            case 1:
                break fade;
            // Commands 2 and 3 wait: stateWait keeps playStep from running, so only the phase
            // timer or, for command 3, a key ends them.
            case 2:
            case 3:
                scheduleRedraw();
                playState = stateWait;
                break;
            // Command 4 also stops the coin and the frame timer, freezing the scene for its
            // duration.
            case 4:
                velX = 0;
                velY = 0;
                resetTimer(timerFrame);
                playState = stateWait;
                break;
            // Command 7 records its target and stops the coin, then falls through to 5. Neither
            // arms a phase timer, because playStep ends them by time.
            case 7:
                targetX = moveStartX + moveDeltaX;
                targetY = moveStartY + moveDeltaY;
                velX = 0;
                velY = 0;
            case 5:
                scheduleRedraw();
                return;
            // Command 6 sets up the kicks and gives one at once.
            case 6:
                updateAim();
                randomKick();
                scheduleRedraw();
                return;
            default:
                break;
            }
            // A key wait (cmdDuration -1) arms no timer and waits for handleKey.
            if (cmdDuration != waitForKey) {
                setTimer(timerPhase, cmdDuration);
                if ((helpFlags & 1) != 0) {
                    playState = stateRun;
                    scheduleRedraw();
                }
            }
            return;
        }
        // Command 1 fades from the second colour back to the first.
        if (curCommand == 1) {
            fromColor = 2900274;
            toColor = 16777215;
        }
        fillCoin = true;
        scheduleRedraw();
    }

    public void startPlayback(int track, int steps) {
        // Coin frames load only when coming from another page.
        enterScene(stage != 2);
        stage = 2;
        loadTrack(track);
        // Skips ahead by reading and executing the given number of commands without timing.
        while (steps-- > 0) {
            nextCommand();
            executeStep();
        }
    }

    public void playTrack(int track, int steps) {
        // trackEnded survives only when prevState is pageOne.
        if (prevState != pageOne)
            trackEnded = false;
        startPlayback(track, steps);
        // finishStep then continues from where the skip stopped.
        finishStep();
    }

    public void stepPhysics(long now) {
        int hitX = 0;
        int hitY = 0;
        // The first frame after scheduleRedraw counts as one frameMillis.
        int delta = (int)(this.lastFrameTime == 0L ? frameMillis : now - this.lastFrameTime);
        this.lastFrameTime = now;
        // A running command 4 or 7 takes the frame, and no physics runs.
        if (playState == stateRun && playStep(now, delta))
            return;
        // Long gaps count as at most 250 ms.
        if (delta > 250)
            delta = 250;
        // Each pass integrates the time left. On a wall hit it rewinds, integrates up to the hit,
        // bounces and loops with the rest.
        for (;;) {
            moveStep(delta);
            byte collisions = 0;
            // 500 stands for no hit; any hit time is at most 250, the longest delta.
            int firstHit = 500;
            // collisions bits: 1 left, 2 right, 4 top and 8 bottom.
            if (posX < limitLeft) {
                hitX = limitLeft;
                collisions = 1;
            } else if (posX > limitRight) {
                hitX = limitRight;
                collisions = 2;
            }
            if (collisions != 0) {
                firstHit = timeToReach(hitX, oldX, prevVelX, forceX, delta, frictionX);
                // A zero time with zero previous speed means the coin was already resting on the
                // wall, so it is pinned there instead of bounced.
                if ((firstHit | prevVelX) == 0) {
                    velX = 0;
                    posX = hitX;
                    collisions = 0;
                    firstHit = 500;
                }
            }
            int sideY = 0;
            if (posY < limitTop) {
                hitY = limitTop;
                sideY = 4;
            } else if (posY > limitBottom) {
                hitY = limitBottom;
                sideY = 8;
            }
            if (sideY != 0) {
                int timeY = timeToReach(hitY, oldY, prevVelY, forceY, delta, frictionY);
                // Equal hit times on both axes set both bits, a corner hit.
                if ((timeY | prevVelY) == 0) {
                    velY = 0;
                    posY = hitY;
                } else if (timeY == firstHit)
                    collisions |= sideY;
                else if (timeY < firstHit) {
                    firstHit = timeY;
                    collisions = (byte)sideY;
                }
            }
            // No hit ends the frame. When nothing moves and no command runs, the frame timer goes
            // idle until scheduleRedraw.
            if (collisions == 0) {
                if ((velX | velY | prevVelX | prevVelY) == 0
                    && playState != stateRun)
                    resetTimer(timerFrame);
                return;
            }
            // step back and advance only up to the first wall hit
            velX = prevVelX;
            velY = prevVelY;
            posX = oldX;
            posY = oldY;
            moveStep(firstHit);
            delta -= firstHit;
            // The wall axis is put exactly on the limit, which moveStep's friction test relies on.
            if ((collisions & 0x3) != 0) {
                posX = hitX;
                bounce(velX);
                // Restitution is restitutionX / 128. A velocity of 1000 comes back as -860, since
                // the shift rounds down.
                velX = -velX * restitutionX >> restitutionShift;
            }
            if ((collisions & 0xc) != 0) {
                posY = hitY;
                bounce(velY);
                velY = -velY * restitutionY >> restitutionShift;
            }
        }
    }

    public int distanceIn(int speed, int accel, int time, boolean friction) {
        // Uses speed magnitudes only, so the clamps only slow. The average of start and end speed
        // matches moveStep.
        int speedAfter = clampDelta(speed + mulFixed(accel, time), mulFixed(forceZ, time));
        if (friction)
            speedAfter = clampDelta(speedAfter, mulFixed(params[paramFriction], time));
        return mulFixed(speed + speedAfter >> 1, time);
    }

    public int clampDelta(int value, int amount) {
        // Moves value toward zero by amount without crossing it: (50, 80) gives 0 and (-50, 20)
        // gives -30. Zero stays 0.
        if (value > 0) {
            value -= amount;
            if (value < 0)
                value = 0;
        } else {
            value += amount;
            if (value > 0)
                value = 0;
        }
        return value;
    }

    // binary search for the time at which the given distance is covered
    public int timeToReach(int target, int start, int velocity, int force, int high, boolean friction) {
        // Works on magnitudes. high is the frame time, so the result lies in 0..high.
        int speed = Math.abs(velocity);
        int accel = Math.abs(force);
        int distance = Math.abs(target - start);
        if (distance == 0)
            return 0;
        int low = 0;
        int mid;
        int travelled;
        do {
            mid = low + high >> 1;
            travelled = distanceIn(speed, accel, mid, friction);
            if (travelled == distance)
                break;
            if (travelled > distance)
                high = mid - 1;
            else
                low = mid + 1;
        } while (high >= low);
        // A search that ends on an overshooting time steps back one ms, so that time does not pass
        // the wall.
        if (travelled > distance && mid > 1)
            mid--;
        return mid;
    }

    /**
     * Derives the kicks kickX and kickY from aimAngle and kickBaseX and kickBaseY, using triangle
     * weights of amplitude 256 and keeping each at least 2. It also places the aim marker vertices
     * markerStart..markerEnd-1.
     */
    public void updateAim() {
        // Example: aimAngle 0 folds to 384, which gives weights (0, 256), so kickX is raised to 2
        // and kickY is kickBaseY.
        int angle = aimAngle - trigEighth & trigHalfMask;
        int weightX;
        int weightY;
        if (angle < trigQuarter) {
            weightY = angle - trigEighth << 1;
            weightX = trigQuarter;
        } else {
            weightX = trigThreeEighths - angle << 1;
            weightY = trigQuarter;
        }
        kickX = kickBaseX * weightX >> weightShift;
        kickY = kickBaseY * weightY >> weightShift;
        // A small negative kick is raised to +2 as well.
        if (Math.abs(kickX) < 2)
            kickX = 2;
        if (Math.abs(kickY) < 2)
            kickY = 2;
        if (helpFlags != 0) {
            // The marker turns with aimAngle alone, with no pitch.
            rotateVertices(aimAngle, 0, markerStart, markerEnd);
            // Zoom out of 256 is ((aimLevel + 1) << 4) + 128, so aimLevel 0 gives 144 and aimLevel
            // 7 gives 256.
            int zoom = (aimLevel + 1 << zoomShift - aimShift - 1)
                       + (1 << zoomShift - 1);
            for (int vertex = markerStart; vertex < markerEnd; vertex++) {
                screenX[vertex] = screenX[vertex] * zoom >> zoomShift;
                screenY[vertex] = screenY[vertex] * zoom >> zoomShift;
            }
        }
    }

    public void scheduleRedraw() {
        // Arms the frame timer only when idle. Clearing lastFrameTime makes the next frame use
        // frameMillis rather than the idle gap.
        if (timers[timerFrame] == idleMark) {
            lastFrameTime = 0;
            setTimer(timerFrame, frameMillis);
        }
    }

    /**
     * Wraps: -1 becomes the last coin, and coinCount becomes 0.
     */
    public void selectCoin(int coin) {
        if (coin < 0)
            coin = coinCount - 1;
        else if (coin >= coinCount)
            coin = 0;
        coinIndexSel = (byte)coin;
        scheduleRedraw();
    }

    public void sortByAngle(int offset) {
        wheelOffset = (short)offset;
        // Exchange sort of drawing order by the sine of each coin's angle, smallest first. Five
        // coins need 10 comparisons.
        for (int first = 0; first < coinCount - 1; first++) {
            for (int second = first + 1; second < coinCount; second++) {
                byte coinIdx = coinSlots[first].order;
                byte coinIdx2 = coinSlots[second].order;
                if (sineTable[getSlotAngle(coinIdx)]
                    > sineTable[getSlotAngle(coinIdx2)]) {
                    coinSlots[first].order = coinIdx2;
                    coinSlots[second].order = coinIdx;
                }
            }
        }
    }

    public int mixChannel(int color1, int color2, int factor, int offset) {
        // Mixes one 8-bit channel: factor 0 gives color1 and 256 gives color2. Factor 128 between
        // 0 and 200 gives 100.
        int baseChannel = (color1 >> offset) & 0xFF;
        int diffChannel = ((color2 >> offset) & 0xFF) - baseChannel;
        return baseChannel + ((factor * diffChannel) >> 8) << offset;
    }

    public int mixColor(int color1, int color2, int factor) {
        // The three RGB channels are mixed separately; bits above 24 are dropped.
        return mixChannel(color1, color2, factor, 0)
             | mixChannel(color1, color2, factor, 8)
             | mixChannel(color1, color2, factor, 16);
    }

    /**
     * Uniform in 0..|bound|-1 with the sign of bound. bound must not be 0.
     */
    public int randomInt(int bound) {
        boolean negative = bound < 0;
        if (negative)
            bound = -bound;
        // The mask clears the sign bit, so % gives 0..bound-1.
        bound = (BaseScreen.random.nextInt() & 0x7fffffff) % bound;
        return negative ? -bound : bound;
    }

    /**
     * Replaces the frame images with one preview image per coin that has frames. It clears
     * loadedCoin so that enterScene loads the frames again.
     */
    public void loadPreviews() {
        // loadedCoin -1 makes the next enterScene load frames, since these previews replace them.
        loadedCoin = -1;
        int slot = spriteSlots;
        while (--slot >= 0) {
            sprites[slot] = null;
            if (slot < coinCount) {
                TextSpec spec = coinSlots[slot];
                if (spec.frameCount > 0) {
                    String name = spec.imagePrefix + String.valueOf((char)0x30) + String.valueOf((char)0x62);
                    sprites[slot] = BaseScreen.loadImage(name);
                }
            }
        }
    }

    // stores the value into the sequence when writing, otherwise reads it back
    public int decodeValue(int value, int low, int high, int span, boolean write) {
        // Stores a pixel value as a 14-bit fraction of the limit range, or of one span beyond
        // either side, with the side in bits 14 and 15.
        int side = 0;
        int start = toPixel(low);
        int end = toPixel(high);
        int range = end - start;
        if (write) {
            if (value < start) {
                side = 1;
                start -= span;
                range = span;
            } else if (value > end) {
                side = 2;
                start = end;
                range = span;
            }
            // Example: value 100 on range 0..200 packs to 16383 * 100 / 200 = 8191.
            int packed = (dataMask * (value - start)) / range | side << dataShift;
            // Low byte first.
            sequence[cmdPos++] = (byte)(packed & 0xff);
            sequence[cmdPos++] = (byte)(packed >> 8);
            return 0;
        }
        // & 0xff undoes the sign extension of each byte.
        int packed = (sequence[cmdPos++] & 0xff) | (sequence[cmdPos++] & 0xff) << 8;
        int storedSide = packed >> dataShift & 0x3;
        int fraction = packed & 0x3fff;
        switch (storedSide) {
        case 1:
            start -= span;
            range = span;
            break;
        case 2:
            start = end;
            range = span;
            break; }
        // Example: 8191 on range 0..200 gives 8191 * 201 >> 14 = 100.
        return (fraction * (range + 1) >> dataShift) + start;
    }

    /**
     * Until flagLoaded is set, the value is parked above the idle mark. tick strips the mark on
     * its next pass, so counting starts one tick later. value must stay below idleMark.
     */
    public void setTimerValue(int index, int value) {
        int l = value;
        if (!flagLoaded)
            l += idleMark;
        timers[index] = l;
    }

    /**
     * Called after state changes; it does nothing here.
     */
    public void onChanged() {
    }

    /**
     * With loadCoin set it enters the game: a coin without frames falls back to coin 0, and frame
     * images load only when the coin changed. Without it, it only stops the frame timer. Both
     * then reset the limits, set both angles to a half turn and put the coin at rest in the
     * centre.
     */
    public void enterScene(boolean loadCoin) {
        byte coinIdx = coinIndexSel;
        if (loadCoin) {
            if (coinSlots[coinIdx].frameCount == 0)
                coinIdx = 0;
            if (loadedCoin != coinIdx) {
                loadedCoin = coinIdx;
                // Loads frames from frameCount-1 down to 0 into sprites. A frame that fails to
                // load leaves its slot unchanged.
                for (int i = coinSlots[loadedCoin].frameCount; --i >= 0; ) {
                    try {
                        sprites[i] = BaseScreen.loadImage(coinSlots[loadedCoin].imagePrefix + String.valueOf(i));
                    } catch (Exception exception) {
                        /* empty */
                    }
                }
            }
            spriteIndex = 0;
        } else {
            resetTimer(timerFrame);
            lastFrameTime = 0;
        }
        computeLimits();
        // Both angles at a half turn make tilt 256 in computeForces: full push toward +y and no
        // drag.
        tiltAngle = yawAngle = trigHalf;
        computeForces();
        showCoin = true;
        fillCoin = false;
        centerCoin();
        velY = 0;
        velX = 0;
    }

    /**
     * Random kick for one axis. Its size grows with base and aimLevel and is scaled by a random
     * 129..256 out of 256. kickBaseX must be at least 16 so that randomInt gets a non-zero bound.
     * With probability 1 / (aimLevel + 1), never at the top level, the kick is used as computed
     * from base. Otherwise it pushes along the current velocity, picking a direction at random
     * when the coin is at rest. The result is clamped to ±toFixed(params[paramTopSpeed]).
     */
    public int kickedSpeed(int velocity, int[] kick) {
        int base = kick[0];
        // Example with kickBaseX 64, base 10 and aimLevel 7: 12 minus 0..3 gives 9..12 pixels,
        // kept by * 8 >> 3, then times 129..256 out of 256.
        int change
            = ((toFixed(base + (kickBaseX >> 5) - randomInt(kickBaseX >> 4))
                * (aimLevel + 1)) >> aimShift)
              * (129 + randomInt(128)) >> 8;
        if (aimLevel != aimLevels - 1 && randomInt(aimLevel + 1) <= 0) {
            kick[0] = -base;
        } else {
            change = Math.abs(change);
            // (velocity | randomInt(2)) is 0 only at rest with a coin flip of 0.
            if (velocity < 0 || (velocity | randomInt(2)) == 0)
                change = -change;
        }
        // The result stays within plus and minus the top speed in fixed point.
        int limit = toFixed(params[paramTopSpeed]);
        int result = velocity + change;
        if (result > limit)
            result = limit;
        else if (result < -limit)
            result = -limit;
        return result;
    }

    public void randomKick() {
        // X then Y, each from its own base.
        int[] kick = new int[1];
        kick[0] = kickX;
        velX = kickedSpeed(velX, kick);
        kick[0] = kickY;
        velY = kickedSpeed(velY, kick);
    }

    /**
     * An impact faster than params[paramImpact] pixels per 1024 ms turns the coin to the next frame
     * one time in three. One time in ten, the direction through the frames reverses. Frames wrap
     * within 0..frameCount-1 of loadedCoin.
     */
    public void bounce(int speed) {
        int lastFrame = coinSlots[loadedCoin].frameCount - 1;
        if (toPixel(Math.abs(speed)) > params[paramImpact]
            && randomInt(3) == 0) {
            // spriteIndex moves by spriteStep, +1 or -1.
            spriteIndex += spriteStep;
            if (randomInt(10) == 0)
                spriteStep = -spriteStep;
            // Frames wrap: with four frames, stepping back from 0 goes to 3.
            if (spriteIndex < 0)
                spriteIndex = (byte)lastFrame;
            else if (spriteIndex > lastFrame)
                spriteIndex = 0;
        }
    }

    /**
     * Integrates time ms in this order: forces, drag toward zero, then sliding friction only along
     * a wall the coin rested on during the last step, then position from the average of old and new
     * velocity. frictionX and frictionY mark the axis that had friction, for timeToReach. The rest
     * test compares against oldX and oldY before they are updated, meaning the coin did not move on
     * that axis last step. prevVel and old values let stepPhysics rewind the step.
     */
    public void moveStep(int time) {
        prevVelX = velX;
        prevVelY = velY;
        velX += mulFixed(forceX, time);
        velY += mulFixed(forceY, time);
        int drag = mulFixed(forceZ, time);
        velX = clampDelta(velX, drag);
        velY = clampDelta(velY, drag);
        frictionY = false;
        frictionX = false;
        int friction = mulFixed(params[paramFriction], time);
        // A wall counts as touched only if the coin stayed exactly at the limit, which stepPhysics
        // sets on a hit.
        if (posY == oldY && (posY == limitBottom || posY == limitTop)) {
            frictionX = true;
            velX = clampDelta(velX, friction);
        } else if (posX == oldX && (posX == limitRight || posX == limitLeft)) {
            frictionY = true;
            velY = clampDelta(velY, friction);
        }
        oldX = posX;
        oldY = posY;
        // Example: velX 1000 and prevVelX 800 over 20 ms move posX by 900 * 20 >> 10 = 17.
        posX += mulFixed(velX + prevVelX >> 1, time);
        posY += mulFixed(velY + prevVelY >> 1, time);
    }

    public int getOptionCount() {
        // Two settings, difficulty and help, at indexes 0 and 1 in fillSettings, onSelect and
        // describeOption.
        return 2;
    }

    /**
     * Option 0 cycles difficulty through 0..maxDifficulty (4) and recomputes the limits. Before any
     * coin frame is loaded, computeLimits fails on the missing sprites[0], and the limits are then
     * set by the next enterScene. Option 1 toggles help and its flag bits.
     */
    public void onSelect(int listIndex, MenuList menu) {
        switch (listIndex) {
        case 0:
            if (++difficulty > maxDifficulty)
                difficulty = 0;
            try {
                computeLimits();
            } catch (Exception exception) {
                /* empty */
            }
            break;
        case 1:
            helpOn ^= 1;
            updateFlags();
            break; }
        // Refreshes the text of the changed row in place.
        menu.set(menu.getSelectedIndex(), describeOption(listIndex), null);
    }

    public void fillSettings(MenuList menu) {
        for (int option = 0; option < getOptionCount(); option++)
            menu.append(describeOption(option), null);
    }

    /**
     * Difficulty shows in 5 percent steps, matching the /20 overhang in computeLimits.
     */
    public String describeOption(int option) {
        StringBuffer text = new StringBuffer();
        switch (option) {
        case 0:
            text.append(StringTable.get(84)).append(": ").append(5 * difficulty).append('%');
            break;
        case 1:
            String value = StringTable.get(81);
            if (helpOn > 0)
                value = StringTable.get(67);
            text.append(StringTable.get(121)).append(": ").append(value);
            break; }
        return text.toString();
    }

    public void fillHelpMenu(MenuList menu) {
        // Six help topics in the same order as fillPage's pages 0..5.
        menu.append(StringTable.get(117), null);
        menu.append(StringTable.get(11), null);
        menu.append(StringTable.get(20), null);
        menu.append(StringTable.get(71), null);
        menu.append(StringTable.get(148), null);
        menu.append(StringTable.get(134), null);
    }

    /**
     * Must match the number of entries fillHelpMenu adds.
     */
    public int getPageCount() {
        return 6;
    }

    public void fillPage(int page, Form form) {
        // Each page is headings and text blocks separated by empty lines; page 3 also shows two
        // images.
        switch (page) {
        case 0:
            form.addLine(StringTable.get(96), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(101), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(145), AppState.textStyle);
            break;
        case 1:
            form.addLine(StringTable.get(28), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(112), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(115), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(142), AppState.textStyle);
            break;
        case 2:
            form.addLine(StringTable.get(88), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(118), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(127), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(133), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(144), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(123), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(113), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(116), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(79), AppState.textStyle);
            break;
        case 3:
            form.addLine(StringTable.get(34), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(35), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(98), AppState.textStyle);
            form.addImage(BaseScreen.loadImage("hh"), AppState.textStyle);
            form.addLine(StringTable.get(33), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(45), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(64), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(59), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(15), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(26), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(0), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(13), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(65), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(21), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(52), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(29), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(56), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(108), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(100), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(50), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(111), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(14), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(47), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(43), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(5), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(51), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(103), AppState.textStyle);
            form.addImage(BaseScreen.loadImage("hj"), AppState.textStyle);
            form.addLine(StringTable.get(55), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(66), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(93), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(1), AppState.textStyle);
            break;
        case 4:
            form.addLine(StringTable.get(147), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(70), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(94), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(80), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(87), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(107), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(63), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(58), AppState.textStyle);
            break;
        case 5:
            form.addLine(StringTable.get(78), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(106), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(110), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(77), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(102), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(36), AppState.headingStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(54), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(68), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(62), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(124), AppState.textStyle);
            form.addLine("", AppState.textStyle);
            form.addLine(StringTable.get(40), AppState.textStyle);
            break; }
    }

    public MenuList openForm(int sectionIndex, int screenIndex, boolean allowCancel, boolean fillItems) {
        // Builds an implicit list titled with the MIDlet-Name attribute, with screenIndex
        // selected, and returns it without items.
        String name = Main.instance.getAppProperty("MIDlet-Name");
        MenuList menu = new MenuList(null, Choice.IMPLICIT, AppState.screenStyle);
        // commandAction handles BACK.
        menu.addCommand(new Command(StringTable.get(37), Command.BACK, 0));
        menu.setCommandListener(this);
        menu.setTitle(name);
        menu.setSelectedIndex(screenIndex, true);
        return menu;
    }

    public void commandAction(Command command, Displayable displayable) {
        // Dispatches on the type of the top screen in the engine's stack.
        short screen = Main.instance.engine.screenTypes[Main.instance.engine.screenTop];
        int commandType = command.getCommandType();
        switch (screen) {
        // Screens of type -5 ignore commands.
        case -5:
            return;
        default:
            if (commandType == Command.BACK) {
                // BACK from the first pushed screen returns to the carousel, or else resets the
                // game scene and stops the track.
                if (Main.instance.engine.screenTop == 1) {
                    if (flagMenu) {
                        if (stage != 1) {
                            loadPreviews();
                            stage = 1;
                        }
                    } else {
                        enterScene(false);
                        curCommand = commandNone;
                        playState = stateIdle;
                    }
                    onChanged();
                }
                Main.instance.engine.popScreens(1);
            } else {
                int selection = ((MenuList) displayable).getSelectedIndex();
                switch (screen) {
                // Screen 9 picks a playlist entry: resource tracks (below getStart()) open form 2
                // and user tracks form 3.
                case 9:
                    editEntry = (byte)selection;
                    editTrack = playlist[selection];
                    openForm((editTrack < getStart() ? 2 : 3), 0, true, true);
                    break;
                // Screen 10 picks a command of editTrack: an existing one opens form 5, and the
                // slot past the last opens form 6.
                case 10:
                    editCommand = (byte)selection;
                    openForm((selection < trackCommandCounts[editTrack] ? 5 : 6), 0, true, true);
                    break;
                default:
                    break; }
            }
            break; }
    }

    public void onResume() {
    }

    /**
     * Sets the fixed data of a coin; loadResources scales the sizes later. Coin 4 has no frames,
     * so it is drawn as an outline and cannot be started from the carousel.
     */
    public void initCoin(TextSpec spec, int coin) {
        // Every coin defaults to four frames; coin 4 sets it back to 0.
        spec.frameCount = 4;
        switch (coin) {
        case 0:
            spec.size = 205;
            spec.imagePrefix = "au2j";
            spec.label = "2 Dollar";
            break;
        case 1:
            spec.size = 235;
            spec.imagePrefix = "au10";
            spec.label = "10 Cent";
            break;
        case 2:
            spec.size = 190;
            spec.imagePrefix = "us01";
            spec.label = "1 US cent";
            break;
        case 3:
            spec.size = 197;
            spec.imagePrefix = "eu10";
            spec.label = "10 Eurocent";
            break;
        case 4:
            spec.size = 200;
            spec.imagePrefix = "eu1j";
            spec.label = "1 Dollar";
            spec.frameCount = 0;
            break;
        }
    }
}
