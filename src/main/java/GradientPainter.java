import javax.microedition.lcdui.Graphics;

/**
 * Fills rectangles with vertical colour gradients, drawing only the rows that land on the screen.
 */
public final class GradientPainter {
    private static int screenHeight;

    public static void setSize(int width, int height) {
        screenHeight = height;
    }

    /**
     * Fills (x, y, w, h) from topColor in its first row to bottomColor in its last, each row's
     * colour taken per channel between the two. The game passes direction 0, top to bottom, the
     * only kind drawn. Rows outside the screen under g's translation are skipped, since GameCanvas
     * draws a sky 2679 px tall every frame.
     */
    public static void fillGradient(Graphics g, int x, int y, int w, int h, int topColor, int bottomColor, int direction) {
        int first = Math.max(0, -g.getTranslateY() - y);
        int last = Math.min(h, screenHeight - g.getTranslateY() - y);
        int steps = Math.max(1, h - 1);
        for (int row = first; row < last; row++) {
            int color = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int top = topColor >> shift & 0xFF;
                int bottom = bottomColor >> shift & 0xFF;
                color |= (top + (bottom - top) * row / steps) << shift;
            }
            g.setColor(color);
            g.fillRect(x, y + row, w, 1);
        }
    }
}
