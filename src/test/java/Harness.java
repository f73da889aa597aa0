import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

// Runs the MIDlet under MicroEmulator's Headless in this JVM and presses keys into its canvas.
public final class Harness {

    /**
     * Keypad digit codes: 2, 4, 6 and 8 move and 5 fires. The soft keys use the device's negative
     * codes.
     */
    public static final int LEFT_SOFT = -21;
    public static final int RIGHT_SOFT = -22;
    public static final int FIRE = 53;
    public static final int UP = 50;
    public static final int DOWN = 56;
    public static final int LEFT = 52;
    public static final int RIGHT = 54;

    public static SoccerCanvas canvas;
    private static GameTimerTask clock;

    public static void start() {
        // Headless runs the MIDlet on its own thread, with record stores kept in memory; this
        // thread waits for the title screen.
        new Thread(() -> Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "-d", "device/device.xml", "--propertiesjad", "WorldSoccer.jad", "MainMidlet"})).start();
        waitFor("title screen", () -> SoccerCanvas.screenId == 0x0b);
        canvas = SoccerCanvas.midlet.game;
    }

    // Starts the game and leaves it on the main menu, ready for keys.
    public static void startAtMenu() {
        start();
        press(FIRE);
        waitForScreen(0x0c);
    }

    // Opens main-menu item 0..7 (Friendly Match .. Exit) as a player does: along the strip, then 5.
    public static void openMenuItem(int item) {
        // Seven presses of 4 reach item 0 from any of the eight items, since the strip stops at
        // its end.
        for (int i = 0; i < 7; i++) {
            press(LEFT);
        }
        for (int i = 0; i < item; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    // Main menu to kick-off of a friendly between the first two teams (ARG vs USA).
    public static void startFriendly() {
        openMenuItem(0);
        waitForScreen(0x50);
        // Two presses of 5 on screen 0x50 lead to the line-up with the first two teams.
        press(FIRE);
        press(FIRE);
        kickOff();
    }

    // In a match the game has loaded: skips the line-up and kicks off.
    public static void kickOff() {
        waitForScreen(0x5a);
        press(FIRE);
        // The kick-off key is pressed only once the reset and the wipe have ended.
        waitFor("kick-off", () -> SoccerCanvas.kickoffReady && !SoccerMatch.resetPending && WipeAnimation.done);
        press(FIRE);
        waitFor("the clock", () -> SoccerCanvas.elapsedTime > 0);
    }

    // Pause menu, "Quit Match": back to the main menu.
    public static void quitMatch() {
        press(LEFT_SOFT);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForScreen(0x0c);
    }

    // Main menu, World Soccer, "Reset", the first team: the group table of a new tournament.
    public static void newTournament() {
        openMenuItem(1);
        press(LEFT_SOFT);
        waitForScreen(0x4f);
        press(FIRE);
        waitForScreen(0x53);
    }

    // Starts the game and a new tournament's first match, played as a quarter-final at 0-0 two ticks from the end: a
    // shoot-out comes next.
    public static void drawnQuarterFinalEnding() {
        startAtMenu();
        newTournament();
        press(LEFT_SOFT);
        kickOff();
        // Stage 50 makes this match a quarter-final, so a draw goes to a shoot-out.
        SoccerCanvas.tournamentStage = 50;
        SoccerCanvas.homeGoals = 0;
        SoccerCanvas.awayGoals = 0;
        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit - 2;
    }

    // Main menu, World Soccer, "load Game": the saved tournament's group table.
    public static void loadGame() {
        openMenuItem(1);
        press(DOWN);
        press(LEFT_SOFT);
        waitForScreen(0x53);
    }

    // Stops the game's timer: from here on the test runs the ticks itself, one GameTimerTask.run() each.
    public static void holdClock() {
        // The game's timer must stop first; otherwise its ticks and the test's would both run.
        SoccerCanvas.timer.cancel();
        clock = new GameTimerTask(canvas);
    }

    // Runs ticks until the condition holds; a player's key (0 for none) is pressed every tenth tick.
    public static void tickUntil(String what, int key, BooleanSupplier condition) {
        // After 10000 ticks the test fails instead of hanging.
        for (int tick = 0; !condition.getAsBoolean(); tick++) {
            if (tick > 10000) {
                throw new AssertionError("no " + what + " after 10000 ticks");
            }
            // The key goes down and up before the tick runs, on ticks 9, 19, 29 and so on. The
            // game sees it only if it keeps the press until the tick.
            if (key != 0 && tick % 10 == 9) {
                canvas.keyPressed(key);
                canvas.keyReleased(key);
            }
            clock.run();
        }
    }

    // Runs ticks until a goal in the right net: once the ball lies loose and the condition holds, the clock is set and
    // the ball put just inside the net, after a shot (its banner stays up until the scorer's celebration) or rolling in.
    public static void goalInTheRightNet(int key, int clock, boolean shot, BooleanSupplier condition) {
        tickUntil("a goal", key, () -> {
            Actor active = SoccerCanvas.players[Actor.controlledIndex];
            // Runs before each tick. The clock and ball are set on every tick the ball is loose
            // and the condition holds, until the goal is recorded.
            if (!Actor.goalScored && !active.inPlay && !SoccerMatch.ball.inPlay && condition.getAsBoolean()) {
                SoccerCanvas.elapsedTime = clock;
                if (shot) {
                    SoccerMatch.rightGoalFree = false;
                }
                // The ball is stopped first so it stays where it is put: 20 px right of and 10 px
                // above the right net's slot 0.
                SoccerMatch.ball.setVelocity(0, 0);
                SoccerMatch.ball.setPosition(SoccerMatch.goalRight.slotX[0] + 20, SoccerMatch.goalRight.slotY[0] - 10);
            }
            return Actor.goalScored;
        });
    }

    // Reads a field of SoccerCanvas that the game keeps to itself.
    public static Object get(String name) {
        try {
            // getDeclaredField finds only fields declared in SoccerCanvas itself. Values come back
            // boxed, so callers cast them.
            Field field = SoccerCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        // 150 ms lets the game's own timer act on the key before the next one arrives.
        pause(150);
    }

    // Waits until the screen is shown and its opening wipe has ended.
    public static void waitForScreen(int screen) {
        waitFor("screen " + screen, () -> SoccerCanvas.screenId == screen && SoccerCanvas.inputEnabled && WipeAnimation.done);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 s; the failure message names the screen it was on.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on screen " + SoccerCanvas.screenId);
            }
            pause(20);
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
