import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Restarts in one friendly whose ticks the test runs itself.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestartTest {

    /**
     * All tests run in name order in one match, each starting where the one before left off.
     */
    @BeforeClass
    public static void start() {
        Harness.startAtMenu();
        Harness.startFriendly();
        Harness.holdClock();
    }

    private static int x;
    private static int y;

    // Once the ball lies loose after a pass, no run or kick carries the view and the upper touchline has a spot with no
    // player near, the ball rolls slowly over the line at the spot nearest the camera, in the middle of the screen, and
    // stops there.
    private static void rollOutAfterAPass() throws Exception {
        SoccerCanvas.elapsedTime = 0; // the half-time whistle stays far off
        Harness.tickUntil("a pass", Harness.FIRE, () -> Actor.pauseFlag);
        // freeSpotOnTheLine comes last so it runs only once the rest holds, and x, y keep the spot
        // found on that tick.
        Harness.tickUntil("a loose ball in play", Harness.FIRE, () -> !Actor.pauseFlag && !SoccerMatch.ball.inPlay && !Actor.restartPending
                && !Actor.stageCleared && !Actor.goalScored && SoccerMatch.delayTimer == 0 && SoccerMatch.aiChasing
                && Actor.scrollDx == 0 && Actor.scrollDy == 0 && freeSpotOnTheLine());
        Actor ball = SoccerMatch.ball;
        ball.setPosition(x, y);
        // the camera pans there as the game pans it, moving the actors and the lines together
        Method shiftAll = SoccerMatch.class.getDeclaredMethod("shiftAll", Actor.class, int.class, int.class);
        shiftAll.setAccessible(true);
        // Moves the spot to (64, 64), the middle of the 128-pixel screen.
        shiftAll.invoke(SoccerCanvas.spriteGroup, ball, 64 - x, 64 - y);
        // Moving 1 px a tick upward, the ball crosses the upper touchline slowly.
        ball.setVelocity(0, -1);
        Harness.tickUntil("the ball out", 0, () -> Actor.ballOut);
        ball.setVelocity(0, 0);
        // pendingDx and pendingDy are zeroed; the ball must then still be on screen.
        for (String motion : new String[] {"pendingDx", "pendingDy"}) {
            Field field = SoccerMatch.class.getDeclaredField(motion);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        assertTrue(ball.posY > 0 && ball.posY < 128);
    }

    /**
     * Tests seven points at eighths along the upper touchline, from corner 0 to corner 2 and 2 px
     * below it. It keeps the one nearest (64, 64) with no player within 60, measuring by summed x
     * and y offsets. x 0 means none found. With corners at x 0 and 400, the third eighth lies at x
     * 150.
     */
    private static boolean freeSpotOnTheLine() {
        x = 0;
        y = 0;
        for (int eighth = 1; eighth < 8; eighth++) {
            int ex = Actor.anchorX[0] + (Actor.anchorX[2] - Actor.anchorX[0]) * eighth / 8;
            int ey = Actor.anchorY[0] + (Actor.anchorY[2] - Actor.anchorY[0]) * eighth / 8 + 2;
            if (nearestPlayer(ex, ey) > 60 && (x == 0 || Math.abs(ex - 64) + Math.abs(ey - 64) < Math.abs(x - 64) + Math.abs(y - 64))) {
                x = ex;
                y = ey;
            }
        }
        return x != 0;
    }

    private static int nearestPlayer(int x, int y) {
        int nearest = Integer.MAX_VALUE;
        for (int i = 0; i < 22; i++) {
            Actor player = SoccerCanvas.players[i];
            nearest = Math.min(nearest, Math.abs(player.posX - x) + Math.abs(player.posY - y));
        }
        return nearest;
    }

    /**
     * The clock moving again means the throw was taken; neither stageCleared nor ballOut may be
     * left set.
     */
    private static void throwInIsTakenAndTheClockRuns() {
        int clock = SoccerCanvas.elapsedTime;
        Harness.tickUntil("the throw-in", Harness.FIRE, () -> SoccerCanvas.elapsedTime > clock);
        assertTrue(!Actor.stageCleared && !Actor.ballOut);
    }

    @Test
    public void a_ballRollingSlowlyOutAndStoppingOnScreenIsThrownIn() throws Exception {
        rollOutAfterAPass();
        throwInIsTakenAndTheClockRuns();
    }

    @Test
    public void b_throwInThatGoesOutAgainIsRetaken() throws Exception {
        rollOutAfterAPass();
        // the throw goes out again: the ball stays just beyond the line until it comes to rest
        Harness.tickUntil("the throw", Harness.FIRE, () -> Actor.pauseFlag);
        // Each tick puts the ball 15 px above the touchline's midpoint, outside the pitch, until
        // pauseFlag ends.
        Harness.tickUntil("the ball at rest", 0, () -> {
            SoccerMatch.ball.setPosition((Actor.anchorX[0] + Actor.anchorX[2]) / 2, (Actor.anchorY[0] + Actor.anchorY[2]) / 2 - 15);
            return !Actor.pauseFlag;
        });
        throwInIsTakenAndTheClockRuns();
    }

    @Test
    public void c_takerLeftRunningFromAKickWaitsForHisThrowIn() throws Exception {
        rollOutAfterAPass();
        Harness.tickUntil("the throw-in banner", 0, () -> Actor.restartReady);
        Actor taker = SoccerCanvas.players[Actor.controlledIndex];
        // Set during the banner, as if a kick had left him running.
        taker.running = true;
        // placed with the ball when the banner ends, he stands and does not throw at once
        Harness.tickUntil("the end of the banner", 0, () -> !Actor.restartReady);
        assertTrue(!taker.running && !Actor.pauseFlag);
        throwInIsTakenAndTheClockRuns();
    }

    @Test
    public void d_secondHalfKicksOffWhenHalfTimeCameDuringAGoal() {
        // Uses the match the earlier tests left. With the clock at 0, half time cannot come before
        // the goal.
        SoccerCanvas.elapsedTime = 0; // the whistle waits for the goal
        int goals = SoccerCanvas.homeGoals + SoccerCanvas.awayGoals;
        Harness.tickUntil("a goal", 0, () -> {
            Actor active = SoccerCanvas.players[Actor.controlledIndex];
            if (!Actor.goalScored && !active.inPlay && !SoccerMatch.ball.inPlay) {
                SoccerMatch.ball.setPosition(SoccerMatch.goalRight.slotX[0] + 20, SoccerMatch.goalRight.slotY[0] - 10);
            }
            return Actor.goalScored;
        });
        // the whistle comes while the banner of the goal, once it is on the scoreboard, still shows
        Harness.tickUntil("the goal on the scoreboard", 0, () -> SoccerCanvas.homeGoals + SoccerCanvas.awayGoals > goals);
        // One tick before half time, while the goal's delay is still running.
        SoccerCanvas.elapsedTime = SoccerCanvas.timeLimit / 2 - 1;
        Harness.tickUntil("half time", 0, () -> SoccerCanvas.pauseRequested && SoccerCanvas.inputEnabled);
        // delayTimer above 0 shows the whistle came during the goal.
        assertTrue(SoccerMatch.delayTimer > 0);
        Harness.canvas.keyPressed(Harness.RIGHT_SOFT);
        int clock = SoccerCanvas.elapsedTime;
        Harness.tickUntil("the kick-off", 0, () -> SoccerCanvas.elapsedTime > clock);
        // The goal counts exactly once across half time.
        assertEquals(goals + 1, SoccerCanvas.homeGoals + SoccerCanvas.awayGoals);
    }
}
