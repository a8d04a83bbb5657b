import javax.microedition.lcdui.Graphics;

/**
 * Clip regions as {x, y, width, height}.
 */
public final class ClipUtil {

    /**
     * The part of the box (x, y, w, h) that lies in the clip (clipX, clipY, clipW, clipH); where
     * they do not meet, the width or height is 0.
     */
    public static int[] region(int clipX, int clipY, int clipW, int clipH, int x, int y, int w, int h) {
        int left = Math.max(clipX, x);
        int top = Math.max(clipY, y);
        int right = Math.min(clipX + clipW, x + w);
        int bottom = Math.min(clipY + clipH, y + h);
        return new int[] {left, top, Math.max(0, right - left), Math.max(0, bottom - top)};
    }

    public static void setClip(Graphics g, int[] region) {
        g.setClip(region[0], region[1], region[2], region[3]);
    }
}
