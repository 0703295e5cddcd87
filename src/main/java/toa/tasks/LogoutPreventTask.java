package toa.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.awt.event.KeyEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

import net.runelite.api.Client;

@TaskDesc(name = "Preventing Logout")
public class LogoutPreventTask extends Task {

    @Inject
    private Client client;

    private long idleDelay;

    private static final int TRUE = 1;
    private static final int FALSE = 0;
    private static final int PRESS_MODIFIERS = 1024;

    @Override
    public boolean run() {
        if (isNonZero(isIdle() ? TRUE : FALSE)) {
            idleDelay = randomDelay();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(this::pressKeys);
            executor.shutdown();

            return true;
        }
        return false;
    }

    // idle time is the smaller of the keyboard and mouse idle ticks
    private boolean isIdle() {
        int ticks = client.getKeyboardIdleTicks();
        if (isLessThan(client.getMouseIdleTicks(), ticks)) {
            ticks = client.getMouseIdleTicks();
        }
        if (isNonNegative(compareLongs(ticks, idleDelay))) {
            return true;
        } else {
            return false;
        }
    }

    private static int compareLongs(long ticks, long idleDelay) {
        return ticks < idleDelay ? -0x1 : ticks == idleDelay ? 0x0 : 0x1;
    }

    private double clampDelay(double delay) {
        return Math.max(1.0, Math.min(13000.0, delay));
    }

    private long randomDelay() {
        double gaussian = ThreadLocalRandom.current().nextGaussian();
        double roundedDelay = Math.round(gaussian * 8000.0);
        return (long) clampDelay(roundedDelay);
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    // sends backspace key events to the game canvas
    private void pressKeys() {
        KeyEvent keyPressed = new KeyEvent(client.getCanvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), PRESS_MODIFIERS, KeyEvent.VK_BACK_SPACE);
        client.getCanvas().dispatchEvent(keyPressed);
        KeyEvent keyReleased = new KeyEvent(client.getCanvas(), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), FALSE, KeyEvent.VK_BACK_SPACE);
        client.getCanvas().dispatchEvent(keyReleased);
        KeyEvent keyTyped = new KeyEvent(client.getCanvas(), KeyEvent.KEY_TYPED, System.currentTimeMillis(), FALSE, KeyEvent.VK_UNDEFINED, '\b');
        client.getCanvas().dispatchEvent(keyTyped);
    }
}
