import javax.microedition.lcdui.Graphics;

// The screen wipe: two black bars close over the screen (direction = the screen to go to)
// or open from it (direction 0).
public final class WipeAnimation {

    public static int direction = 0;
    public static boolean done = true;
    private static int step;
    /**
     * Height of each bar. size is half the screen, so the bars meet at cover == size.
     */
    private static int cover = 0;
    private static int size;

    /**
     * Synchronized with update, so a tick never sees a wipe that is only partly set up.
     */
    public static synchronized void start(int x, int y, int w, int h, int speed, int target) {
        direction = target;
        step = speed;
        size = h / 2;
        cover = target == 0 ? size : 0;
        done = false;
    }

    // Returns 1 on the tick the wipe ends, else 0.
    public static synchronized int update() {
        if (done) {
            return 0;
        }
        // Overshoot is clamped. Example: h 128 and speed 10 close in 7 ticks, going 60 then 64.
        cover += direction == 0 ? -step : step;
        if (cover <= 0 || cover >= size) {
            cover = cover <= 0 ? 0 : size;
            done = true;
            return 1;
        }
        return 0;
    }

    public static void drawWipe(Graphics g, int w, int h) {
        g.setClip(0, 0, w, h);
        g.setColor(0);
        g.fillRect(0, 0, w, cover);
        g.fillRect(0, h - cover, w, cover);
    }
}
