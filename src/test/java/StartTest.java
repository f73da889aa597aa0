/*
 * Starts the game, expects screen 0x0b, and waits for screen 0x0c after fire is pressed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void titleScreenLeadsToTheMainMenu() {
        Harness.start();
        assertEquals(0x0b, SoccerCanvas.screenId);
        Harness.press(Harness.FIRE);
        Harness.waitForScreen(0x0c);
    }
}
