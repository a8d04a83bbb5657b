import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Run by MainCanvas's timer every 80 ms. Each run asks for one paint, and each paint takes one step
 * of the splash countdown, the credits scroll and the game's animation.
 */
public final class RepaintTask extends TimerTask {
    private Canvas canvas;

    public RepaintTask(Canvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
