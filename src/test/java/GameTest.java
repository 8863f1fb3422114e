/*
 * Plays through Phone with the MIDlet's timer stopped, so every change comes from a counted tick
 * or key and the asserted tick counts are exact. It checks a real aimed roll, the score sheet
 * between frames, pause, the pause menu, the game-over choices and the stored top-score table.
 * Phone.roll skips aiming and fixes the fallen pins, which lets tests script whole games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A roll, the score sheet, pause, the pause menu, game over and the top scores. */
public class GameTest {
    private static final int FIVE = Phone.FIVE, STAR = '*', POUND = '#';

    private Phone phone = new Phone().handTicks();
    private MenuCanvas menu = phone.midlet.menuCanvas;

    /** A player's roll: full power, straight aim, no spin. */
    private void roll(BowlingGameCanvas game) throws InterruptedException {
        // Power rises by one per tick from 0, so ten ticks give full power, which the first 5
        // locks.
        phone.ticks(10);
        assertEquals(10, game.power);
        phone.key(FIVE);
        // Six ticks after the power lock the aim reads 3, the straight aim, and a 5 locks it.
        phone.ticks(6);
        assertEquals(3, game.aimDir);
        phone.key(FIVE);
        // Twenty-nine ticks leave the game in phase 2, where a 5 is ignored; one more tick opens
        // spin, so the next 5 reaches phase 4 with spinX at 46.
        phone.ticks(29);
        phone.key(FIVE);
        assertEquals("spin is not open before the pause ends", 2, game.phase);
        phone.tick();
        phone.key(FIVE);
        assertEquals(4, game.phase);
        assertEquals(46, game.spinX);
        phone.tickUntil("the view switches to the pins", () -> game.shooting);
        phone.tickUntil("the roll ends", () -> !game.shooting || game.frameEnded);
    }

    private static int down(BowlingGameCanvas game) {
        int down = 0;
        for (int state : game.pinState) if (state == -1) down++;
        return down;
    }

