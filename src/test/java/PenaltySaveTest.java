import static org.junit.Assert.assertTrue;

import org.junit.Test;

// A shoot-out whose ticks the test runs itself.
public class PenaltySaveTest {

    @Test
    public void fiveDoesNotKickAgainOnceTheKeeperHoldsTheUsersKick() {
        Harness.startAtMenu();
        Harness.newTournament();
        Harness.press(Harness.LEFT_SOFT);
        Harness.kickOff();
        Harness.holdClock();
        SoccerCanvas.tournamentStage = 50; // played as a quarter-final
        SoccerCanvas.homeGoals = 0;
        SoccerCanvas.awayGoals = 0;
        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit - 2;

        // 5 takes the user's kicks until the keeper has caught one (most shoot-outs have such a save)
        Harness.tickUntil("a save or the result", Harness.FIRE, () -> (Integer) Harness.get("resultTicks") > 0
                || Actor.penaltyMode && SoccerCanvas.players[10].facingDir == 1 && SoccerMatch.goalRight.inPlay && Actor.restartPending);
        Harness.canvas.keyPressed(Harness.FIRE);
        Harness.canvas.keyReleased(Harness.FIRE);
        assertTrue("the kicker runs at the ball in the keeper's hands", Actor.restartPending);
    }
}
