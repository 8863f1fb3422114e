/*
 * Plays a ten-frame bowling game on a full-screen canvas. update advances a state machine by one
 * tick per call and ends with a repaint, and paint draws one of four screens chosen by flags: the
 * pause box, the score sheet, the pin view or the lane view. In the lane view, phase steps through
 * power, aim, a timed pause, spin and the roll, and key 5 (or -5) locks each step the player
 * drives. Once the ball passes y 70, paint's drawBall switches to the pin view; update then moves
 * the ball and the falling pins, and updatePins knocks pins over. When the ball leaves the top,
 * update scores the roll into scoreRollStates and scoreState; a frame end opens the score sheet,
 * and a key there either re-racks through resetGame or, after the last roll, hands control back to
 * the menu canvas.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * update and keyPressed change the state fields and paint draws from them; the one exception is
 * drawBall, called from paint, which also writes shooting and the ball position. Moving things
 * keep a fine value in thousandths of a pixel beside the pixel value, and the pixel value is
 * recomputed by dividing by 1000 so sub-pixel speeds add up.
 */
public final class BowlingGameCanvas extends FullCanvas {   
    /**
     * Supplies the random states and speeds of pins knocked over by other falling pins in
     * updatePins.
     */
    Random random;
    Image bgImage;
    Image powerBg;
    /**
     * Power level swept by phase 0 between 1 and 10 (it is 0 only before the first tick); it
     * scales ball speed in both views, pin speed and the height of the power bar.
     */
    int power;
    /**
     * 0 while power rises, 1 while it falls.
     */
    int powerDir;
    /**
     * arrow1..arrow7 are drawn for aimDir 0..6.
     */
    Image arrow1;    
    Image arrow2;
    Image arrow3;
    Image arrow4;
    Image arrow5;
    Image arrow6;
    Image arrow7;
    /**
     * Aim step 0..6: 3 adds no sideways drift, and each step below or above it drifts the ball 500
     * thousandths per tick further left or right.
     */
    int aimDir;
    /**
     * Counts updates in phase 1 so that aimDir moves one step every second update.
     */
    int tick;
    /**
     * 0 while aimDir rises toward 6, 1 while it falls toward 0.
     */
    int aimSweepDir;
    Image spinBar; 
    Image spinLine;
    Image spinImage; 
    /**
     * Spin marker x, swept from 6 to 86 in steps of 4 around its rest value 46; (spinX - 46)*40 is
     * the extra sideways drift per tick, from -1600 at 6 to +1600 at 86.
     */
    int spinX;
    /**
     * 0 while spinX rises, 1 while it falls.
     */
    int spinDir;
    /**
     * Lane-view pin images by row: 1 for the head pin, 2 for pins 1-2, 3 for pins 3-5 and 4 for
     * pins 6-9.
     */
    Image bottleImage1;
    Image bottleImage2;
    Image bottleImage3;
    Image bottleImage4;
    /**
     * Per pin: 0 standing, 1..8 falling, -1 once counted at the end of a roll. The value also
     * selects the pin-view sprite; drawPin draws nothing for -1, and the lane view draws only pins
     * at 0.
     */
    int[] pinState;
    /**
     * Pin-view pixel positions, recomputed from pinXFine and pinYFine as the pins move.
     */
    int[] pinX;
    int[] pinY;
    /**
     * Per-tick speeds of falling pins. The x speed is multiplied by power + 2 before it is added
     * and the y speed is subtracted as it stands, so pins travel right and up the screen.
     */
    int[] pinVelX;
    int[] pinVelY;
    int[] pinXFine;
    int[] pinYFine;
    /**
     * ballImage draws the ball near the player in the lane view and in the pin view; ballImage7
     * draws it further down the lane, from y 94 down to 70.
     */
    Image ballImage;
    Image ballImage7;
    /**
     * Ball pixel position in whichever view is active.
     */
    int ballX;
    int ballY;
    /**
     * Ball x in thousandths of a pixel. ballX is re-derived from it as ballXFine/1000 after each
     * move, so steering must change ballXFine.
     */
    int ballXFine;
    /**
     * Ball y in thousandths of a pixel, with ballY = ballYFine/1000. In both views it counts
     * down from 140000.
     */
    int ballYFine;
    /**
     * 0 while the ball rolls normally; 1 or 2 once it has run off a side. From then on it only
     * slides at a fixed speed, and aim, spin and pin collisions no longer apply.
     */
    int bounceMode;
    /**
     * Pins knocked in the current roll only. resetRound zeroes it, so a second roll counts just
     * the pins that were still standing.
     */
    int pinsDown;
    /**
     * Pin-view sprites, chosen by pinState through drawPin.
     */
    Image botSprite0;
    Image botSprite1;
    Image botSprite2;
    Image botSprite3;
    Image botSprite4;
    Image botSprite5;
    Image botSprite6;
    Image botSprite7;
    Image botSprite8;
    /**
     * Pin-view background. scoreBg is loaded only by update, when the score sheet opens.
     */
    Image topBg;
    Image scoreBg;
    // Per-frame score; -10 strike, -20 two strikes and -11 spare while the bonus is pending
    int[] scoreState;
    // Per-roll marks; -1 strike, -2 spare, -3 miss, -5 not yet rolled
    int[] scoreRollStates;
    /**
     * Next slot in scoreRollStates: 0..17 for frames 1-9 (even index for the first roll, odd for
     * the second), 18..20 for the tenth frame, and 21 once the game is over.
     */
    int rollIndex;    
    /**
     * Running total. Only settled frame values are added, so a pending strike or spare adds
     * nothing until its bonus rolls are in.
     */
    int score;
    /**
     * Set when a roll ends a frame, and by key 5 on the score sheet; the next update acts on it
     * and clears it. paint draws nothing while it is set.
     */
    boolean frameEnded;
    /**
     * Toggled by the # key; while it is set, update only repaints and paint shows the pause box.
     */
    boolean paused;
    boolean gameOver;
    boolean toMenu;
    /**
     * True while the score sheet is up; update then only repaints until key 5 sets frameEnded.
     */
    boolean showingScore;
    /**
     * While set, update only repaints, the same as when paused.
     */
    boolean updating;
    /**
     * True in the pin view. drawBall sets it when the lane ball passes y 70, and resetRound clears
     * it.
     */
    boolean shooting;
    /**
     * Counts updates in phase 2: the aim arrow stays visible for the first 15, and phase 3 starts
     * at 30.
     */
    int phaseTicks;
    /**
     * Lane-view step: 0 power, 1 aim, 2 pause, 3 spin, 4 rolling. Key 5 moves 0 to 1, 1 to 2 and 3
     * to 4; only the 30-tick timer leaves phase 2.
     */
    int phase;    
    /**
     * Owner that supplies menuCanvas, tickTask and display for switching screens.
     */
    BowlingS1 midlet;    
           
