/*
 * Each test starts the MIDlet headless through Phone, presses keys on its display, and polls
 * screenState, MainCanvas fields read by reflection, and single pixels of the painted screen
 * against the colours declared below. Screens seen here are 8 splash, 7 intro, 0 menu, 101
 * instructions, 104 global scorecard notice and 105 about. Pixel spots sit inside the painted item
 * being checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The screens around the game, through the MIDlet as the emulator runs it. */
public class ScreensTest {
    /** Colours of the placeholder art. */
    static final int INTRO = 0x1E5A3C, MENU_BACKGROUND = 0x141E50, SELECTED_MENU = 0xFFDC00, MENU = 0xC8C8C8,
            TEXT = 0xE6E6E6, JOYSTICK = 0x78788C;

    @Test
    public void splashFillsItsBarThenTheIntroPlaysItsMusicAndFireOpensTheMenu() {
        Phone.start();
        assertEquals(8, Phone.screen());
        // Waits for the pixel at x 64 on row 154 to turn red, as the splash bar fills past it.
        Phone.waitFor(() -> Phone.pixel(64, 154) == 0xFF0000);
        Phone.waitFor(() -> Phone.screen() == 7 && Phone.pixel(64, 80) == INTRO);
        Player music = (Player) Phone.get(Phone.canvas(), "MainCanvas", "music");
        Phone.waitFor(() -> music.getState() == Player.STARTED);
        Phone.press(Phone.FIRE);
        // Leaving the intro drops the music field to null and closes the player it held. The menu
        // shows its first item, at y 55, as selected.
        Phone.waitFor(() -> Phone.screen() == 0 && Phone.pixel(64, 55) == SELECTED_MENU);
        assertNull(Phone.get(Phone.canvas(), "MainCanvas", "music"));
        assertEquals(Player.CLOSED, music.getState());
    }

    @Test
    public void menuSelectionWrapsAtBothEnds() {
        Phone.startAtMenu();
        Phone.press(Phone.UP);
        // UP from the first item selects the last one, at y 135. DOWN from there comes back to the
        // first.
        Phone.waitFor(() -> Phone.pixel(64, 135) == SELECTED_MENU && Phone.pixel(64, 55) == MENU);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> Phone.pixel(64, 55) == SELECTED_MENU && Phone.pixel(64, 135) == MENU);
    }

    @Test
    public void instructionsTurnFourPagesAndAboutTwo() {
        Phone.startAtMenu();
        Phone.pick(1);
        Phone.waitFor(() -> Phone.screen() == 101 && Phone.pixel(64, 137) == TEXT);
        for (int i = 0; i < 4; i++) {
            // The four pages are numbered 0 to 3, so the fourth DOWN must leave helpPage at 3.
            Phone.press(Phone.DOWN);
        }
        // The last page shows only the arrow back, '{' at y 126, over the joystick.
        Phone.waitFor(() -> (Integer) Phone.get(Phone.canvas(), "MainCanvas", "helpPage") == 3);
        Phone.waitFor(() -> Phone.pixel(64, 127) == TEXT && Phone.pixel(64, 139) == JOYSTICK);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 0);
        // The menu keeps its selection after the instructions. Starting from item 1, four downs
        // reach item 5, the about screen, where the same count from item 0 gives the scorecard
        // notice (104).
        Phone.pick(4);
        Phone.waitFor(() -> Phone.screen() == 105 && Phone.pixel(64, 137) == TEXT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.waitFor(() -> Phone.pixel(64, 127) == TEXT && Phone.pixel(64, 139) == JOYSTICK);
        // The about screen has two pages, 0 and 1, and the second DOWN stays on page 1.
        assertEquals(1, Phone.get(Phone.canvas(), "MainCanvas", "helpPage"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.screen() == 0);
    }

    @Test
    public void globalScorecardNoticeBackReturnsToTheMenu() {
        Phone.startAtMenu();
        Phone.pick(4);
        Phone.waitFor(() -> Phone.screen() == 104);
        // The right soft key backs out of the notice without fetching anything.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.screen() == 0);
    }

    @Test
    public void soundItemFlipsItsLabelAndTheSetting() {
        Phone.startAtMenu();
        // "Sound OFF" is one character wider than "sound ON", to x 91.
        Phone.pick(2);
        // Sound starts on, so the first pick turns soundEnabled off and leaves x 89 on row 80
        // unpainted. The second FIRE turns it back on, and the wider label reaches that pixel in
        // the selected colour.
        Phone.waitFor(() -> Phone.pixel(89, 80) == MENU_BACKGROUND);
        assertFalse((Boolean) Phone.get(null, "SkyScraper_N40_128_160", "soundEnabled"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.pixel(89, 80) == SELECTED_MENU);
        assertTrue((Boolean) Phone.get(null, "SkyScraper_N40_128_160", "soundEnabled"));
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.startAtMenu();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // UP from the first item wraps to the last, exit. The MIDlet captured above must stop
        // being the current one.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
