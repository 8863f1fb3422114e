import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It holds the screens, the top scores and the timer whose TickTask drives whichever
 * screen is current.
 */
public final class BowlingS1 extends MIDlet{

	//Display of this midlet
	Display display;

	//Splash, menus and info screens
	MenuCanvas menuCanvas;

	//The game itself
	BowlingGameCanvas gameCanvas;

	//Screen for tick 3, which no screen selects
	BowlingGameCanvas auxScreen;

	//Local top scores
	TopScores topScores;

	//Name and email form shown at game over
	ScoreForm scoreForm;

	//Timer and its task
	Timer timer;
	TickTask tickTask;

	//Function startApp
	public final void startApp(){
		//A resume after pauseApp keeps the running screens
		if(timer!=null)return;
		display=Display.getDisplay(this);
		menuCanvas=new MenuCanvas(this);
		gameCanvas=new BowlingGameCanvas(this);
		topScores=new TopScores();
		scoreForm=new ScoreForm(this);
		tickTask=new TickTask(this);
		timer=new Timer();
		//One tick every 50 ms
		timer.schedule(tickTask,0,50);
		//Splash screen first
		display.setCurrent(menuCanvas);
	}

	//Function pauseApp
	public final void pauseApp(){}

	//Function destroyApp
	public final void destroyApp(boolean unconditional){
		if(timer!=null)timer.cancel();
	}

}
