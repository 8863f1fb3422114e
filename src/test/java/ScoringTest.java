/*
 * Checks ten-frame scoring by scripting games with Phone.roll, which sets how many standing pins
 * fall on each ball. One MIDlet serves all tests, and play calls newGame first and returns a copy
 * of scoreState, the frame values. In scoreRollStates, one slot per ball, marks are negative: -1
 * strike, -2 spare, -3 miss.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Ten-frame scoring: marks, frame values, bonuses and the tenth frame's extra rolls. */
public class ScoringTest {
    private static Phone phone;
    private static BowlingGameCanvas game;

    @BeforeClass
    public static void startGame() throws InterruptedException {
        phone = new Phone().handTicks();
        game = phone.startGame();
    }

    /** Plays a new game with the given rolls; returns the frame values. */
    private static int[] play(int... rolls) throws InterruptedException {
        game.newGame();
        for (int pins : rolls) phone.roll(pins);
        return game.scoreState.clone();
    }

    /** Plays nine open frames of 0 and 0, then the given tenth frame; returns its value. */
    private static int tenth(int... rolls) throws InterruptedException {
        // Eighteen zeros, left by the new array, fill frames one to nine, so the given rolls make
        // the tenth.
        int[] game = new int[18 + rolls.length];
        System.arraycopy(rolls, 0, game, 18, rolls.length);
        return play(game)[9];
    }

    @Test
    public void perfectGameScores300() throws InterruptedException {
        // Twelve strikes: every frame is 30, the two bonus balls of the tenth bring rollIndex to
        // 21, and a strike is marked in its frame's second slot.
        assertArrayEquals(new int[] {30, 30, 30, 30, 30, 30, 30, 30, 30, 30},
                play(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10));
        assertEquals(300, game.score);
        assertEquals(21, game.rollIndex);
        assertEquals("X", -1, game.scoreRollStates[1]);
        assertArrayEquals(new int[] {10, 10, 10}, new int[] {game.scoreRollStates[18], game.scoreRollStates[19], game.scoreRollStates[20]});
    }

    @Test
    public void allSparesScore150() throws InterruptedException {
        assertArrayEquals(new int[] {15, 15, 15, 15, 15, 15, 15, 15, 15, 15},
                play(5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5));
        assertEquals(150, game.score);
        assertEquals("/", -2, game.scoreRollStates[1]);
        assertEquals("/", -2, game.scoreRollStates[19]);
    }

    @Test
    public void openFramesAddTheirPinsAndMarkMisses() throws InterruptedException {
        assertArrayEquals(new int[] {7, 7, 0, 9, 2, 4, 6, 8, 9, 7},
                play(3, 4, 7, 0, 0, 0, 0, 9, 1, 1, 2, 2, 3, 3, 4, 4, 5, 4, 2, 5));
        assertEquals(59, game.score);
        assertEquals("the game ends without a third roll", 21, game.rollIndex);
        assertEquals(4, game.scoreRollStates[1]);
        assertEquals("-", -3, game.scoreRollStates[3]);
        assertEquals("-", -3, game.scoreRollStates[5]);
        assertEquals(9, game.scoreRollStates[7]);
    }

    @Test
    public void strikeAndSpareBonusesCarryAcrossFrames() throws InterruptedException {
        // Frame one is 10 + 10 + 7 = 27, frame three's spare 10 + 10 = 20, frame nine's strike 10
        // + 3 + 4 = 17, and the open tenth, 3 and 4, adds 7 for 172.
        assertArrayEquals(new int[] {27, 20, 20, 19, 9, 10, 20, 23, 17, 7},
                play(10, 10, 7, 3, 10, 4, 5, 6, 4, 0, 10, 10, 10, 3, 4));
        assertEquals(172, game.score);
    }

    @Test
    public void tenthFrameEndings() throws InterruptedException {
        // A tenth-frame strike or spare earns extra balls counted in that frame only: 10, 3, 7 is
        // 20, with the spare marked -2 in slot 20, while an open 6, 3 ends at rollIndex 21.
        assertEquals(30, tenth(10, 10, 10));
        assertEquals(24, tenth(10, 10, 4));
        assertEquals(20, tenth(10, 3, 7));
        assertEquals("/", -2, game.scoreRollStates[20]);
        assertEquals(17, tenth(10, 3, 4));
        assertEquals(13, tenth(10, 3, 0));
        assertEquals("-", -3, game.scoreRollStates[20]);
        assertEquals(15, tenth(6, 4, 5));
        assertEquals(20, tenth(6, 4, 10));
        assertEquals(9, tenth(6, 3));
        assertEquals(21, game.rollIndex);
        assertEquals(6, tenth(6, 0));
        assertEquals("-", -3, game.scoreRollStates[19]);
        assertEquals(6, game.score);
    }
}
