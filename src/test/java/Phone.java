import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BowlingS1 in MicroEmulator's headless launcher, as the phone does, and works it as a
 * player: keys go through the emulator's display, ticks come from the MIDlet's timer or, once the
 * test takes them over, from the MIDlet's own TickTask.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIVE = -5;

    final BowlingS1 midlet;

    /** Starts the MIDlet; with an empty top score table unless the stored one is kept. */
    Phone(boolean keepTopScores) {
        if (!keepTopScores) new File(System.getProperty("user.home"), ".microemulator/suite-null/TopScores.rs").delete();
        Headless.main(new String[] {"--quiet", "--rms", "file", "--appclassloader", "system", "BowlingS1"});
        midlet = (BowlingS1) MIDletBridge.getCurrentMIDlet();
        long end = System.currentTimeMillis() + 10000;
        while (midlet.display.getCurrent() == null && System.currentTimeMillis() < end) Thread.yield();
    }

    Phone() {
        this(false);
    }

    /** Stops the MIDlet's timer: from now on the test gives each tick. */
    Phone handTicks() {
        midlet.timer.cancel();
        return this;
    }

    /** One tick of the TickTask, painted. */
    void tick() throws InterruptedException {
        midlet.tickTask.run();
        Displayable current = midlet.display.getCurrent();
        if (current instanceof Canvas) ((Canvas) current).serviceRepaints();
        settle();
    }

    /** Waits until the display has handled the events queued so far and those they queue. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            CountDownLatch handled = new CountDownLatch(1);
            midlet.display.callSerially(handled::countDown);
            handled.await(2, TimeUnit.SECONDS);
        }
    }

    void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) tick();
    }

    /** Presses keys on the current screen, as the keypad does, and waits until each is handled. */
    void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
            settle();
        }
    }

    /** From the splash to a new game with the first ball. */
    BowlingGameCanvas startGame() throws InterruptedException {
        while (midlet.menuCanvas.state != 1) tick();
        key(FIVE, FIVE);
        tick();
        key(FIVE);
        tick();
        return midlet.gameCanvas;
    }

    /** Ticks until the condition holds; fails after 500 ticks. */
    void tickUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) tick();
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * One roll that ends with the given number of the standing pins knocked over: the ball has
     * left the pin view, and the next ticks count the pins and, at a frame's end, show the score
     * sheet, from which 5 goes on while frames remain.
     */
    void roll(int pins) throws InterruptedException {
        BowlingGameCanvas game = midlet.gameCanvas;
        for (int i = 0; i < 10 && pins > 0; i++) {
            if (game.pinState[i] == 0) {
                game.pinState[i] = 1;
                pins--;
            }
        }
        game.phase = 4;
        game.shooting = true;
        game.ballY = -30;
        tick();
        if (!game.frameEnded) return;
        tick();
        if (game.rollIndex < 21) {
            key(FIVE);
            tick();
        }
    }

    /** Waits, while the MIDlet's timer ticks, until the condition holds; fails after ten seconds. */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
        assertTrue(what, condition.getAsBoolean());
    }

    boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }
}
