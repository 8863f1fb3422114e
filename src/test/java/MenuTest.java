/*
 * Works the menus as a player through Phone. toMainMenu stops the timer, ticks until the intro,
 * state 1, and presses 5 for the main menu, state 2; only the splash test keeps the timer running,
 * so time alone moves it on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The splash, the menus, the info screens, ball selection and Exit. */
public class MenuTest {
    private static final int FIVE = Phone.FIVE;

    private Phone phone;
    private MenuCanvas menu;

    private void toMainMenu() throws InterruptedException {
        phone = new Phone().handTicks();
        menu = phone.midlet.menuCanvas;
        phone.tickUntil("the intro screen", () -> menu.state == 1);
        phone.key(FIVE);
    }

    @Test
    public void splashMovesToIntroByItselfAndFiveOpensMainMenu() throws InterruptedException {
        // No handTicks here: the running timer's TickTask must move the splash to the intro.
        Phone phone = new Phone();
        MenuCanvas menu = phone.midlet.menuCanvas;
        assertSame(menu, phone.midlet.display.getCurrent());
        phone.waitFor("the splash moves on to the intro", () -> menu.state == 1);
        phone.key(FIVE);
        assertEquals(2, menu.state);
    }

    @Test
    public void mainMenuHighlightWrapsAndFiveOpensTheChosenScreen() throws InterruptedException {
        toMainMenu();
        // The main menu wraps at both ends: UP from Start Game selects 5, Exit, and DOWN from Exit
        // selects 0.
        phone.key(Phone.UP);
        assertEquals("up from the first item wraps to Exit", 5, menu.selected);
        phone.key(Phone.DOWN);
        assertEquals("down from Exit wraps to Start Game", 0, menu.selected);
        // Three DOWNs select item 3, Global Scorecard, and # goes back from it.
        phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, FIVE);
        assertEquals("Global Scorecard", 13, menu.state);
        phone.key('#');
        assertEquals(2, menu.state);
    }

    @Test
    public void instructionsAndAboutShowTextAndFiveReturns() throws InterruptedException {
        toMainMenu();
        phone.key(Phone.DOWN, FIVE);
        assertEquals("Instructions", 11, menu.state);
        // Counting white pixels checks that text was drawn without fixing its layout.
        Image screen = Image.createImage(128, 128);
        menu.paint(screen.getGraphics());
        int[] pixels = new int[128 * 128];
        screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
        int white = 0;
        for (int pixel : pixels) if ((pixel & 0xFFFFFF) == 0xFFFFFF) white++;
        assertTrue("the instructions are drawn in white on black", white > 100);
        phone.key(FIVE);
        assertEquals(2, menu.state);
        phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, FIVE);
        assertEquals("About Acme Games", 14, menu.state);
        phone.key(FIVE);
        assertEquals(2, menu.state);
    }

    @Test
    public void ballSelectionMovesInTheGridAndStartsANewGameWithThatBall() throws Exception {
        toMainMenu();
        // Start Game shows ball selection only after one tick.
        phone.key(FIVE);
        phone.tick();
        assertEquals("ball selection", 10, menu.state);
        // Indices move as in a grid two wide: RIGHT adds 1, DOWN adds 2 and LEFT takes 1.
        phone.key(Phone.RIGHT);
        assertEquals(1, menu.ballIndex);
        phone.key(Phone.DOWN);
        assertEquals(3, menu.ballIndex);
        phone.key(Phone.LEFT);
        assertEquals(2, menu.ballIndex);
        phone.key(Phone.UP, Phone.DOWN, Phone.RIGHT);
        assertEquals(3, menu.ballIndex);
        phone.key(FIVE);
        phone.tick();
        BowlingGameCanvas game = phone.midlet.gameCanvas;
        assertSame(game, phone.midlet.display.getCurrent());
        assertEquals(0, game.rollIndex);
        assertEquals(0, game.score);
        int[] chosen = new int[1], drawn = new int[1];
        // The ball image the game holds must match /red/ball4.png at pixel (5, 5), the image
        // expected for index 3.
        Image.createImage("/red/ball4.png").getRGB(chosen, 0, 1, 5, 5, 1, 1);
        assertNotNull(game.ballImage);
        game.ballImage.getRGB(drawn, 0, 1, 5, 5, 1, 1);
        assertEquals("the red ball rolls", chosen[0], drawn[0]);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() throws InterruptedException {
        toMainMenu();
        // UP from Start Game wraps to Exit; the end shows only through MIDletBridge, so it is
        // polled for.
        phone.key(Phone.UP, FIVE);
        phone.tick();
        phone.waitFor("the MIDlet ends", phone::ended);
    }
}