    @Test
    public void aRollLocksPowerAimAndSpinThenCountsTheFallenPins() throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        roll(game);
        assertTrue("the straight ball knocks pins over", game.scoreRollStates[0] > 0);
        assertEquals(down(game), game.scoreRollStates[0]);
        // Start x of each of the ten pins; a fallen pin right of its start shows it moved
        // sideways.
        int[] startX = {58, 48, 68, 38, 58, 78, 28, 48, 68, 88};
        boolean moved = false;
        for (int i = 0; i < 10; i++) moved |= game.pinState[i] == -1 && game.pinX[i] > startX[i];
        assertTrue("falling pins move sideways", moved);
    }

    @Test
    public void scoreSheetFollowsEachFrameAndFiveGoesOn() throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        roll(game);
        // A strike moves rollIndex to 2 at once, so a second ball is thrown only after a
        // non-strike, and a strike's second slot then holds a negative mark instead of pins.
        if (game.rollIndex == 1) roll(game);
        phone.tickUntil("the score sheet", () -> game.showingScore);
        assertEquals(2, game.rollIndex);
        assertTrue(game.scoreRollStates[1] < 0 || game.scoreRollStates[0] + game.scoreRollStates[1] == down(game));
        // 5 on the sheet starts the next frame, and one tick later all pins stand and phase is 0.
        phone.key(FIVE);
        phone.tick();
        assertFalse(game.showingScore);
        assertEquals("the next frame starts with all pins up", 0, down(game));
        assertEquals(0, game.phase);
    }

    @Test
    public void poundPausesTheGameAndPoundAgainGoesOn() throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        phone.ticks(3);
        phone.key(POUND);
        phone.ticks(5);
        assertEquals("the power bar stops while paused", 3, game.power);
        // Paints into a 128 by 128 image and reads the pixel at (8, 62), inside the banner the
        // paused screen draws.
        Image screen = Image.createImage(128, 128);
        game.paint(screen.getGraphics());
        int[] banner = new int[1];
        screen.getRGB(banner, 0, 1, 8, 62, 1, 1);
        assertEquals("the PAUSA banner", 0x9E9E9E, banner[0] & 0xFFFFFF);
        phone.key(POUND);
        phone.tick();
        assertEquals(4, game.power);
    }

    @Test
    public void pauseMenuContinuesStartsAnewReturnsToMenuAndExits() throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        // After four ticks * shows the pause menu, state 3; Continue Game returns the same canvas,
        // and one tick more gives power 5.
        phone.ticks(4);
        phone.key(STAR);
        assertSame(menu, phone.midlet.display.getCurrent());
        assertEquals(3, menu.state);
        phone.key(FIVE);
        phone.ticks(2);
        assertSame("Continue Game", game, phone.midlet.display.getCurrent());
        phone.tick();
        assertEquals("the same game goes on", 5, game.power);

        // Pause menu keys: DOWN once reaches New Game, twice Main menu, and UP from the first item
        // wraps to Exit.
        phone.key(STAR, Phone.DOWN, FIVE);
        phone.ticks(2);
        assertEquals("New Game opens ball selection", 10, menu.state);
        assertSame(menu, phone.midlet.display.getCurrent());
        phone.key(FIVE);
        phone.tick();
        assertSame(game, phone.midlet.display.getCurrent());
        assertEquals("a fresh game", 0, game.power);

        phone.key(STAR, Phone.DOWN, Phone.DOWN, FIVE);
        phone.tick();
        assertEquals("Main menu", 2, menu.state);
        phone.key(FIVE);
        phone.ticks(2);
        assertSame("Start Game resumes the paused game", game, phone.midlet.display.getCurrent());

        phone.key(STAR, Phone.UP, FIVE);
        phone.ticks(2);
        phone.waitFor("Exit ends the MIDlet", phone::ended);
    }

    @Test
    public void gameOverNoSavesABeatingScoreToTopScoresAndStartGameBeginsANewGame() throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        // Twenty rolls of 3 make ten open frames of 6, a score of 60.
        for (int i = 0; i < 20; i++) phone.roll(3);
        assertTrue(game.showingScore);
        phone.key(FIVE);
        assertEquals("the submit screen", 29, menu.state);
        // The image is bigger than 128 by 128 and filled black first, so any non-black pixel
        // outside that square means the submit screen drew past it.
        Image screen = Image.createImage(176, 220);
        javax.microedition.lcdui.Graphics g = screen.getGraphics();
        g.fillRect(0, 0, 176, 220);
        menu.paint(g);
        int[] outside = new int[176 * 220];
        screen.getRGB(outside, 0, 176, 0, 0, 176, 220);
        for (int i = 0; i < outside.length; i++)
            if (i % 176 >= 128 || i / 176 >= 128) assertEquals("all drawn within 128 by 128", 0, outside[i] & 0xFFFFFF);
        // # answers No and, with a score that beats a top entry, opens the form; calling
        // commandAction directly acts like OK, as the listener ignores its arguments.
        phone.key(POUND);
        ScoreForm form = phone.midlet.scoreForm;
        assertSame(form, phone.midlet.display.getCurrent());
        ((javax.microedition.lcdui.TextField) form.get(0)).setString("Ann");
        form.commandAction(null, form);
        assertEquals("Top Score", 12, menu.state);
        assertEquals("Ann", phone.midlet.topScores.names[0]);
        assertEquals(60, phone.midlet.topScores.scores[0]);

        phone.key(FIVE, FIVE);
        phone.tick();
        assertEquals("ball selection for a new game", 10, menu.state);
        assertSame(menu, phone.midlet.display.getCurrent());
        phone.key(FIVE);
        phone.tick();
        assertSame(game, phone.midlet.display.getCurrent());
        assertEquals(0, game.rollIndex);
        assertEquals(0, game.score);
        assertEquals(-1, game.scoreState[0]);
    }

    @Test
    public void gameOverYesOpensTheFormForTheGlobalScorecardAndNoWithALowScoreGoesToTheMenu()
            throws InterruptedException {
        BowlingGameCanvas game = phone.startGame();
        for (int i = 0; i < 20; i++) phone.roll(0);
        // # with a score of 0, which beats no entry, skips the form and goes to the main menu.
        phone.key(FIVE, POUND);
        assertEquals("no top score is beaten by 0", 2, menu.state);
        // The submit screen is restored by hand so * can answer Yes, after which the form's OK
        // leads to the retrieval screen and keeps the email.
        menu.state = 29;
        phone.key(STAR);
        ScoreForm form = phone.midlet.scoreForm;
        ((javax.microedition.lcdui.TextField) form.get(1)).setString("ann@example.org");
        form.commandAction(null, form);
        assertEquals("the global scorecard screen", 13, menu.state);
        assertEquals("ann@example.org", form.email);
    }

    @Test
    public void topScoresKeepTheFiveBestHighestFirstAcrossRestarts() throws InterruptedException {
        // Six adds in mixed order: the shifting insert keeps them highest first, and 30, the sixth
        // best, falls off.
        int[] scores = {90, 150, 60, 200, 120, 30};
        for (int i = 0; i < scores.length; i++) phone.midlet.topScores.add("P" + scores[i], scores[i]);
        // Phone(true) starts a new MIDlet without deleting the record store file, so TopScores
        // reads the saved record back.
        phone.midlet.notifyDestroyed();
        phone = new Phone(true).handTicks();
        TopScores top = phone.midlet.topScores;
        assertEquals("[P200, P150, P120, P90, P60]", java.util.Arrays.toString(top.names));
        assertEquals("[200, 150, 120, 90, 60]", java.util.Arrays.toString(top.scores));
        phone.tickUntil("the intro screen", () -> phone.midlet.menuCanvas.state == 1);
        phone.key(FIVE, Phone.DOWN, Phone.DOWN, FIVE);
        assertEquals("Top Score", 12, phone.midlet.menuCanvas.state);
    }
}
