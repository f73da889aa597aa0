import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FriendlyTest {

    @Test
    public void friendlyCountsGoalsAtTheWhistlesSwapsEndsAtHalfTimeAndReachesFullTime() {
        Harness.startAtMenu();
        Harness.startFriendly();
        assertEquals("ARG", Harness.canvas.teamCodes[SoccerCanvas.homeTeam].substring(0, 3));
        assertEquals("USA", Harness.canvas.teamCodes[SoccerCanvas.awayTeam].substring(0, 3));
        // From here every tick runs on this thread, so the goal times set below are exact.
        Harness.holdClock();

        // the kicker's shot runs into the far (right) net as the half-time whistle comes: its banner stays up until his
        // celebration, which the whistle holds off
        Harness.goalInTheRightNet(0, SoccerCanvas.timeLimit / 2 - 5, true,
                () -> SoccerCanvas.players[Actor.controlledIndex].team != SoccerMatch.goalRight.team);

        // half time: the pause menu opens; resuming plays the second half from the other end
        Harness.tickUntil("half time", 0, () -> SoccerCanvas.pauseRequested && SoccerCanvas.inputEnabled);
        assertEquals(1, SoccerCanvas.homeGoals);
        assertEquals(2, Actor.userTeam);
        Harness.canvas.keyPressed(Harness.RIGHT_SOFT);
        // The second half has begun once the reset has ended and player 0 is on side 2.
        Harness.tickUntil("second half", 0, () -> !SoccerMatch.resetPending && SoccerCanvas.players[0].team == 2);

        // in the last ticks the ball runs loose into the right net, which the away side attacks now; the full-time
        // whistle comes while the goal's banner is up
        Harness.goalInTheRightNet(Harness.FIRE, SoccerCanvas.timeLimit - 20, false, () -> SoccerMatch.aiChasing);
        // resultTicks 2 is the result panel waiting for a key.
        Harness.tickUntil("result panel", 0, () -> (Integer) Harness.get("resultTicks") == 2);
        assertEquals(1, SoccerCanvas.homeGoals);
        assertEquals(1, SoccerCanvas.awayGoals);
        Harness.canvas.keyPressed(Harness.FIRE);
        Harness.tickUntil("next screen", 0, () -> SoccerCanvas.screenId == 0x50);
        assertTrue(SoccerCanvas.matchOver);

        // the pitch's stripes fill the screen: at camera (0, 0) one crosses the bottom row from x 45 to the right edge
        Animator.reset();
        // reset has zeroed fineX/fineY, so cam is 0. Stripes start at -504 and -336, and the
        // second one covers column 64 of row 127.
        Animator.scrollX = 0;
        Animator.scrollY = 0;
        Image field = Image.createImage(128, 128);
        Animator.drawField(field.getGraphics());
        int[] pixel = new int[1];
        field.getRGB(pixel, 0, 1, 64, 127, 1, 1);
        assertEquals(0x58b810, pixel[0] & 0xffffff);
    }
}
