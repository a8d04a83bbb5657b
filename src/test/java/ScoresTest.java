/*
 * Starts a score server as a child process on a free local port once for the class and writes a
 * JAD whose Score-URL points at it. Each test then runs the MIDlet headless through Phone. submit
 * plays to the end of a game with a forced score and answers the submit question with a name. The
 * tests then check the server's GET listing, the record saved over a restart, and the global
 * scorecard Form, both with the server up and with a port where nothing listens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The top five, submitting a score and the global scorecard, through the MIDlet as the emulator
 * runs it, beside the score server's stand-in from stubs/.
 */
public class ScoresTest {
    /**
     * The colour that text is painted in, checked at one pixel of the top score table.
     */
    static final int TEXT = 0xE6E6E6;
    static Process server;
    static String url;
    static File jad;

    @BeforeClass
    public static void startServer() throws Exception {
        File home = Files.createTempDirectory("skyscraper").toFile();
        // Points user.home at a fresh temp folder before the emulator starts, and the JADs are
        // written there too.
        System.setProperty("user.home", home.getPath());
        int port;
        // Port 0 lets the system choose a free port. The socket is closed again so the server
        // process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://localhost:" + port + "/scores";
        jad = writeJad(home, "skyscraper.jad", url);
        String java = System.getProperty("java.home") + "/bin/java";
        // Runs the server's source file with the java launcher of the JDK running the tests,
        // resolving the path against the working directory. inheritIO sends its output to the test
        // log.
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", "" + port).inheritIO().start();
        // Polls until the server answers. A refused connection while it starts counts as not
        // ready, and the body is empty because no score has been posted yet.
        Phone.waitFor(() -> {
            try {
                return get().isEmpty();
            } catch (IOException e) {
                return false;
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static File writeJad(File folder, String name, String scoreUrl) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), ("Score-URL: " + scoreUrl + "\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String get() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The server answers 400 when the first word of the body is not a number.
        assertEquals(200, connection.getResponseCode());
    }

    /** Plays a game to a score of 50, saves it and exits, and answers the submit screen. */
    static void submit(int softKey, String name, String... emulatorArgs) throws Exception {
        Phone.startAtMenu(emulatorArgs);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 11);
        // Sets the score on the game screen (11) without playing. The left soft key then leads on
        // through screen 12 to the submit question on screen 9.
        Phone.set(null, "SkyScraper_N40_128_160", "currentScore", 50);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 12);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 9);
        // Kept so the wait below can tell when the name Form has given way to the same canvas.
        Object canvas = Phone.canvas();
        Phone.press(softKey);
        Phone.waitFor(() -> Phone.canvas() instanceof Form);
        Form nameScreen = (Form) Phone.canvas();
        ((TextField) nameScreen.get(0)).setString(name);
        // Sends the name Form's single command, as its soft key would.
        Phone.command(nameScreen);
        // Back on the canvas at the menu, the name and 50 must head the top five whichever way the
        // question was answered.
        Phone.waitFor(() -> Phone.canvas() == canvas && Phone.screen() == 0);
        assertEquals(name, ((String[]) Phone.get(null, "SkyScraper_N40_128_160", "playerNames"))[0]);
        assertEquals(50, ((int[]) Phone.get(null, "SkyScraper_N40_128_160", "playerScores"))[0]);
    }

    @Test
    public void yesPutsTheScoreInTheTopFiveAndOnTheServer() throws Exception {
        // The left soft key answers yes, and the JAD supplies the server URL. The server lists
        // lines as "score name", so the entry shows up as "50 ANN".
        submit(Phone.LEFT_SOFT, "ANN", "--propertiesjad", jad.getPath());
        Phone.waitFor(() -> {
            try {
                return get().contains("50 ANN\n");
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void noSavesTheTopFiveThatTheTopScoreTableShowsAfterARestart() throws Exception {
        // The right soft key answers no. With the file record store, the top five outlive the
        // emulator run and are read again by the second start.
        submit(Phone.RIGHT_SOFT, "KIM", "--rms", "file");
        Phone.startAtMenu("--rms", "file");
        // After the restart, KIM with 50 comes first, then A to D at 0, with the separator
        // characters the record keeps between them.
        assertEquals("KIM@50/A*0~B^0(C)0!D#0%", Phone.get(null, "GameMenuScreen", "settings"));
        // Three downs from the first menu item open the top score table, screen 103.
        Phone.pick(3);
        // The first name, three characters wide, centred on x 44 from y 85.
        Phone.waitFor(() -> Phone.screen() == 103 && Phone.pixel(39, 88) == TEXT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 0);
        // Answering no must not send the score to the server.
        assertTrue(!get().contains("KIM"));
    }

    @Test
    public void globalScorecardListsTheServersScoresAndBackReturns() throws Exception {
        // The server keeps scores for as long as it runs, across tests, so these two may end up
        // listed alongside ANN's 50. That is why the check below uses startsWith.
        post("300 BOB");
        post("120 EVE");
        Phone.startAtMenu("--propertiesjad", jad.getPath());
        Object canvas = Phone.canvas();
        // Four downs from the first item open the global scorecard notice, screen 104. The left
        // soft key fetches the list and shows it numbered, best first.
        Phone.pick(4);
        Phone.waitFor(() -> Phone.screen() == 104);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.canvas() instanceof Form && shown((Form) Phone.canvas()).startsWith("1. 300 BOB\n2. 120 EVE\n"));
        // The list Form's command returns to the same canvas, still at 104. The right soft key
        // then goes back to the menu.
        Phone.command((Form) Phone.canvas());
        Phone.waitFor(() -> Phone.canvas() == canvas);
        assertEquals(104, Phone.screen());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 0);
    }

    @Test
    public void globalScorecardSaysSoWhenTheServerIsDown() throws Exception {
        // A port taken and then released, so nothing should be listening on it when the MIDlet
        // connects.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File down = writeJad(jad.getParentFile(), "down.jad", "http://localhost:" + port + "/scores");
        Phone.startAtMenu("--propertiesjad", down.getPath());
        Phone.pick(4);
        Phone.waitFor(() -> Phone.screen() == 104);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.canvas() instanceof Form && shown((Form) Phone.canvas()).contains("can't be reached"));
    }

    /**
     * A Form with no item yet gives "", so the waits above can poll while the list is still
     * loading.
     */
    static String shown(Form form) {
        return form.size() == 0 ? "" : ((StringItem) form.get(0)).getText();
    }
}
