/*
 * Builds the game only once: the first startApp gets the display, makes the canvas and calls
 * changeScreen(0x0b), and later calls find game set and do nothing. destroyApp cancels the shared
 * timer before ending.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

    public Display display;
    public SoccerCanvas game;
    // A splash for the loading title screen; enterScreen(0x0b) lets it go. This MIDlet shows none.
    public SoccerCanvas menu;

    protected void startApp() {
        // Checking game keeps a resumed MIDlet from building a second canvas.
        if (game == null) {
            display = Display.getDisplay(this);
            game = new SoccerCanvas(this);
            game.changeScreen(0x0b);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (SoccerCanvas.timer != null) {
            SoccerCanvas.timer.cancel();
            // The tests take a null static timer as the sign that the MIDlet has ended.
            SoccerCanvas.timer = null;
        }
        notifyDestroyed();
    }
}
