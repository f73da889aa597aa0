import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

// Runs the MIDlet under MicroEmulator's Headless in this JVM and presses keys into its canvas.
public final class Harness {

    public static final int LEFT_SOFT = -21;
    public static final int RIGHT_SOFT = -22;
    public static final int FIRE = 53;
    public static final int UP = 50;
    public static final int DOWN = 56;
    public static final int LEFT = 52;
    public static final int RIGHT = 54;

    public static SoccerCanvas canvas;

    public static void start() {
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

    public static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        pause(150);
    }

    // Waits until the screen is shown and its opening wipe has ended.
    public static void waitForScreen(int screen) {
        waitFor("screen " + screen, () -> SoccerCanvas.screenId == screen && SoccerCanvas.inputEnabled && WipeAnimation.done);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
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
