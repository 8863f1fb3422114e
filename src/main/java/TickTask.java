import java.util.TimerTask;

public final class TickTask extends TimerTask{

	//Game tick variable
	int tick=0;

	//Current Running game
	BowlingS1 game;

	//Constructor Function
	public TickTask(BowlingS1 game){
		this.game=game;
	}

	//Function Run
	public final void run(){
		//Directly call next canvas refresh functions
		switch(tick){
		case 0:
			game.menuCanvas.refresh();
			break;
		case 1:
			game.gameCanvas.update();
			break;
		case 3:
			game.auxScreen.update();
			break;
		}
	}
	//Function run over

}
