import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Saves and goals in one shoot-out, after a late equaliser, whose ticks the test runs itself.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenaltySaveTest {

    /**
     * Tests run in name order on one shoot-out, and b carries on from where a stops.
     */
    @BeforeClass
    public static void start() {
        Harness.drawnQuarterFinalEnding();
        Harness.holdClock();
        // the home side draws level in the last ticks with a goal in the right net, the net whose goals leave the next
        // kick-off to the other side; its banner is still up at the whistle
        SoccerCanvas.awayGoals = 1;
        Harness.goalInTheRightNet(0, SoccerCanvas.timeLimit - 10, false, () -> true);
        // the first kick is laid out as after any draw: the kicker, player 10, has the ball
        Harness.tickUntil("the shoot-out", 0, () -> Actor.penaltyMode && !SoccerMatch.resetPending);
        assertEquals(10, Actor.controlledIndex);
    }

    @Test
    public void a_fiveDoesNotKickAgainOnceTheKeeperHoldsTheUsersKick() {
        // 5 takes the user's kicks until the keeper has caught one (most shoot-outs have such a save)
        Harness.tickUntil("a save or the result", Harness.FIRE, () -> (Integer) Harness.get("resultTicks") > 0
                || Actor.penaltyMode && SoccerCanvas.players[10].team == 1 && SoccerMatch.goalRight.inPlay && Actor.restartPending);
        // A user's kick is one taken by player 10 while on side 1. goalRight in play with a
        // restart pending means the keeper is holding it. One more 5 must leave restartPending
        // set.
        Harness.canvas.keyPressed(Harness.FIRE);
        Harness.canvas.keyReleased(Harness.FIRE);
        assertTrue("the kicker runs at the ball in the keeper's hands", Actor.restartPending);
    }

    @Test
    public void b_aGoalIsNotAlsoCountedAsASave() {
        Harness.tickUntil("a goal or the result", Harness.FIRE, () -> (Integer) Harness.get("resultTicks") > 0 || Actor.goalScored);
        int kicks = Actor.penaltyCount;
        // Forces the catch into the same tick as the goal; the shoot-out count must not move as
        // well.
        SoccerMatch.goalRight.inPlay = true; // the keeper has the ball too, as when his catch and the goal come in one tick
        Harness.tickUntil("the end of the goal", 0, () -> !Actor.goalScored);
        assertEquals(kicks, Actor.penaltyCount);
    }
}
