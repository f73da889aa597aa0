import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FriendlyTest {

    @Test
    public void friendlyCountsAGoalSwapsEndsAtHalfTimeAndReachesFullTime() {
        Harness.startAtMenu();
        Harness.startFriendly();
        assertEquals("ARG", Harness.canvas.teamCodes[SoccerCanvas.homeTeam].substring(0, 3));
        assertEquals("USA", Harness.canvas.teamCodes[SoccerCanvas.awayTeam].substring(0, 3));

        // the ball runs loose into the far (right) net: a goal for the home side
        Harness.waitFor("a goal", () -> {
            Actor active = SoccerCanvas.players[Actor.timerA];
            if (!Actor.goalScored && !active.inPlay && !SoccerMatch.ball.inPlay) {
                SoccerMatch.ball.setVelocity(0, 0);
                SoccerMatch.ball.setPosition(SoccerMatch.goalRight.slotsA[0] + 20, SoccerMatch.goalRight.slotsB[0] - 10);
            }
            return SoccerCanvas.homeGoals == 1;
        });
        Harness.waitFor("the restart", () -> SoccerMatch.delayTimer == 0 && !SoccerMatch.resetPending);

        // half time: the pause menu opens; resuming plays the second half from the other end
        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit / 2 - 3;
        Harness.waitFor("half time", () -> SoccerCanvas.pauseRequested && SoccerCanvas.inputEnabled);
        assertEquals(2, Actor.userTeam);
        Harness.press(Harness.RIGHT_SOFT);
        Harness.waitFor("second half", () -> !SoccerMatch.resetPending && SoccerCanvas.players[0].facingDir == 2);

        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit - 3;
        Harness.waitFor("the result", () -> (Integer) Harness.get("resultTicks") == 2);
        assertEquals(1, SoccerCanvas.homeGoals);
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x50);
        assertTrue(SoccerCanvas.matchOver);
    }
}
