/*
 * Shows the global scorecard. refresh puts up a waiting line and starts a thread on this object.
 * That thread's run reads the whole HTTP answer from the Score-URL property, numbers its lines and
 * replaces the form's contents with them, or with an error line on any exception. Any command
 * returns the display to the MIDlet's canvas.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Lists the global scorecard that the global score server (the JAD property Score-URL) answers
 * with, one "score name" line each, best first. Back returns to the canvas.
 */
public final class GlobalScoreScreen extends Form implements CommandListener, Runnable {
    private SkyScraper_N40_128_160 midlet;
    private Command backCommand = new Command("Back", Command.BACK, 1);

    public GlobalScoreScreen(SkyScraper_N40_128_160 midlet) {
        super("Global Scorecard");
        this.midlet = midlet;
        addCommand(backCommand);
        setCommandListener(this);
    }

    /** Fetches the scorecard anew, away from the event thread. */
    public void refresh() {
        deleteAll();
        append("Fetching the global scorecard...");
        new Thread(this).start();
    }

    public void run() {
        String text;
        try {
            HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-URL"));
            InputStream in = connection.openInputStream();
            StringBuffer body = new StringBuffer();
            // Each byte becomes one char, so the body is read as single-byte text.
            for (int c = in.read(); c != -1; c = in.read()) {
                body.append((char) c);
            }
            in.close();
            connection.close();
            String lines = body.toString();
            StringBuffer list = new StringBuffer();
            int start = 0;
            for (int rank = 1; start < lines.length(); rank++) {
                int end = lines.indexOf('\n', start);
                if (end < 0) {
                    end = lines.length();
                }
                list.append(rank).append(". ").append(lines.substring(start, end)).append('\n');
                start = end + 1;
            }
            text = list.toString();
        } catch (Exception e) {
            e.printStackTrace();
            text = "The global score server can't be reached.";
        }
        deleteAll();
        append(text);
    }

    public void commandAction(Command c, Displayable d) {
        Display.getDisplay(midlet).setCurrent(midlet.canvas);
    }
}
