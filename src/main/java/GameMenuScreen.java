import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Asks for the player's name after a game, puts the score among the top five, saves them in the
 * record store and, when submitted, sends the score to the global score server (the JAD property
 * Score-URL).
 */
public final class GameMenuScreen extends Form implements CommandListener {
    /** The top five as one record: name@score/name*score~name^score(name)score!name#score% */
    public static String settings;
    private static final String RECORD_STORE = "SkyScraper";
    private static final String DELIMITERS = "@/*~^()!#%";

    private SkyScraper_N40_128_160 midlet;
    private TextField nameField = new TextField("Name", "", 8, TextField.ANY);
    private Command okCommand = new Command("OK", Command.OK, 1);
    private boolean submit;
    private int score;

    public GameMenuScreen(SkyScraper_N40_128_160 midlet) {
        super("Your Name");
        this.midlet = midlet;
        append(nameField);
        addCommand(okCommand);
        setCommandListener(this);
    }

    /** Reads the saved top five into settings; on a first run, the MIDlet's starting ones. */
    public static void init() {
        settings = buildRecord();
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            if (store.getNumRecords() > 0) {
                settings = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Readies the screen for a score; with submit true it goes to the global score server too. */
    public void show(boolean submit, int score) {
        this.submit = submit;
        this.score = score;
        nameField.setString("");
    }

    public void commandAction(Command c, Displayable d) {
        String name = nameField.getString();
        addScore(name, score);
        settings = buildRecord();
        try {
            RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
            byte[] data = settings.getBytes();
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (submit) {
            sendScore(score + " " + name);
        }
        MainCanvas.screenState = 0;
        Display.getDisplay(midlet).setCurrent(midlet.canvas);
    }

    /** Puts the score in its place among the five, best first; the fifth drops out. */
    static void addScore(String name, int score) {
        String[] names = SkyScraper_N40_128_160.playerNames;
        int[] scores = SkyScraper_N40_128_160.playerScores;
        for (int i = 0; i < names.length; i++) {
            if (score > scores[i]) {
                for (int j = names.length - 1; j > i; j--) {
                    names[j] = names[j - 1];
                    scores[j] = scores[j - 1];
                }
                names[i] = name;
                scores[i] = score;
                return;
            }
        }
    }

    /** The top five in the record form that SkyScraper_N40_128_160.loadScores reads. */
    static String buildRecord() {
        StringBuffer record = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            record.append(SkyScraper_N40_128_160.playerNames[i]).append(DELIMITERS.charAt(2 * i))
                    .append(SkyScraper_N40_128_160.playerScores[i]).append(DELIMITERS.charAt(2 * i + 1));
        }
        return record.toString();
    }

    /** Posts "score name" to the global score server, away from the event thread. */
    private void sendScore(final String body) {
        new Thread() {
            public void run() {
                try {
                    HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Score-URL"));
                    connection.setRequestMethod(HttpConnection.POST);
                    OutputStream out = connection.openOutputStream();
                    out.write(body.getBytes());
                    out.close();
                    connection.getResponseCode();
                    connection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
