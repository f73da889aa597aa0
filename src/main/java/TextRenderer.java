/*
 * Draws and measures strings in one of two small proportional fonts, plain or bold, with bold
 * chosen when font is 2. drawText paints in white on the canvas's shared Graphics, then puts back
 * the font and colour it found, so the caller's own drawing state is kept.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws the game's texts in white on SoccerCanvas.graphics: size 1 plain, size 2 bold;
// align 0 left, 1 centre, 2 right.
public final class TextRenderer {

    private static final Font SMALL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static int smallCharHeight = SMALL.getHeight();

    public static void drawText(String s, int x, int y, int font, int align) {
        Graphics g = SoccerCanvas.graphics;
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.setFont(font == 2 ? LARGE : SMALL);
        g.setColor(0xffffff);
        // Any align other than 1 or 2 falls back to left.
        g.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.HCENTER : align == 2 ? Graphics.RIGHT : Graphics.LEFT));
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    public static int measureWidth(String s, int font) {
        return (font == 2 ? LARGE : SMALL).stringWidth(s);
    }
}
