import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The pitch camera and the pitch drawing. The pitch lies on a grid of tileWidth x tileHeight
// cells; scrollX/scrollY is the camera's cell and fineX/fineY its pixel remainder.
public final class Animator {

    /**
     * Cell size of the pitch grid in pixels; moveCamera carries fineX/fineY into whole cells of
     * this size.
     */
    public static final int tileWidth = 42;
    public static final int tileHeight = 14;
    public static int scrollX = 0;
    public static int scrollY = 0;
    /**
     * moveCamera keeps these in 0..tileWidth-1 and 0..tileHeight-1, with the whole cells held in
     * scrollX/scrollY.
     */
    private static int fineX = 0;
    private static int fineY = 0;
    public static int frameX = 0;
    public static int frameY = 0;
    public static int frameHeight = 54;
    public static int footOffset = 10;
    public static boolean[] goalCulled = new boolean[2];
    public static Image[] tileImages;

    /**
     * Zeroes the pixel remainder and the goal flags but leaves scrollX/scrollY, which the caller
     * sets.
     */
    public static void reset() {
        fineX = 0;
        fineY = 0;
        goalCulled[0] = false;
        goalCulled[1] = false;
    }

    // The world moved (dx, dy) pixels on screen: the camera moved the other way.
    public static void shift(int dx, int dy) {
        moveCamera(dx, dy);
        // The four pitch corners and both goals move with the view, so the markings stay on the
        // grass.
        for (int i = 0; i < 4; i++) {
            Actor.anchorX[i] += dx;
            Actor.anchorY[i] += dy;
        }
        Actor.leftGoalX += dx;
        Actor.leftGoalY += dy;
        Actor.rightGoalX += dx;
        Actor.rightGoalY += dy;
    }

    /**
     * Loops, so a move of more than one cell still lands in range. Example: fineX 5 and dx 50 give
     * -45, then -3, then 39, with scrollX two lower.
     */
    private static void moveCamera(int dx, int dy) {
        fineX -= dx;
        fineY -= dy;
        while (fineX < 0) {
            fineX += tileWidth;
            scrollX--;
        }
        while (fineX >= tileWidth) {
            fineX -= tileWidth;
            scrollX++;
        }
        while (fineY < 0) {
            fineY += tileHeight;
            scrollY--;
        }
        while (fineY >= tileHeight) {
            fineY -= tileHeight;
            scrollY++;
        }
    }

    // SoccerMatch moves the pitch under the ball carrier by Actor.scrollDx/scrollDy each tick.
    public static void update() {
        moveCamera(Actor.scrollDx, Actor.scrollDy);
        frameX = scrollX;
        frameY = scrollY;
        // A goal is culled when its anchor lies outside these bounds around the 128-pixel screen.
        goalCulled[0] = Actor.leftGoalX > 128 || Actor.leftGoalX < -93 || Actor.leftGoalY - 58 > 128 || Actor.leftGoalY < 0;
        goalCulled[1] = Actor.rightGoalX > 128 || Actor.rightGoalX < -93 || Actor.rightGoalY > 128 || Actor.rightGoalY < -58;
    }

    // Grass stripes parallel to the goal lines, two cells wide, moving with the camera.
    public static void drawField(Graphics g) {
        int band = 2 * tileWidth;
        // Stripes slant 3 pixels right for each pixel down (384 over 128 rows), so the camera's
        // offset along them is x minus 3 times y.
        int cam = scrollX * tileWidth + fineX - 3 * (scrollY * tileHeight + fineY);
        // the first stripe starts far enough left that its lower end, 384 px further right, reaches the left edge
        int d = -((cam % (2 * band) + 2 * band) % (2 * band)) - 6 * band;
        g.setColor(0x58b810);
        // Each pass fills one band-wide parallelogram made of two triangles, then skips a band of
        // background.
        for (; d < 128; d += 2 * band) {
            g.fillTriangle(d, 0, d + band, 0, d + 384, 128);
            g.fillTriangle(d + band, 0, d + band + 384, 128, d + 384, 128);
        }
    }

    // The touchlines, goal lines and halfway line through the four corners, and the corner marks.
    public static void drawMarkings(Graphics g) {
        int[] x = Actor.anchorX;
        int[] y = Actor.anchorY;
        g.setColor(0xffffff);
        // Corners 0-2 and 1-3 are the touchlines and 0-1 and 2-3 the goal lines; the halfway line
        // joins the touchlines' midpoints.
        g.drawLine(x[0], y[0], x[1], y[1]);
        g.drawLine(x[2], y[2], x[3], y[3]);
        g.drawLine(x[0], y[0], x[2], y[2]);
        g.drawLine(x[1], y[1], x[3], y[3]);
        g.drawLine((x[0] + x[2]) / 2, (y[0] + y[2]) / 2, (x[1] + x[3]) / 2, (y[1] + y[3]) / 2);
        for (int i = 0; i < 4; i++) {
            if (Actor.cornerImages[i] != null) {
                g.drawImage(Actor.cornerImages[i], x[i], y[i], Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        if (Actor.flagImages[0] != null) {
            // Flags stand on corners 0 and 3 only, anchored at their foot.
            g.drawImage(Actor.flagImages[0], x[0], y[0], Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(Actor.flagImages[0], x[3], y[3], Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public static void releaseTiles() {
        // Drops the images but keeps the array and its length.
        if (tileImages != null) {
            for (int i = 0; i < tileImages.length; i++) {
                tileImages[i] = null;
            }
        }
    }
}
