import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form shown at game over for the player's name and email. OK keeps both; with submitOnline it
 * leads to the global scorecard screen, without it the name and score go into the top scores.
 */
public final class ScoreForm extends Form implements CommandListener{

	//Reference to main Midlet
	BowlingS1 game;

	//Values entered by the player
	String playerName;
	String email;

	//Whether the score goes to the global scorecard instead of the top scores
	boolean submitOnline;

	//Text fields
	private final TextField nameField=new TextField("Name","",10,TextField.ANY);
	private final TextField emailField=new TextField("Email","",50,TextField.EMAILADDR);

	//Constructor
	public ScoreForm(BowlingS1 game){
		super("Your Score");
		this.game=game;
		append(nameField);
		append(emailField);
		addCommand(new Command("OK",Command.OK,1));
		setCommandListener(this);
	}

	//Function for the OK command
	public final void commandAction(Command c,Displayable d){
		playerName=nameField.getString();
		email=emailField.getString();
		if(submitOnline)
			//Global scorecard screen, where * sends them
			game.menuCanvas.state=13;
		else{
			game.topScores.add(playerName,game.gameCanvas.score);
			game.menuCanvas.state=12;
		}
		game.display.setCurrent(game.menuCanvas);
	}

}