    /**
     * Sets every pin standing, every frame unscored (-1) and all roll slots not rolled (-5). The
     * pin coordinates here are a wider layout; newGame and resetGame replace them with the
     * pin-view rack.
     */
    public BowlingGameCanvas(BowlingS1 bowlingS1) {         
        random = new Random();
        pinState = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};        
        pinX =new int[]{120, 100, 140, 80, 120, 160, 60, 100, 140, 180};       
        pinY =new int[]{230, 195, 195, 160, 160, 160, 125, 125, 125, 125};       
        pinVelX =new int[]{0,0,0,0,0,0,0,0,0,0};        
        pinVelY =new int[]{0,0,0,0,0,0,0,0,0,0};        
        pinXFine = new int[]{120000, 100000, 140000, 80000, 120000, 160000, 60000, 100000, 140000, 180000};        
        pinYFine = new int[]{230000, 195000, 195000, 160000, 160000, 160000, 125000, 125000, 125000, 125000};        
        scoreState = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};        
        // 21 slots: two per frame for frames 1-9 plus three for the tenth.
        scoreRollStates = new int[]{-5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5};        
        midlet = bowlingS1;       
    }  

    /**
     * Starts a whole new game: no rolls and no score, every frame unscored and every roll slot
     * unused, then a new frame.
     */
    public final void newGame() {
        rollIndex = 0;
        score = 0;
        for (int i = 0; i < scoreState.length; i++) scoreState[i] = -1;
        for (int i = 0; i < scoreRollStates.length; i++) scoreRollStates[i] = -5;
        // Clearing frameEnded means the next update goes straight into frame one rather than
        // opening a score sheet.
        frameEnded = false;
        resetGame();
    }

    /**
     * Re-racks all ten pins for the pin view and starts a new roll from phase 0. A frame-ending
     * roll leaves knocked pins at -1, so this runs after the score sheet closes. The rows are pin
     * 0 at y 86, pins 1-2 at 68, pins 3-5 at 50 and pins 6-9 at 32, spaced 20 px apart in x.
     */
    public final void resetGame() {
        resetRound();
        // Clearing this lets the next update resume play instead of holding the sheet.
        showingScore = false;
        pinState = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        pinX =new int[]{58, 48, 68, 38, 58, 78, 28, 48, 68, 88};
        pinY =new int[]{86, 68, 68, 50, 50, 50, 32, 32, 32, 32};
        pinVelX =new int[]{0,0,0,0,0,0,0,0,0,0};
        pinVelY =new int[]{0,0,0,0,0,0,0,0,0,0};
        pinXFine = new int[]{58000, 48000, 68000, 38000, 58000, 78000, 28000, 48000, 68000, 88000};
        pinYFine = new int[]{86000, 68000, 68000, 50000, 50000, 50000, 32000, 32000, 32000, 32000};
    }          
    
    /**
     * Resets one roll's state but leaves the pins alone, so a second roll in the same frame faces
     * only the pins left standing. The ball goes back to (34,140) in the lane view, and the spin
     * marker goes back to 46, where spin adds no drift.
     */
    private void resetRound() {
        shooting = false;
        phase = 0;
        power = 0;
        tick = 0;
        aimDir = 0;
        pinsDown = 0;
        powerDir = 0;
        aimSweepDir = 0;
        spinDir = 0;
        bounceMode = 0;        
        phaseTicks = 0;                
        spinX = 46;
        ballX = 34;
        ballY = 140;
        ballXFine = 34000;
        ballYFine = 140000;
    }
    
    /**
     * Loads all game-view images. A failure is swallowed, and the image that failed plus every one
     * after it keeps its previous value. The ball colour follows midlet.menuCanvas.ballIndex 0..3; any
     * other value leaves both ball images as they were. scoreBg is not loaded here.
     */
    final void loadImages() {
               
        try {            
            bgImage = Image.createImage("/gamebg.png");
            powerBg = Image.createImage("/powerbg.png");
            arrow1 = Image.createImage("/arr1.png");
            arrow2 = Image.createImage("/arr2.png");
            arrow3 = Image.createImage("/arr3.png");
            arrow4 = Image.createImage("/arr4.png");
            arrow5 = Image.createImage("/arr5.png");
            arrow6 = Image.createImage("/arr6.png");
            arrow7 = Image.createImage("/arr7.png");
            spinBar = Image.createImage("/spinBar.png");
            spinLine = Image.createImage("/spinLine.png");
            spinImage = Image.createImage("/spin.png");            
            bottleImage1 = Image.createImage("/bottle/1.png");
            bottleImage2 = Image.createImage("/bottle/2.png");            
            bottleImage3 = Image.createImage("/bottle/3.png");            
            bottleImage4 = Image.createImage("/bottle/4.png");            
                                   
            botSprite0 = Image.createImage("/bot/0.png");            
            botSprite1 = Image.createImage("/bot/1.png");            
            botSprite2 = Image.createImage("/bot/2.png");
            botSprite3 = Image.createImage("/bot/3.png");
            botSprite4 = Image.createImage("/bot/4.png");
            botSprite5 = Image.createImage("/bot/5.png");
            botSprite6 = Image.createImage("/bot/6.png");
            botSprite7 = Image.createImage("/bot/7.png");
            botSprite8 = Image.createImage("/bot/8.png");
            topBg = Image.createImage("/topbg.png");
            switch (midlet.menuCanvas.ballIndex) {

                case 0:
                    ballImage = Image.createImage("/black/ball4.png");
                    ballImage7 = Image.createImage("/black/ball7.png");
                    break;
                case 1:
                    ballImage = Image.createImage("/blue/ball4.png");
                    ballImage7 = Image.createImage("/blue/ball7.png");
                    break;
                case 2:
                    ballImage = Image.createImage("/green/ball4.png");
                    ballImage7 = Image.createImage("/green/ball7.png");
                    break;
                case 3:
                    ballImage = Image.createImage("/red/ball4.png");
                    ballImage7 = Image.createImage("/red/ball7.png");
                    break;
            }
        }
        catch(Exception e) {
        }
    }
    
    /**
     * Drops every image reference, including the ball images and scoreBg, so they can be collected
     * while another screen is up. loadImages has to run before the lane or pin view is painted
     * again.
     */
    private void releaseImages() {    
        bgImage = null;
        powerBg = null;
        arrow1 = null;    
        arrow2 = null;
        arrow3 = null;
        arrow4 = null;
        arrow5 = null;
        arrow6 = null;
        arrow7 = null;      
        spinBar = null;
        spinLine = null;
        spinImage = null;   
        bottleImage1 = null;
        bottleImage2 = null;       
        bottleImage3 = null;       
        bottleImage4 = null;       
        ballImage = null;
        ballImage7 = null;
        botSprite0 = null;
        botSprite1 = null;       
        botSprite2 = null;
        botSprite3 = null;
        botSprite4 = null;
        botSprite5 = null;
        botSprite6 = null;
        botSprite7 = null;
        botSprite8 = null;
        topBg = null;
        scoreBg = null;
    } 
    
    /**
     * Draws the lane-view ball; once it is above y 70, it switches to the pin view instead of
     * drawing. Because paint calls it, the change to shooting happens during a repaint rather than
     * in update. Anchor 20 is Graphics.TOP|Graphics.LEFT.
     */
    private void drawBall(Graphics g, int x, int y) {
                   
        if (y >= 95) g.drawImage(ballImage, x, y, 20);              
        else if (y < 95 && y >= 70) g.drawImage(ballImage7, x + 4, y, 20);
        else {
            // Ball reached the far end of the lane: switch to the pin view
            shooting = true;                        
            // A ball that ran off a side enters the pin view at the matching gutter: bounceMode 1
            // at x 101, bounceMode 2 at x 6.
            if (bounceMode == 1) {
                ballX = 101;
                ballXFine = 101000;
            }
            else if (bounceMode == 2) {
                ballX = 6;
                ballXFine = 6000;
            }
            else {
                // Otherwise the lane x maps linearly onto the wider pin view: lane x 26 becomes
                // 22000, and lane x 34 becomes 22000 + 8*3360 = 48880, which is pixel 48.
                ballXFine = 22000 + (ballX - 26)*3360;             
                ballX = ballXFine/1000;
            }
            // Both views start the ball at y 140, so the pin-view run begins again from the
            // bottom.
            ballYFine = 140000;
            ballY = 140;
        }  
    }
    
    /**
     * Ends normal rolling in phase 4 once the ball, treated as 11 px either side of ballXFine,
     * crosses a lane edge. The edges close in as y falls: the right limit is 71000 - (70 -
     * ballY)*317 and the left is 9000 + (70 - ballY)*270. At ballY 140 they are 93190 and -9900;
     * at 70 they are 71000 and 9000.
     */
    private void steerBall() { 
                
        // Example at ballY 100: the right limit is 71000 + 30*317 = 80510, so this trips once
        // ballXFine passes 69510, and the left limit is 9000 - 30*270 = 900, so the next test
        // trips below 11900.
        if (ballXFine + 11000 > 71000 - (70 - ballY)*317) {   
            bounceMode = 1;
            // The right-edge case pulls the ball 3 px back before the slide starts.
            ballXFine -= 3000;
            ballX = ballXFine/1000;                                    
        }
        else if (ballXFine - 11000 < 9000 + (70 - ballY)*270) {
            bounceMode = 2;
            ballXFine -= 10000;
            ballX = ballXFine/1000;
        }          
    }
    
    /**
     * Runs once per pin-view tick, before the ball moves. It first sends a ball that has drifted
     * past x 12 or 94 into a gutter slide, then walks the pins: a standing pin the ball touches
     * starts falling, and a falling pin can knock over a standing pin it overlaps. A chain hit
     * returns from the whole method, so at most one pin is knocked by another pin per call, and
     * pins later in the order are not checked until the next call.
     */
    private void updatePins() {

        // The gutter clamps hold the ball at x 6 on the left and x 101 on the right. Either way
        // bounceMode becomes non-zero, so update stops calling this method and stops the normal
        // motion.
        if (ballX < 18 - 6) {
            bounceMode = 1;
            ballX = 18 - 12;
            ballXFine = 6000;
        }
        else if (ballX > 82 + 12) {
            bounceMode = 2;
            ballX = 82 + 19;
            ballXFine = 101000;
        }                                           
        
        for (int pin = 0; pin < pinState.length; pin++) {                        
            switch (pinState[pin]) {
                case 0:
                    // The ball's box spans ballX+1..ballX+21 and ballY+1..ballY+21, and the pin's
                    // box spans pinX..pinX+12 and pinY..pinY+12; they must overlap on both axes.
                    if (pinY[pin] + 12 >= (ballY + 1) && pinY[pin] <= (ballY + 21) &&
                        pinX[pin] <= (ballX + 21) && pinX[pin] + 12 >= (ballX + 1)) {
                        // The numerator grows as the pin sits further right of the ball, and the
                        // denominator grows as the ball sits lower below the pin. Example: pin 0
                        // at (58,86) and ball at (52,70) give (58+11-52+17)*1000/((70+17-86)+11) =
                        // 34000/12 = 2833.
                        pinVelX[pin] = ((pinX[pin] + 11 - ballX) + 17)*1000/((ballY + 17 - pinY[pin]) + 11);
                        // Upward speed depends only on power: power 5 gives 7*1200 = 8400
                        // thousandths per tick.
                        pinVelY[pin] = (power + 2)*1200;
                        // The sideways speed picks the falling state: above 500 gives 2, below 400
                        // gives 8, and 400..500 gives 1. The 2833 of the example gives state 2.
                        if (pinVelX[pin] > 500) pinState[pin] = 2;
                        else if (pinVelX[pin] < 400) pinState[pin] = 8;
                        else pinState[pin] = 1;
                    }                    
                    break;
                // A falling pin knocks over the first standing pin, in index order, whose box
                // meets a zone set by this pin's state. The branches for states 1 to 8 differ only
                // in these offsets and in the random speed ranges.
                case 1:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 1) && pinY[other] <= (pinY[pin] + 21) &&
                            pinX[other] <= (pinX[pin] + 12) && pinX[other] + 12 >= pinX[pin]) {
                                // The knocked pin gets a random state 1..7, since the absolute
                                // value of a remainder of 7 is 0..6. In state 1's branch its
                                // speeds reach 14*150 = 2100 sideways and 19*125 = 2375 upward,
                                // more than the 900 and 1125 the other states allow.
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 15)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 20)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 2:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 5) && pinY[other] <= (pinY[pin] + 20) &&
                            pinX[other] <= (pinX[pin] + 25) && pinX[other] + 12 >= (pinX[pin] + 2)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 3:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 1) && pinY[other] <= (pinY[pin] + 11) &&
                            pinX[other] <= (pinX[pin] + 30) && pinX[other] + 12 >= (pinX[pin] + 1)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 4:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 5) && pinY[other] <= (pinY[pin] + 20) &&
                            pinX[other] <= (pinX[pin] + 25) && pinX[other] + 12 >= (pinX[pin] + 2)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 5:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 1) && pinY[other] <= (pinY[pin] + 20) &&
                            pinX[other] <= (pinX[pin] + 11) && pinX[other] + 12 >= (pinX[pin] + 1)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 6:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 5) && pinY[other] <= (pinY[pin] + 20) &&
                            pinX[other] <= (pinX[pin] + 25) && pinX[other] + 12 >= (pinX[pin] + 2)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 7:         
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            if (pinY[other] + 12 >= (pinY[pin] + 1) && pinY[other] <= (pinY[pin] + 12) &&
                            pinX[other] <= (pinX[pin] + 30) && pinX[other] + 12 >= (pinX[pin] + 1)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
                case 8:       
                    for (int other = 0; other < pinState.length; other++) {
                        if (other != pin && pinState[other] == 0) {
                            // State 8 tests pinY[other] + 17 rather than + 12, so its zone reaches
                            // 5 px further toward the top of the screen.
                            if (pinY[other] + 17 >= (pinY[pin] + 5) && pinY[other] <= (pinY[pin] + 20) &&
                            pinX[other] <= (pinX[pin] + 25) && pinX[other] + 12 >= (pinX[pin] + 2)) {
                                pinState[other] = Math.abs(random.nextInt() % 7) + 1;
                                pinVelX[other] = Math.abs(random.nextInt() % 7)*150;
                                pinVelY[other] = Math.abs(random.nextInt() % 10)*125;
                                return;
                            }
                        }
                    }
                    break;
            }
        }   
    }
    
    /**
     * Draws the pin-view sprite for a pin state: botSprite0 for a standing pin and botSprite1..8
     * for the falling states. Any other state, such as -1 for a counted pin, draws nothing.
     */
    private void drawPin(Graphics g, int i, int x, int y) {
                    
        switch (i) {
            case 0:                            
                g.drawImage(botSprite0, x, y, 20);
                break;
            case 1:                            
                g.drawImage(botSprite1, x, y, 20);
                break;
                case 2:                            
                g.drawImage(botSprite2, x, y, 20);
                break;
            case 3:                            
                g.drawImage(botSprite3, x, y, 20);
                break;
            case 4:                            
                g.drawImage(botSprite4, x, y, 20);
                break;
            case 5:                            
                g.drawImage(botSprite5, x, y, 20);
                break;
            case 6:                            
                g.drawImage(botSprite6, x, y, 20);
                break;
            case 7:                            
                g.drawImage(botSprite7, x, y, 20);
                break;
            case 8:                            
                g.drawImage(botSprite8, x, y, 20);
                break;
        }
    }
    
    /**
     * Draws one screen per call, picked in priority order: the pause box, then nothing while a
     * frame end is pending, then the score sheet, the pin view and the lane view.
     */
    public final void paint(Graphics canvasGraphics) {       
        
        if (paused) {
            canvasGraphics.setColor(158, 158, 158);
            canvasGraphics.fillRect(5, 60, 118, 20);
            TextPainter.drawText(canvasGraphics, "PAUSA", 64, 67, 20, TextPainter.pauseFont);
            return;
        }
        
        if (frameEnded) return;
        
        // The score sheet lays out frames 1-4 at y 18, frames 5-8 at y 50, and frames 9 and 10 at
        // y 82. First-roll cells print only counts 0..9, so a strike's 10 leaves that cell blank
        // and its X comes from the -1 mark in the second-roll cell.
        if (showingScore) {
            canvasGraphics.drawImage(scoreBg, 64, 0, Graphics.HCENTER|Graphics.TOP);
            if (scoreRollStates[0] >= 0 && scoreRollStates[0] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[0], 9, 18, 20, TextPainter.scoreFont);
            if (scoreRollStates[2] >= 0 && scoreRollStates[2] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[2], 41, 18, 20, TextPainter.scoreFont);
            if (scoreRollStates[4] >= 0 && scoreRollStates[4] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[4], 73, 18, 20, TextPainter.scoreFont);                                            
            if (scoreRollStates[6] >= 0 && scoreRollStates[6] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[6], 103, 18, 20, TextPainter.scoreFont);                      
            if (scoreRollStates[8] >= 0 && scoreRollStates[8] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[8], 9, 50, 20, TextPainter.scoreFont);                      
            if (scoreRollStates[10] >= 0 && scoreRollStates[10] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[10], 41, 50, 20, TextPainter.scoreFont);                      
            if (scoreRollStates[12] >= 0 && scoreRollStates[12] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[12], 73, 50, 20, TextPainter.scoreFont);                                                                                        
            if (scoreRollStates[14] >= 0 && scoreRollStates[14] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[14], 103, 50, 20, TextPainter.scoreFont);                                                          
            if (scoreRollStates[16] >= 0 && scoreRollStates[16] < 10) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[16], 9, 82, 20, TextPainter.scoreFont);                                                          
            
            // Second-roll cells map marks to symbols: -1 gives X, -2 gives / and -3 gives -, and a
            // count prints as a number; -5 (not rolled) prints nothing.
            if (scoreRollStates[1] == -1) 
                TextPainter.drawText(canvasGraphics, "X", 24, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[1] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 24, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[1] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 24, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[1] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[1], 24, 18, 20, TextPainter.scoreFont);                                                                       
                        
            if (scoreRollStates[3] == -1) 
                TextPainter.drawText(canvasGraphics, "X", 56, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[3] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 56, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[3] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 56, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[3] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[3], 56, 18, 20, TextPainter.scoreFont);                                         
            
            if (scoreRollStates[5] == -1) 
              TextPainter.drawText(canvasGraphics, "X", 88, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[5] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 88, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[5] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 88, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[5] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[5], 88, 18, 20, TextPainter.scoreFont);  
            
            if (scoreRollStates[7] == -1) 
               TextPainter.drawText(canvasGraphics, "X", 120, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[7] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 120, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[7] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 120, 18, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[7] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[7], 120, 18, 20, TextPainter.scoreFont);                        
            
            if (scoreRollStates[9] == -1) 
               TextPainter.drawText(canvasGraphics, "X", 24, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[9] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 24, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[9] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 24, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[9] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[9], 24, 50, 20, TextPainter.scoreFont); 
            
            if (scoreRollStates[11] == -1) 
               TextPainter.drawText(canvasGraphics, "X", 56, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[11] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 56, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[11] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 56, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[11] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[11], 56, 50, 20, TextPainter.scoreFont); 
            
            if (scoreRollStates[13] == -1) 
               TextPainter.drawText(canvasGraphics, "X", 88, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[13] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 88, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[13] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 88, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[13] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[13], 88, 50, 20, TextPainter.scoreFont);                            
            
            if (scoreRollStates[15] == -1) 
                TextPainter.drawText(canvasGraphics, "X", 120, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[15] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 120, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[15] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 120, 50, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[15] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[15], 120, 50, 20, TextPainter.scoreFont);         
            
            if (scoreRollStates[17] == -1) 
               TextPainter.drawText(canvasGraphics, "X", 24, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[17] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 24, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[17] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 24, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[17] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[17], 24, 82, 20, TextPainter.scoreFont);
            
            // The tenth frame stores raw counts, so its cells print X for a count of 10 rather
            // than for a -1 mark. Slot 18 only ever holds a count or -5.
            if (scoreRollStates[18] == 10) 
               TextPainter.drawText(canvasGraphics, "X", 41, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[18] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[18], 41, 82, 20, TextPainter.scoreFont);         
            
            if (scoreRollStates[19] == 10) 
               TextPainter.drawText(canvasGraphics, "X", 57, 82, 20, TextPainter.scoreFont);  
            else if (scoreRollStates[19] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 57, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[19] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 57, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[19] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[19], 57, 82, 20, TextPainter.scoreFont);               
            
            if (scoreRollStates[20] == 10) 
               TextPainter.drawText(canvasGraphics, "X", 74, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[20] == -2) 
                TextPainter.drawText(canvasGraphics, "/", 74, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[20] == -3) 
                TextPainter.drawText(canvasGraphics, "-", 74, 82, 20, TextPainter.scoreFont);       
            else if (scoreRollStates[20] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreRollStates[20], 74, 82, 20, TextPainter.scoreFont);                       
            
            // Frame totals are cumulative: each cell shows the sum of the frame scores up to that
            // frame, and appears only once that frame's own value is settled (>= 0). Frames worth
            // 9, 20 and 7 show 9, 29 and 36.
            if (scoreState[0] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + scoreState[0], 15, 33, 20, TextPainter.scoreFont);                                    
            if (scoreState[1] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1]), 47, 33, 20, TextPainter.scoreFont);                    
            if (scoreState[2] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2]), 79, 33, 20, TextPainter.scoreFont);                    
            if (scoreState[3] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3]), 112, 33, 20, TextPainter.scoreFont);                           
            if (scoreState[4] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4]), 15, 65, 20, TextPainter.scoreFont);                           
            if (scoreState[5] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4] + scoreState[5]), 47, 65, 20, TextPainter.scoreFont);                           
            if (scoreState[6] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4] + scoreState[5] + scoreState[6]), 79, 65, 20, TextPainter.scoreFont);                           
            if (scoreState[7] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4] + scoreState[5] + scoreState[6] + scoreState[7]), 112, 65, 20, TextPainter.scoreFont);                           
            if (scoreState[8] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4] + scoreState[5] + scoreState[6] + scoreState[7] + scoreState[8]), 15, 97, 20, TextPainter.scoreFont);                           
            if (scoreState[9] >= 0) 
                TextPainter.drawText(canvasGraphics, "" + (scoreState[0] + scoreState[1] + scoreState[2] + 
                        scoreState[3] + scoreState[4] + scoreState[5] + scoreState[6] + scoreState[7] + scoreState[8] + 
                        scoreState[9]), 57, 97, 20, TextPainter.scoreFont);                                        
            // The game total, drawn every time the sheet is painted.
            TextPainter.drawText(canvasGraphics, "" + score, 104, 90, 20, TextPainter.scoreFont);
        }        
        else if (shooting) {
            // The clip keeps pins and ball off the top 11 rows of the pin view as they move
            // upward.
            canvasGraphics.drawImage(topBg, 0, 0, 20);
            canvasGraphics.setClip(0, 11, 128, 117);
            for (int i = 0; i < pinState.length; i++) {                
                drawPin(canvasGraphics, pinState[i], pinX[i], pinY[i]);                    
            }
            canvasGraphics.drawImage(ballImage, ballX, ballY, 20);
        } 
        else {                                
            // Lane view: background, power bar, standing pins, then the element for the current
            // phase.
            canvasGraphics.drawImage(bgImage, 0, 0, 20);
            // The clip reveals powerBg from y 125 - 6*power with height 9*power: power 5 shows
            // rows 95..139, and power 0 shows nothing.
            canvasGraphics.setClip(105, 125 - power*6, 17, power*9);
            canvasGraphics.drawImage(powerBg, 105, 66, 20);
            canvasGraphics.setClip(0, 0, 128, 160);
            // Bottles are drawn from the back row forward so nearer rows overlap them, and only
            // pins still at 0 appear.
            if (pinState[6] == 0) canvasGraphics.drawImage(bottleImage4, 32, 62, 20);           
            if (pinState[7] == 0) canvasGraphics.drawImage(bottleImage4, 38, 62, 20);           
            if (pinState[8] == 0) canvasGraphics.drawImage(bottleImage4, 45, 62, 20);           
            if (pinState[9] == 0) canvasGraphics.drawImage(bottleImage4, 52, 62, 20);           
            if (pinState[3] == 0) canvasGraphics.drawImage(bottleImage3, 34, 63, 20);           
            if (pinState[4] == 0) canvasGraphics.drawImage(bottleImage3, 42, 63, 20);           
            if (pinState[5] == 0) canvasGraphics.drawImage(bottleImage3, 49, 63, 20);           
            if (pinState[1] == 0) canvasGraphics.drawImage(bottleImage2, 37, 64, 20);           
            if (pinState[2] == 0) canvasGraphics.drawImage(bottleImage2, 45, 64, 20);           
            if (pinState[0] == 0) canvasGraphics.drawImage(bottleImage1, 41, 65, 20);                 
            // The aim arrow shows while aiming and for the first 15 ticks of the phase-2 pause, so
            // the chosen direction stays visible briefly.
            if (phase == 1 || (phase == 2 && phaseTicks < 15)) {
                switch (aimDir) {
                    case 0:                                      
                        canvasGraphics.drawImage(arrow1, 3, 111, 20);
                        break;
                    case 1:
                        canvasGraphics.drawImage(arrow2, 14, 104, 20);
                        break;
                    case 2:
                        canvasGraphics.drawImage(arrow3, 26, 99, 20);
                        break;
                    case 3:
                        canvasGraphics.drawImage(arrow4, 36, 99, 20);
                        break;
                    case 4:
                        canvasGraphics.drawImage(arrow5, 47, 99, 20);
                        break;
                    case 5:
                        canvasGraphics.drawImage(arrow6, 53, 104, 20);
                        break;
                    case 6:
                        canvasGraphics.drawImage(arrow7, 59, 111, 20);
                        break;
                }
            }
            else if (phase == 3) {    
                // Phase 3: the spin marker is drawn at spinX over the spin bar.
                canvasGraphics.drawImage(spinImage, 36, 88, 20);
                canvasGraphics.drawImage(spinBar, 3, 109, 20);
                canvasGraphics.drawImage(spinLine, spinX, 104, 20);
            }
            else if (phase == 4) {
                // Phase 4: drawBall may switch to the pin view during this repaint.
                drawBall(canvasGraphics, ballX, ballY);
            }                  
        }
    } 

    /**
     * The state changes made here take effect on the next update call. # toggles pause, * leaves
     * for the menu, and 5 or -5 closes the score sheet or locks the current phase.
     */
    public final void keyPressed(int key) {
                
        switch (key) {
            
            case KEY_POUND:
                paused = !paused;   
                repaint();
                break;
                
            case KEY_STAR:
                // The canvas is left paused with its images released, and the menu canvas is
                // reloaded and shown in its place.
                paused = true;
                toMenu = true;
                releaseImages();
                midlet.menuCanvas.loadImages();
                midlet.menuCanvas.selected = 0;                
                midlet.menuCanvas.state = 3;
                midlet.tickTask.tick = 0;
                midlet.display.setCurrent(midlet.menuCanvas);                
                break;
                
            // The 5 key and -5 share one action: leave the score sheet, or lock in the current
            // phase.
            case -5:
            case KEY_NUM5:
                // On the score sheet, a rollIndex below 21 means rolls remain, so frameEnded asks
                // update to close the sheet and re-rack. At 21 the game is over and control
                // returns to the menu.
                if (showingScore) {
                    if (rollIndex < 21) frameEnded = true;
                    else {
                        releaseImages();
                        midlet.menuCanvas.loadImages();
                        midlet.menuCanvas.mainMenuItems[0] = "Start Game";                
                        midlet.menuCanvas.state = 29;
                        midlet.tickTask.tick = 0;
                        midlet.display.setCurrent(midlet.menuCanvas);
                    }                    
                }
                else {
                    // Outside the sheet, key 5 locks power (0 to 1), aim (1 to 2) or spin (3 to
                    // 4); in phase 2, phase 4 and the pin view it does nothing.
                    if (phase == 0) phase = 1;
                    else if (phase == 1) phase = 2;
                    else if (phase == 3) phase = 4;
                }
                break;            
        }
    }
    
    /**
     * Advances the game by one tick and repaints. The checks run in priority order and each early
     * branch returns, so only one branch acts per call.
     */
    public final void update() {
        
        if (paused || updating) {
            repaint();
            return;
        }
        
        // The first call after a frame end swaps in the score sheet, releasing the game images and
        // loading scoreBg, which stays null if loading fails. The call after key 5 drops scoreBg,
        // reloads the images and re-racks for the next roll.
        if (frameEnded) {            
            if (!showingScore) {                                          
                releaseImages();                
                try {
                    scoreBg = Image.createImage("/sbg.png");
                }
                catch (Exception e) {                    
                }                
                showingScore = true;
                frameEnded = false;
            }
            else {
                scoreBg = null;
                loadImages();
                frameEnded = false;
                resetGame();
            }       
            repaint();
            return;
        }

        if (showingScore) {
            repaint();
            return;
        }

        if (shooting) {            
            // The ball has left the top of the pin view, so the roll is counted and scored here.
            if (ballY <= -30) {               
                              
                // Every pin that started falling this roll counts as down and becomes -1, so it is
                // neither counted again nor drawn. Pins still at 0 stay up for the next roll.
                for (int i = 0; i < pinState.length; i++) {
                    if (pinState[i] > 0) {
                        pinState[i] = -1;
                        pinsDown++;
                    }
                }                    
                scoreRollStates[rollIndex] = pinsDown;
                
                // Frames 1-9. Pending frame markers are -10 for a strike awaiting two rolls, -20
                // for a strike with one bonus strike banked, and -11 for a spare awaiting one
                // roll. Each branch settles earlier frames from the new roll before recording this
                // one.
                if (rollIndex < 18) {                
                    // An odd index is the frame's second roll, so its partner is the slot before
                    // it.
                    if (rollIndex % 2 != 0) {                                                                                   
                        // Spare. Example: after a strike (-10), rolls of 4 then 6 settle the
                        // strike at 20 and add 20 to score, and this frame waits as -11.
                        if (scoreRollStates[rollIndex] + scoreRollStates[rollIndex - 1] == 10) {                        
                            scoreRollStates[rollIndex] = -2;                        
                            for (int i = 0; i < rollIndex/2; i++) {                            
                                if (scoreState[i] == -10) {
                                    scoreState[i] = 20;
                                    score += 20;
                                }
                                else if (scoreState[i] == -20) {
                                    scoreState[i] = 30;
                                    score += 30;
                                }                            
                            }                                                       
                            scoreState[rollIndex/2] = -11;
                            frameEnded = true;
                            rollIndex++;
                        }
                        else if (scoreRollStates[rollIndex] == 0) {                    
                            scoreRollStates[rollIndex] = -3;                        
                            scoreState[rollIndex/2] = scoreRollStates[rollIndex - 1];
                            for (int i = 0; i < rollIndex/2; i++) {
                                if (scoreState[i] == -10) {
                                    scoreState[i] = scoreState[rollIndex/2] + 10;
                                    score += scoreState[rollIndex/2] + 10;
                                }
                                else if (scoreState[i] == -20) {
                                    scoreState[i] = scoreState[rollIndex/2] + 20;
                                    score += scoreState[rollIndex/2] + 20;
                                }                            
                            }                            
                            score += scoreState[rollIndex/2];
                            frameEnded = true;
                            rollIndex++;
                        }
                        else {
                            // Open frame. Example: 3 then 5 is 8, and a pending strike before it
                            // becomes 18.
                            scoreState[rollIndex/2] = scoreRollStates[rollIndex] + scoreRollStates[rollIndex - 1];
                            for (int i = 0; i < rollIndex/2; i++) {
                                if (scoreState[i] == -10) {
                                    scoreState[i] = scoreState[rollIndex/2] + 10;
                                    score += scoreState[rollIndex/2] + 10;
                                }
                                else if (scoreState[i] == -20) {
                                    scoreState[i] = scoreState[rollIndex/2] + 20;
                                    score += scoreState[rollIndex/2] + 20;
                                }                            
                            }                            
                            score += scoreState[rollIndex/2];
                            frameEnded = true;
                            rollIndex++;
                        }
                    }
                    else {                    
                        // Strike on the first roll: the slot gets 10 and its partner the -1 mark
                        // for the sheet's X. Earlier -10 becomes -20, -20 becomes 30 and -11
                        // becomes 20. This frame waits as -10, and rollIndex skips the partner
                        // slot.
                        if (pinsDown == 10) {                
                            scoreRollStates[rollIndex] = 10;                        
                            scoreRollStates[rollIndex + 1] = -1;                            
                            for (int i = 0; i < rollIndex/2; i++) {    
                                if (scoreState[i] == -10) {
                                    scoreState[i] = -20;
                                }
                                else if (scoreState[i] == -20) {                                
                                     scoreState[i] = 30;
                                     score += 30;
                                }
                                else if (scoreState[i] == -11) {                                
                                     scoreState[i] = 20;
                                     score += 20;
                                }
                            }                        
                            scoreState[rollIndex/2] = -10;
                            rollIndex += 2;
                            frameEnded = true;
                        }
                        else {
                            // A non-strike first roll settles a pending spare (10 + pins) or
                            // double strike (20 + pins); a single pending strike waits for the
                            // second roll. No sheet is shown: resetRound returns to phase 0 with
                            // the knocked pins left down.
                            for (int i = 0; i < rollIndex/2; i++) {                            
                                if (scoreState[i] == -11) {
                                    scoreState[i] = 10 + pinsDown;
                                    score += 10 + pinsDown;
                                }
                                else if (scoreState[i] == -20) {
                                    scoreState[i] = 20 + pinsDown;
                                    score += 20 + pinsDown;
                                }                            
                            }                      
                            resetRound();    
                            rollIndex++;
                        }                    
                    }
                }
                else if (rollIndex == 18) {                
                    if (pinsDown == 10) {                                             
                        for (int i = 0; i < rollIndex/2; i++) {    
                            if (scoreState[i] == -10) {
                                scoreState[i] = -20;
                            }
                            else if (scoreState[i] == -20) {                                
                                 scoreState[i] = 30;
                                 score += 30;
                            }
                            else if (scoreState[i] == -11) {                                
                                 scoreState[i] = 20;
                                 score += 20;
                            }
                        } 
                        scoreState[9] = -10;
                        frameEnded = true;
                        rollIndex++;
                    }
                    else {
                        for (int i = 0; i < rollIndex/2; i++) {                            
                            if (scoreState[i] == -11) {
                                scoreState[i] = 10 + pinsDown;
                                score += 10 + pinsDown;
                            }
                            else if (scoreState[i] == -20) {
                                scoreState[i] = 20 + pinsDown;
                                score += 20 + pinsDown;
                            }                            
                        }                      
                        resetRound();    
                        rollIndex++;
                    }
                }
                else if (rollIndex == 19) {
                    // After a tenth-frame strike the pins were re-racked. A second strike leaves
                    // scoreState[9] at -20 and re-racks again; anything else keeps the pins and
                    // goes on to slot 20, with scoreState[9] still -10.
                    if (scoreRollStates[18] == 10) {
                        if (pinsDown == 10) {                                             
                            for (int i = 0; i < rollIndex/2; i++) {    
                                if (scoreState[i] == -10) {
                                    scoreState[i] = -20;
                                }
                                else if (scoreState[i] == -20) {                                
                                     scoreState[i] = 30;
                                     score += 30;
                                }                            
                            } 
                            scoreState[9] = -20;
                            rollIndex++;
                            frameEnded = true;
                        }
                        else {
                           for (int i = 0; i < rollIndex/2; i++) {                            
                                if (scoreState[i] == -11) {
                                    scoreState[i] = 10 + pinsDown;
                                    score += 10 + pinsDown;
                                }
                                else if (scoreState[i] == -20) {
                                    scoreState[i] = 20 + pinsDown;
                                    score += 20 + pinsDown;
                                }                            
                            }                      
                            resetRound();    
                            rollIndex++;
                        }
                    }
                    else if (scoreRollStates[19] + scoreRollStates[18] == 10) {
                        scoreRollStates[19] = -2;                        
                        for (int i = 0; i < rollIndex/2; i++) {                            
                            if (scoreState[i] == -10) {
                                scoreState[i] = 20;
                                score += 20;
                            }
                            else if (scoreState[i] == -20) {
                                scoreState[i] = 30;
                                score += 30;
                            }                            
                        }                       
                        scoreState[9] = -11;
                        frameEnded = true;
                        rollIndex++;
                    }
                    else if (scoreRollStates[19] == 0) {
                        scoreRollStates[19] = -3;
                        scoreState[9] = scoreRollStates[18];
                        for (int i = 0; i < rollIndex/2; i++) {                            
                            if (scoreState[i] == -10) {
                                scoreState[i] = scoreState[rollIndex/2] + 10;
                                score += scoreState[rollIndex/2] + 10;
                            }
                            else if (scoreState[i] == -20) {
                                scoreState[i] = scoreState[rollIndex/2] + 20;
                                score += scoreState[rollIndex/2] + 20;
                            }                            
                        }
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex = 21;
                    }
                    else {
                        scoreState[9] = scoreRollStates[19] + scoreRollStates[18];                             
                        for (int i = 0; i < rollIndex/2; i++) {                            
                            if (scoreState[i] == -10) {
                                scoreState[i] = scoreState[rollIndex/2] + 10;
                                score += scoreState[rollIndex/2] + 10;
                            }
                            else if (scoreState[i] == -20) {
                                scoreState[i] = scoreState[rollIndex/2] + 20;
                                score += scoreState[rollIndex/2] + 20;
                            }                            
                        }
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex = 21;
                    }
                }
                else if (rollIndex == 20) {
                    // Third roll: scoreState[9] holds -20, -11 or -10, and negating it recovers
                    // the banked points. Example: X, X, 7 gives 20 + 7 = 27.
                    if (scoreRollStates[19] == 10) {
                        scoreState[9] = -scoreState[9] + pinsDown;
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex++;
                    }
                    else if (scoreState[9] == -11) {                            
                        scoreState[9] = 10 + pinsDown;
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex++;
                    }
                    else if (scoreRollStates[20] + scoreRollStates[19] == 10) {
                        scoreRollStates[20] = -2;
                        scoreState[9] = -scoreState[9] + 10;
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex++;     
                    }
                    else if (scoreRollStates[20] == 0) {
                        scoreRollStates[20] = -3;                                                
                        scoreState[9] = -scoreState[9] + scoreRollStates[19];
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex = 21;
                    }
                    else {
                        scoreState[9] = -scoreState[9] + scoreRollStates[20] + scoreRollStates[19];                        
                        score += scoreState[9];
                        frameEnded = true;
                        rollIndex = 21;
                    }                                                
                }
            }
            else {
                // In a gutter, the pin-view ball only slides up 4 px per tick and no longer
                // reaches updatePins.
                if (bounceMode == 1) {
                    ballYFine -= 4000;
                    ballY = ballYFine/1000;
                }
                else if (bounceMode == 2) {
                    ballYFine -= 4000;
                    ballY = ballYFine/1000;
                }
                else {                
                    // Pins are tested against the ball's previous position, then the ball climbs
                    // (power + 2)*800 per tick. At power 10 that is 9600, so the 170 px from y 140
                    // to -30 take 18 ticks; at power 1 it is 2400, or 71 ticks.
                    updatePins();
                    ballYFine -= (power + 2)*800;
                    ballY = ballYFine/1000;

                    // Sideways drift per tick is the aim term plus (spinX - 46)*40. Example:
                    // aimDir 5 with spinX 66 gives 1000 + 800 = 1800 thousandths to the right.
                    switch (aimDir) {
                        case 0:
                            ballXFine = ballXFine - (1500 - ((spinX - 46)*40));
                            ballX = ballXFine/1000;
                            break;
                        case 1:
                            ballXFine = ballXFine - (1000 - ((spinX - 46)*40));
                            ballX = ballXFine/1000;
                            break;
                        case 2:
                            ballXFine = ballXFine - (500 - ((spinX - 46)*40));
                            ballX = ballXFine/1000;
                            break;
                        case 3:
                            ballXFine = ballXFine + (spinX - 46)*40;
                            ballX = ballXFine/1000;
                            break;
                        case 4:
                            ballXFine = ballXFine + (500 + (spinX - 46)*40);
                            ballX = ballXFine/1000;
                            break;
                        case 5:
                            ballXFine = ballXFine + (1000 + (spinX - 46)*40);
                            ballX = ballXFine/1000;
                            break;
                        case 6:
                            ballXFine = ballXFine + (1500 + (spinX - 46)*40);
                            ballX = ballXFine/1000;
                            break;
                    } 
                }
                // Falling pins move every tick. Their x changes only while pinXFine is strictly
                // between 30000 and 210000, so a pin that leaves that band stops moving sideways
                // but keeps rising.
                for (int i = 0; i < pinState.length; i++) {
                    if (pinState[i] > 0) {                         
                        if (pinXFine[i] > 30000 && pinXFine[i] < 210000) {
                            pinXFine[i] += (power + 2)*pinVelX[i];
                            pinX[i] = pinXFine[i]/1000;
                        }
                        pinYFine[i] -= pinVelY[i];
                        pinY[i] = pinYFine[i]/1000;
                    }                    
                }
            }
        }            
        else {            
            // Lane-view steps; each case advances its own sweep by one step per update.
            switch (phase) {
                // Power climbs 1..10 and falls back to 1, one step per update, so a full swing
                // from 10 to 10 takes 18 updates.
                case 0:
                    if (powerDir == 0) {
                        power++;
                        if (power == 10)
                            powerDir = 1;
                    }
                    else if (powerDir == 1) {
                        power--;
                        if (power == 1)
                            powerDir = 0;
                    }
                    break;
                // aimDir runs 0..6 and back at one step per two updates, so a full sweep takes 24
                // updates.
                case 1:
                    if (aimSweepDir == 0) {
                        tick++;
                        if (tick == 2) {
                            aimDir++;
                            if (aimDir == 6) aimSweepDir = 1;
                            tick = 0;
                        }
                    }
                    else if (aimSweepDir == 1) {
                        tick++;
                        if (tick == 2) {
                            aimDir--;
                            if (aimDir == 0) aimSweepDir = 0;
                            tick = 0;
                        }
                    }
                    break;
                // The pause lasts 30 updates; the arrow is hidden after the first 15.
                case 2:        
                    phaseTicks++;
                    if (phaseTicks == 30) {
                        phase = 3;
                    } 
                    break;
                // spinX moves 4 per update, 46 up to 86 in 10 updates, then back and forth between
                // 86 and 6 in 20 updates each way.
                case 3:
                    if (spinDir == 0) {
                        spinX += 4;
                        if (spinX >= 82 + 4) {
                            spinDir = 1;
                        }
                    }
                    else if (spinDir == 1) {
                        spinX -= 4;
                        if (spinX <= 6) {
                            spinDir = 0;
                        }
                    }                    
                    break;
                case 4:
                    // Lane gutter slide: 1.5 px sideways and 4 px up per tick, leftward for mode 1
                    // and rightward for mode 2.
                    if (bounceMode == 1) {
                        ballXFine -= 1500;
                        ballYFine -= 4000;
                        ballY = ballYFine/1000;
                        ballX = ballXFine/1000;
                    }
                    else if (bounceMode == 2) {
                        ballXFine += 1500;
                        ballYFine -= 4000;
                        ballY = ballYFine/1000;
                        ballX = ballXFine/1000;
                    }
                    else {                
                        // The edges are tested with last tick's position, before this tick's move.
                        steerBall();
                        // Lane speed is (power + 2)*300. At power 10 that is 3.6 px per tick, so
                        // from y 140 the ball first reads below 70 after 20 ticks (ballYFine
                        // 68000), and drawBall then switches views.
                        ballYFine -= (power + 2)*300;
                        ballY = ballYFine/1000;
                        // Above y 95 only the aim moves the ball sideways; spin adds its drift
                        // once ballY is below 95, so the curve shows late in the roll. Aim 3 does
                        // not move the ball until then.
                        switch (aimDir) {
                            case 0:
                                if (ballY < 95)
                                    ballXFine = ballXFine - (1500 - ((spinX - 46)*40));
                                else
                                    ballXFine -= 1500;
                                break;
                            case 1:
                                if (ballY < 95)
                                    ballXFine = ballXFine - (1000 - ((spinX - 46)*40));
                                else
                                    ballXFine -= 1000;
                                break;
                            case 2:
                                if (ballY < 95)
                                    ballXFine = ballXFine - (500 - ((spinX - 46)*40));
                                else
                                    ballXFine -= 500;
                                break;
                            case 3:
                                if (ballY < 95)
                                    ballXFine = ballXFine + (spinX - 46)*40;
                                break;
                            case 4:
                                if (ballY < 95)
                                    ballXFine = ballXFine + (500 + ((spinX - 46)*40));
                                else
                                    ballXFine += 500;
                                break;
                            case 5:
                                if (ballY < 95)
                                    ballXFine = ballXFine + (1000 + ((spinX - 46)*40));
                                else
                                    ballXFine += 1000;                    
                                break;
                            case 6:
                                if (ballY < 95)
                                    ballXFine = ballXFine + (1500 + ((spinX - 46)*40));
                                else
                                    ballXFine += 1500;
                                break;
                        }                        
                        // ballX is recomputed once after any of the aim cases changed ballXFine.
                        ballX = ballXFine/1000;
                    }
                    break;
            }
        }
        // Every tick that reaches the end repaints, which is also where drawBall can switch to the
        // pin view.
        repaint();
    }
}
