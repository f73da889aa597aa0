/*
 * Plays a friendly and works the pause menu row by row: hiding the canvas, then sound, Position,
 * Strategy, resume and Quit Game. Each step relies on the cursor row the step before left, so the
 * presses must stay in this order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {

    private static void waitResumed() {
        Harness.waitFor("the match to resume", () -> !SoccerCanvas.pauseRequested && !SoccerCanvas.overlayActive);
    }

    @Test
    public void pauseMenuRowsDoWhatTheySay() {
        Harness.startAtMenu();
        Harness.startFriendly();

        // hiding the canvas pauses; the right soft key resumes and the clock runs on
        Harness.canvas.hideNotify();
        // hideNotify alone raises the pause request, with no key pressed.
        assertTrue(SoccerCanvas.pauseRequested);
        Harness.press(Harness.RIGHT_SOFT);
        waitResumed();
        int clock = SoccerCanvas.elapsedTime;
        Harness.waitFor("the clock", () -> SoccerCanvas.elapsedTime > clock);

        // row 1: sound
        Harness.press(Harness.LEFT_SOFT);
        assertTrue(SoccerCanvas.pauseRequested);
        boolean sound = SoccerCanvas.goalMusic.enabled;
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(!sound, SoccerCanvas.goalMusic.enabled);

        // row 2: Position swaps two players' names and stats
        String[] names = (String[]) Harness.get("homePlayerNames");
        int[] stats = (int[]) Harness.get("playerStats");
        // Each team has 11 entries in a row in the stats, so the home side's first player sits at
        // homeTeam * 11.
        int team = SoccerCanvas.homeTeam * 11;
        String first = names[0];
        String second = names[1];
        int firstStats = stats[team];
        int secondStats = stats[team + 1];
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(1, Harness.get("subScreen"));
        // Left soft, DOWN, then left soft again swaps the first two players' names and stats, as
        // the asserts below check.
        Harness.press(Harness.LEFT_SOFT);
        Harness.press(Harness.DOWN);
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(second, names[0]);
        assertEquals(first, names[1]);
        assertEquals(secondStats, stats[team]);
        assertEquals(firstStats, stats[team + 1]);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(0, Harness.get("subScreen"));

        // row 3: Strategy picks the next formation
        Harness.press(Harness.DOWN);
        Harness.press(Harness.FIRE);
        assertEquals(2, Harness.get("subScreen"));
        int formation = (Integer) Harness.get("formationCursor");
        Harness.press(Harness.RIGHT);
        // The formation cursor wraps after six, so RIGHT from 5 gives 0.
        assertEquals((formation + 1) % 6, Harness.get("formationCursor"));
        Harness.press(Harness.LEFT_SOFT);

        // row 0: resume
        Harness.press(Harness.UP);
        Harness.press(Harness.UP);
        Harness.press(Harness.UP);
        Harness.press(Harness.FIRE);
        waitResumed();

        // row 5: Quit Game leaves the match for the exit screen
        Harness.press(Harness.LEFT_SOFT);
        // From row 0, one UP wraps to the last row, Quit Game.
        Harness.press(Harness.UP);
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x14);
    }
}
