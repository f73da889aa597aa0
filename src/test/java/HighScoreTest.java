/*
 * Runs a score server as a child JVM, saves a game with a score of 120, and then tests the High
 * Scores upload twice. The first run has the server up and expects the Hall of Fame to list the
 * score. The second kills the server and expects an error. Both tests share one MIDlet and one
 * server and run in name order, because the second starts on the screen the first leaves and stops
 * the server itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// High Scores: "Update" uploads the last score to the score-server stand-in (stubs/) and shows the Hall of Fame.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoreTest {

    private static Process server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/ScoreServer.java", "8086").redirectErrorStream(true).start();
        // Blocking on the first byte of output stops the test from uploading before the server
        // accepts connections.
        server.getInputStream().read(); // it prints a line once it listens
        Harness.startAtMenu();
        GameStorage save = (GameStorage) Harness.get("saveData");
        save.saveGame(120, 0, 0, -1, -1, -1, -1, SoccerCanvas.leagueTable, SoccerCanvas.fixtures,
                SoccerCanvas.knockoutTeams, SoccerCanvas.quarterTeams, SoccerCanvas.semiTeams, 0, save.userName, save.teamName);
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    @Test
    public void a_uploadShowsTheScoreInTheHallOfFame() {
        Harness.openMenuItem(3);
        Harness.waitForScreen(0x32);
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(0x61);
        assertFalse(Harness.canvas.errorPending);
        // Row 1, column 1 of the table holds the uploaded score.
        assertEquals("120", Harness.canvas.hallOfFameTable[1][1]);
        assertEquals(1, ((GameStorage) Harness.get("saveData")).stageIndex); // "Last score" stops blinking
        Harness.press(Harness.DOWN);
        assertEquals(2, Harness.get("hofTab"));
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitForScreen(0x32);
    }

    @Test
    public void b_failedConnectionShowsTheError() throws Exception {
        server.destroy();
        server.waitFor();
        // Left soft on the High Scores screen uploads again, this time with nothing listening.
        Harness.press(Harness.LEFT_SOFT);
        Harness.waitForScreen(0x61);
        assertTrue(Harness.canvas.errorPending);
        assertTrue(Harness.canvas.errorMessage, Harness.canvas.errorMessage.startsWith("Connection error"));
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x32);
        assertFalse(Harness.canvas.errorPending);
    }
}
