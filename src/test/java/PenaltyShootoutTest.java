/*
 * Lets a drawn quarter-final run into its shoot-out on the game's own timer and polls its state
 * every 100 ms, pressing 5 whenever the user's side has to kick. Each change in the score is
 * checked against the side of player 10, the kicker. The loop ends when the result panel shows, or
 * after four minutes at most.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PenaltyShootoutTest {

    @Test
    public void drawnKnockoutMatchIsDecidedByAShootOutTheUserKicksIn() {
        Harness.drawnQuarterFinalEnding();
        Harness.waitFor("the shoot-out", () -> Actor.penaltyMode && Actor.suddenDeath);

        // the sides take turns; 5 takes the user's kicks, until one side is ahead after ten
        long end = System.currentTimeMillis() + 240000;
        boolean userKicked = false;
        int home = 0;
        int away = 0;
        while ((Integer) Harness.get("resultTicks") != 2 && System.currentTimeMillis() < end) {
            if (Actor.controlTeam == 1 && Actor.restartPending) {
                Harness.press(Harness.FIRE);
                // A press counts as the user's kick only if it cleared restartPending.
                userKicked |= !Actor.restartPending;
            }
            if (SoccerCanvas.homeGoals != home || SoccerCanvas.awayGoals != away) {
                // a goal counts for the side of the kicker, player 10
                int kicker = SoccerCanvas.players[10].team;
                assertEquals(kicker == 1 ? home + 1 : home, SoccerCanvas.homeGoals);
                assertEquals(kicker == 2 ? away + 1 : away, SoccerCanvas.awayGoals);
                home = SoccerCanvas.homeGoals;
                away = SoccerCanvas.awayGoals;
            }
            Harness.pause(100);
        }
        assertTrue(userKicked);
        assertEquals(2, Harness.get("resultTicks"));
        // The shoot-out must leave a winner.
        assertNotEquals(SoccerCanvas.homeGoals, SoccerCanvas.awayGoals);
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x52);
    }
}
