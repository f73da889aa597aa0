// Loads a screen off the timer thread, so the loading bar can move meanwhile.
public final class RequestThread extends Thread {

    private final SoccerCanvas canvas;
    private final int screen;

    /**
     * Each thread loads one screen; run ends once enterScreen returns.
     */
    public RequestThread(SoccerCanvas canvas, int screen) {
        this.canvas = canvas;
        this.screen = screen;
    }

    public final void run() {
        // 0x60 only stands for "upload": changeScreen already entered 0x20 for it.
        if (screen != 0x60) {
            canvas.enterScreen(screen);
        }
    }
}
