/*
 * Fills the MIDlet's static name and score arrays with a fixed top five before each test, then
 * calls GameMenuScreen and SkyScraper_N40_128_160 directly. One test checks where addScore puts a
 * score and what drops off the end; the other checks that the text from buildRecord, read back by
 * loadScores, restores the same five.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Before;
import org.junit.Test;

/** Where a score goes among the five, and the saved record read back. */
public class ScoreRulesTest {
    @Before
    public void topFive() {
        // The arrays are static and the first test changes them, so they are set again before each
        // test.
        SkyScraper_N40_128_160.playerNames = new String[] {"A", "B", "C", "D", "E"};
        SkyScraper_N40_128_160.playerScores = new int[] {50, 40, 30, 20, 10};
    }

    @Test
    public void aScoreTakesItsPlaceAndTheFifthDropsOut() {
        GameMenuScreen.addScore("NEW", 35);
        assertArrayEquals(new String[] {"A", "B", "NEW", "C", "D"}, SkyScraper_N40_128_160.playerNames);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, SkyScraper_N40_128_160.playerScores);
        // This ties D at 20. Whichever of the two ends up fifth, TOP at 60 then pushes it out, so
        // the final arrays do not show how a tie is placed.
        GameMenuScreen.addScore("LOW", 20);
        GameMenuScreen.addScore("TOP", 60);
        assertArrayEquals(new String[] {"TOP", "A", "B", "NEW", "C"}, SkyScraper_N40_128_160.playerNames);
        assertArrayEquals(new int[] {60, 50, 40, 35, 30}, SkyScraper_N40_128_160.playerScores);
    }

    @Test
    public void theRecordReadsBackAsTheFive() {
        String record = GameMenuScreen.buildRecord();
        // Fresh empty arrays, so the asserts can pass only if loadScores fills them from the
        // record.
        SkyScraper_N40_128_160.playerNames = new String[5];
        SkyScraper_N40_128_160.playerScores = new int[5];
        SkyScraper_N40_128_160.loadScores(record);
        assertArrayEquals(new String[] {"A", "B", "C", "D", "E"}, SkyScraper_N40_128_160.playerNames);
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, SkyScraper_N40_128_160.playerScores);
    }
}
