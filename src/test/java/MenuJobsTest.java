/*
 * Works through main-menu items 2 to 7 in one run of the MIDlet, in name order, and each test
 * starts from the main menu the one before returns to. Values the game keeps private are read
 * through Harness.get. The options test carries its settings into a friendly to check that they
 * reach the match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Options, Help, About, Mobile Space and Exit from the main menu, in one run of the MIDlet.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    @BeforeClass
    public static void start() {
        Harness.startAtMenu();
    }

    @Test
    public void a_optionsSetSoundTimeAndDifficultyForTheMatch() {
        Harness.openMenuItem(2);
        // The options panel is waited on by its selection row rather than by a screen id.
        Harness.waitFor("options panel", () -> Harness.canvas.selectY == 28);
        boolean sound = SoccerCanvas.goalMusic.enabled;
        Harness.press(Harness.RIGHT);
        assertEquals(!sound, SoccerCanvas.goalMusic.enabled);
        Harness.press(Harness.DOWN);
        Harness.press(Harness.RIGHT);
        // Two presses take the match length from its starting value to 9, then to 3, and a length
        // of 3 shows up in the match as a limit of 3 * 720.
        assertEquals(9, Harness.get("matchLength"));
        Harness.press(Harness.RIGHT);
        assertEquals(3, Harness.get("matchLength"));
        Harness.press(Harness.DOWN);
        Harness.press(Harness.RIGHT);
        assertEquals(1, Harness.get("difficulty"));
        Harness.press(Harness.FIRE);
        assertEquals(0, SoccerCanvas.selectMode);

        Harness.startFriendly();
        assertEquals(1, Actor.difficulty);
        assertEquals(3 * 720, SoccerCanvas.timeLimit);
        Harness.quitMatch();
    }

    @Test
    public void b_helpScrollsAndGoesBack() {
        Harness.openMenuItem(4);
        Harness.waitForScreen(0x29);
        assertEquals(0, Harness.get("scrollOffset"));
        Harness.press(Harness.DOWN);
        // Each DOWN moves the help text by 40, and UP at the top stays at 0.
        assertEquals(-40, Harness.get("scrollOffset"));
        Harness.press(Harness.UP);
        assertEquals(0, Harness.get("scrollOffset"));
        Harness.press(Harness.UP);
        assertEquals(0, Harness.get("scrollOffset"));
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(0x0c);
    }

    @Test
    public void c_aboutGoesBack() {
        Harness.openMenuItem(5);
        Harness.waitForScreen(0x2a);
        assertEquals("Bluefin Studio", ((String[]) Harness.get("helpLines"))[2]);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(0x0c);
    }

    @Test
    public void d_mobileSpaceHandsThePortalToTheHost() {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The portal request can only be seen as printed output, so standard out is captured for
        // the press and restored in finally, even if the press fails.
        System.setOut(new PrintStream(seen, true));
        try {
            Harness.openMenuItem(6);
            Harness.pause(300);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString(), seen.toString().contains("https://portal.example/Phone/index.asp?sub_id="));
        assertEquals(0x0c, SoccerCanvas.screenId);
    }

    @Test
    public void e_exitShowsPoweredByThenEnds() {
        Harness.openMenuItem(7);
        // Exit first shows screen 0x14 with the timer still running, and the timer is nulled only
        // once the MIDlet is destroyed.
        Harness.waitForScreen(0x14);
        assertFalse(SoccerCanvas.timer == null);
        Harness.waitFor("the MIDlet to end", () -> SoccerCanvas.timer == null);
        assertNull(SoccerCanvas.timer);
    }
}
