import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in MicroEmulator without a display, as the player's phone: keys go in through
 * the display, and the screen is read back from what the canvas painted.
 */
final class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Starts the MIDlet with an in-memory record store, then any further emulator arguments. */
    static void start(String... args) {
        List<String> all = new ArrayList<>(Arrays.asList("--rms", "memory"));
        all.addAll(Arrays.asList(args));
        all.add("SkyScraper_N40_128_160");
        Headless.main(all.toArray(new String[0]));
        waitFor(() -> display() != null && display().getCurrent() != null);
        // MicroEmulator puts its own timer in place of java.util.Timer. Its thread starts in the
        // constructor and can miss the wake-up of the schedule() that MainCanvas makes at once,
        // then waits for good with the repaint task unrun. One more wake-up sets it going.
        Object tasks = get(get(canvas(), "MainCanvas", "repaintTimer"), "org.microemu.app.util.MIDletTimer", "tasks");
        synchronized (tasks) {
            tasks.notifyAll();
        }
    }

    /** Starts the MIDlet and goes through the splash and the intro to the main menu. */
    static void startAtMenu(String... args) {
        start(args);
        waitFor(() -> screen() == 7);
        press(FIRE);
        waitFor(() -> screen() == 0);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int key) {
        DisplayAccess display = display();
        display.keyPressed(key);
        display.keyReleased(key);
    }

    /** Moves a menu's selection down so many items and picks it. */
    static void pick(int downs) {
        for (int i = 0; i < downs; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    static int screen() {
        return (Integer) get(null, "MainCanvas", "screenState");
    }

    /** Fires the displayable's only command, as its soft key does. */
    static void command(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display().commandAction((Command) ((List<?>) commands.invoke(screen)).get(0), screen);
    }

    /** A field of the MIDlet's own classes: static where owner is null. */
    static Object get(Object owner, String className, String field) {
        try {
            return field(className, field).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String className, String field, Object value) {
        try {
            field(className, field).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String className, String name) throws ReflectiveOperationException {
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Field field = Class.forName(className, true, loader).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object canvas() {
        return display().getCurrent();
    }

    /** The game's GameLogic, as GameCanvas runs it. */
    static Object logic() {
        return get(get(canvas(), "MainCanvas", "gameEngine"), "GameCanvas", "game");
    }

    /** The RGB colour last painted at (x, y) of the screen. */
    static int pixel(int x, int y) {
        J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return ((BufferedImage) image.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
