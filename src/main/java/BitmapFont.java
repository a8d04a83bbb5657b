import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text from a font image that holds the 95 printable ASCII characters, 32 to 126, in one row
 * of equal cells, each the image's width / 95 wide and its height high. '{' and '}' are the page
 * arrows. An instance also keeps a title and a text broken into lines for the text screens.
 */
public final class BitmapFont {
    private int screenWidth;
    private String title = "";
    private Vector lines = new Vector();

    public BitmapFont(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
    }

    /** One line of text centred on x, its top at y. */
    public static void drawString(Graphics g, String text, int x, int y, Image font) {
        drawLine(g, text, x - text.length() * (font.getWidth() / 95) / 2, y, font);
    }

    /** The same as drawString, in capitals. */
    public static void drawHeading(Graphics g, String text, int x, int y, Image font) {
        drawString(g, text.toUpperCase(), x, y, font);
    }

    /** One line of text with its left edge at x and its top at y, keeping the clip in force. */
    private static void drawLine(Graphics g, String text, int x, int y, Image font) {
        int cell = font.getWidth() / 95;
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i);
            if (c >= 32 && c <= 126) {
                g.drawRegion(font, (c - 32) * cell, 0, cell, font.getHeight(), Sprite.TRANS_NONE, x + i * cell, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /** Keeps the title and breaks the text at spaces into lines of at most maxChars characters. */
    public void setText(String title, String text, int maxChars) {
        this.title = title;
        lines.removeAllElements();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            if (word.length() == 0) {
                // a second space in a row, or one at the start, adds nothing
            } else if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
    }

    /**
     * The title centred on the screen with its top at y, then the lines from y + 2 * lineSpacing
     * down, lineSpacing apart, their left edge at x.
     */
    public void drawText(Graphics g, int y, int x, int lineSpacing, Image titleFont, Image textFont) {
        drawString(g, title, screenWidth / 2, y, titleFont);
        for (int i = 0; i < lines.size(); i++) {
            drawLine(g, (String) lines.elementAt(i), x, y + (2 + i) * lineSpacing, textFont);
        }
    }
}
