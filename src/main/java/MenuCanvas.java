import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


/**
 * Screens are driven by the int state, and paint both draws a screen and advances the state, so a
 * state change shows on the next repaint. States 20 to 23 and 40 never stay on screen.
 */
public final class MenuCanvas extends FullCanvas{

	//Reference to main Midlet
	BowlingS1 game;

	//State holding variable
	int state=0;
	
	//Counter variable used for animations.
	int counter=0;
	
	//Selection index
	int selected=0;
	
	//Scroll position on the global scroll board
	int scrollPos=0;
	
	//Ball index selected by the player
	int ballIndex=0;

	//Global score board score count
	int scoreCount=0;
	
	//variable for holding result string
	private String responseText;
	
	//List for holdings scores
	String scores[];

	//Imported image for intro screen
	Image introImage;
	
	Image logoImage;
	
	//Ball images for play before start screen
	Image greenBall;
	Image redBall;
	Image blackBall;
	Image blueBall;
	
	//Main Menu Screen items
	String mainMenuItems[]=
	{"Start Game",
			"Instructions",
			"Top Score",
			"Global Scorecard",
			"About Acme Games",
			"Exit"};

	//Pause Screen items
	String continueMenuItems[]=
	{"Continue Game",
			"New Game",
			"Main menu",
			"Exit"};

	//Leader board info
	String retrievalText[]=
	{
			"Retrieval of",
			"Global Scorecard",
			"will depend on",
			"carrier networks",
			"and handset",
			"compatibility"};

	//Leader board submit message
	String submitText[]=
	{
			"Submit your score to",
			"compete with gamers",
			"all round the globe.",
			"(This feature will",
			"depend on carrier ",
			"networks and handset",
			"compatibility.)"};

	//Did You Know Text on main screen
	String didYouKnowText[]=
	{"Did you know that Fugu",
			"is a fatal delicacy?",
			"Now experience the same",
			"heart pounding but yet",
			"deliciously prepared",
			"menu of games @",
			"www.acmegames.example.",
			"What r u waiting for?",
			"Get Hooked!"};

	//How to play instructions
	String howToPlayText[]=

	{
			"Simple one key",
			"play. Press",
			"joystick/5 to",
			"select power,",
			"press it again to",
			"aim and finally",
			"press once more",
			"to set the spin",
			"on the ball."};

	//Constructor
	public MenuCanvas(BowlingS1 game){this.game=game;loadImages();}

	//Function to load images
	final void loadImages(){try{
		// Any failed load is swallowed, so every image after the failing one stays null.
		logoImage=Image.createImage("/fuguLogo.png");
		introImage=Image.createImage("/intro.png");
		greenBall=Image.createImage("/green/ball4.png");
		redBall=Image.createImage("/red/ball4.png");
		blackBall=Image.createImage("/black/ball4.png");
		blueBall=Image.createImage("/blue/ball4.png");
	}catch(Exception e){}}

	//Function to release image for memory optimisation
	private void releaseImages(){
		// Called before the game canvas loads its own images, so both image sets are not held at
		// once.
		logoImage=null;
		introImage=null;
		greenBall=null;
		redBall=null;
		blackBall=null;
		blueBall=null;
	}

	//Function to draw multiple lines of text on menu screen
	private void drawLines(Graphics g,String lines[],int x,int y,int space){

		// Each line sits space pixels below the previous one; y=20 and space=11 give rows at 20,
		// 31, 42 and so on.
		for(int i=0;i<lines.length;i++){
			TextPainter.drawText(
					g, //Graphics
					lines[i], //String
					x,y+i*space,//x,y,
					20, //Anchor
					TextPainter.normalFont //TextPainter style
			);
		}
	}

	//Function to draw menu screens
	private void drawMenu(Graphics g,String items[],int selectedIndex,int top){

		// Rows are 15 pixels apart from top, so six items at top 20 end at y=95.
		for(int i=0;i<items.length;i++){
			//If selected item then special 
			if(i==selectedIndex)
				//Highlighted text 
				TextPainter.drawText(
						g, //Graphics
						items[i], //String
						64,top+i*15,//x,y
						20, //Anchor
						TextPainter.highlightFont //TextPainter style
				);
			else
				//Normal highlight
				TextPainter.drawText(
						g, //Graphics
						items[i], //String
						64,top+i*15,//x,y
						20, //Anchor
						TextPainter.normalFont //TextPainter style
				);
		}
	}

	//paint function
	public final void paint(Graphics g){

		//Fill background black
		g.setColor(0,0,0);
		// The screen is assumed to be 128 by 128 pixels.
		g.fillRect(0,0,128,128);

		// 10 to 15 come from main menu index plus 10, and 20 to 23 from pause menu index plus 10
		// more.
		switch(state){
		case 1: //Intro Screen
			//Draw the intro screen
			g.drawImage(introImage,0,0,20);
			break;
		case 0: //Spash Screen
			//Fill white background
			g.setColor(255,255,255);
			g.fillRect(0,0,128,128);
			//Increment counter for moving timer
			counter+=5;
			//Draw the splash logo
			g.drawImage(logoImage,64,64,Graphics.HCENTER|Graphics.VCENTER);
			//Draw moving timer
			g.setColor(255,0,0);
			g.fillRect(28,120,70,8);
			g.setColor(0,0,0);
			// Counter grows by 5 per paint, so the bar fills and the state moves to 1 after 14
			// paints; the exact test against 70 needs counter to stay a multiple of 5.
			g.fillRect(28,120,counter,8);
			//Change state after the appropriate time has elapsed
			if(counter==70){state=1;counter=0;}
			break;
		case 2: //Main Menu Screen
			//Call the function for drawing menu items
			drawMenu(
					g, //Graphics
					mainMenuItems, //main menu items list
					selected, //Item index
					20 //top margin
			);
			break;
		case 3: //Pause Menu
			//Call the function for drawing menu items
			drawMenu(
					g, //Graphics
					continueMenuItems, //pause menu items list
					selected, //item index
					20); //top margin
			break;
		case 40: //Shift to play state from menu
			//Start the playing state of the main midlet and set new game.
			releaseImages();
			game.gameCanvas.loadImages();
			game.gameCanvas.newGame();
			// Tick 1 makes the timer drive the game canvas instead of repainting this menu.
			game.tickTask.tick=1;
			game.gameCanvas.gameOver=false;
			game.gameCanvas.paused=false;
			game.display.setCurrent(game.gameCanvas);
			break;
		case 10: //Select Ball Screen
			// Paused still set here means Continue was chosen from the pause menu, so the current
			// game resumes without a new game.
			if(game.gameCanvas.paused){
				//In case the previous state was for pausescreen.
				releaseImages();
				game.gameCanvas.loadImages();
				game.gameCanvas.paused=false;
				game.gameCanvas.gameOver=false;
				game.tickTask.tick=1;
				game.display.setCurrent(game.gameCanvas);
				break;
			}
			//Heading text
			TextPainter.drawText(
					g, //Graphics
					"Select Ball", //String
					64,20,//x,y
					20, //Anchor
					TextPainter.normalFont //TextPainter style
			);
			//All four balls
			g.drawImage(blackBall,30,42,20);
			g.drawImage(blueBall,72,42,20);
			g.drawImage(greenBall,30,82,20);
			g.drawImage(redBall,72,82,20);
			
			g.setColor(255,255,255);
			// Index 0 and 1 are the top row, 2 and 3 the bottom row. Each bracket box starts 2
			// pixels above and left of its ball and is 26 pixels wide and tall.
			switch(ballIndex){
			case 0: //Highlight for black ball
				//Brackets sort of
				g.drawLine(28,40,28,45);
				g.drawLine(28,40,33,40);
				g.drawLine(54,40,54,45);
				g.drawLine(54,40,49,40);
				g.drawLine(28,66,28,61);
				g.drawLine(28,66,33,66);
				g.drawLine(54,66,54,61);
				g.drawLine(54,66,49,66);
				break;
				
			case 1: //Higlight for blue ball
				g.drawLine(70,40,70,45);
				g.drawLine(70,40,75,40);
				g.drawLine(96,40,96,45);
				g.drawLine(96,40,91,40);
				g.drawLine(70,66,70,61);
				g.drawLine(70,66,75,66);
				g.drawLine(96,66,96,61);
				g.drawLine(96,66,91,66);
				break;
				
			case 2: //Highlight for green ball
				g.drawLine(28,80,28,85);
				g.drawLine(28,80,33,80);
				g.drawLine(54,80,54,85);
				g.drawLine(54,80,49,80);
				g.drawLine(28,106,28,101);
				g.drawLine(28,106,33,106);
				g.drawLine(54,106,54,101);
				g.drawLine(54,106,49,106);
				break;
				
			case 3: //Highlight for red ball
				g.drawLine(70,80,70,85);
				g.drawLine(70,80,75,80);
				g.drawLine(96,80,96,85);
				g.drawLine(96,80,91,80);
				g.drawLine(70,106,70,101);
				g.drawLine(70,106,75,106);
				g.drawLine(96,106,96,101);
				g.drawLine(96,106,91,106);
				break;
			}
			break;
		case 11: //How to play instructions
			//Drawing the directions
			drawLines(
					g, //Graphics
					howToPlayText, //the howtoplay text list
					64, 
					20, //top
					11); //space
			break;
		case 12: //Top score screen
			String rank[]={
					"Top5",
					"1",
					"2",
					"3",
					"4",
					"5"};

			// Needs at least five entries in the top score names and scores.
			String names[]={
					"Name",
					game.topScores.names[0],
					game.topScores.names[1],
					game.topScores.names[2],
					game.topScores.names[3],
					game.topScores.names[4]};

			String scoreno[]={
					"Score",
					game.topScores.scores[0]+"",
					game.topScores.scores[1]+"",
					game.topScores.scores[2]+"",
					game.topScores.scores[3]+"",
					game.topScores.scores[4]+""};

			for(int i=0;i<names.length;i++){
				//Setting the graphics styles
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
				g.setColor(255,255,255);

				//Drawing the scores
				g.drawString(rank[i], 30, 30+(i*15), Graphics.HCENTER|Graphics.TOP);
				g.drawString(names[i], 60, 30+(i*15), Graphics.HCENTER|Graphics.TOP);
				g.drawString(scoreno[i], 96, 30+(i*15), Graphics.HCENTER|Graphics.TOP);

				//Line separation
				g.setColor(255,0,0);
				g.drawLine(
						10, 42+(i*15),
						118, 42+(i*15));
			}

			break;
		case 13: //Retrival Information Screen

			//drawing the lines text
			drawLines(
					g, //graphics
					retrievalText, //text list
					64, 20, //position
					11); //space

			//Drawing the menu navigations
			TextPainter.drawText(g,
					"(#)Back", //text
					106,110,//x,y
					20, //anchor
					TextPainter.normalFont //textpainter style
			);
			TextPainter.drawText(
					g, //graphics
					"Continue(*)", //text
					30, //x
					110, //y
					20,//anchor
					TextPainter.normalFont //TextPainter style
			);
			break;
		case 14: //Did you knowtext screen
			//drawing did you know text 
			drawLines(g,didYouKnowText,64,20,11);
			break;

		case 15: //Quit the game
			// Quitting happens from inside paint once state 15 is reached.
			game.destroyApp(false);
			game.notifyDestroyed();
			break;
		// States 20 to 23 only pick the next state. Leaving paused set lets state 10 resume the
		// game.
		case 20: //External pause state shift out
			//Change screen state to pause screen and start repainting
			state=10;
			break;
		case 21: //External new game state shift out
			// Clearing paused makes state 10 show ball selection, which then starts a new game.
			game.gameCanvas.paused=false;
			state=10;
			break;
		case 22: //External shift back to main menu
			selected=0;
			state=2;
			break;
		case 23: //External request for quit the game
			state=15;
			break;
		case 28: //Leaders board score
			//Draw title text
			TextPainter.drawText(
					g, //graphics
					"GLOBAL SCORECARD", //text
					64, 20, //position
					20,//anchor
					TextPainter.normalFont //textpainter style
			);

			//Draw global scores
			for(int i=0;i<5;i++){
				//Draw a separator line
				g.setColor(255,0,0);
				g.drawLine(5,52+i*15,118,52+i*15);
				// Separator lines are always drawn, but text only for entries that exist at the
				// scrolled index.
				if(scores==null||i+scrollPos>=scores.length||scores[i+scrollPos]==null)continue;
				TextPainter.drawText(g,
						scores[i+scrollPos],
						64,40+i*15,//Position
						20,//anchor
						TextPainter.normalFont//TextPainter style
				);
			}
			//Draw navigation buttons if required
			if(scrollPos>0)TextPainter.drawText(g,"}",56,121,20,TextPainter.normalFont);
			// scrollPos is limited to 0..5 by the key handler, whatever the number of scores.
			if(scrollPos<5)TextPainter.drawText(g,"{",56,125,20,TextPainter.normalFont);
			break;
		case 29: //Submit Score Screen
			//drawing the lines text
			drawLines(
					g, //Graphics
					submitText, //text list
					64, 
					20, //top
					11); //Space between lines
			//Navigation information text
			TextPainter.drawText(g, //Graphics
					"(#)No", //text
					106,110,//x,y
					20, //Anchor
					TextPainter.normalFont //TextPainter style
			);
			TextPainter.drawText(
					g, //Graphics
					"Yes(*)",//text
					30,110,//x,y
					20, //anchor
					TextPainter.normalFont //Textpainter style
			);
			break;


		}//End of switch case.
	}

	//Function for KeyPressed
	public final void keyPressed(int k){try{

		// Each number key is paired with a negative joystick code for the same direction or
		// select.
		switch(k){

		case Canvas.KEY_NUM2:
		case -1:
			switch(state){
			case 2:
				// Wraps from the first item to the last, e.g. 0 becomes 5 for the six main items.
				if(selected<=0)selected+=mainMenuItems.length-1;
				else selected--;
				break;
			case 3:
				if(selected<=0)selected+=continueMenuItems.length-1;
				else selected--;
				break;
			case 28:
				if(scrollPos>0)scrollPos--;
				break;
				//Move up between the ball rows
			case 10:
				// Ball indexes form a 2 by 2 grid, so a row move changes the index by 2 and a
				// column move by 1.
				if(ballIndex==2)ballIndex=0;
				else if(ballIndex==3)ballIndex=1;
				break;
			}
			break;

		case Canvas.KEY_NUM8:	
		case -2:
			switch(state){
			case 2:
				if(selected>=mainMenuItems.length-1)
					selected=0;
				else
					selected++;
				break;
			case 3:
				if(selected>=continueMenuItems.length-1)
					selected=0;
				else
					selected++;
				break;
			case 28:
				if(scrollPos<5)scrollPos++;
				break;	
				//Move down between the ball rows
			case 10:
				if(ballIndex==0)ballIndex=2;
				else if(ballIndex==1)ballIndex=3;
				break;
			}
			break;

		case Canvas.KEY_NUM4:
		case -3:
			if(state==10){
				//Move to the left column
				if(ballIndex==1)ballIndex=0;
				else if(ballIndex==3)ballIndex=2;
			}
			break;
		case Canvas.KEY_NUM6:

		case -4:
			if(state==10){
				//Move to the right column
				if(ballIndex==0)ballIndex=1;
				else if(ballIndex==2)ballIndex=3;
			}
			break;

		case Canvas.KEY_NUM5:
		case -5:
			//Start the play state or shift back to previous screen
			goBack();
			break;

		default:
			//Global scorecard and submit score screen actions
			if(k==Canvas.KEY_STAR&&state==13)
				submitScore();
			else if(k==Canvas.KEY_POUND&&state==13)
				state=2;

			else if(k==Canvas.KEY_STAR&&state==29){
				game.scoreForm.submitOnline=true;
				game.display.setCurrent(game.scoreForm);
			}else if(k==Canvas.KEY_POUND&&state==29){
				// The form opens only if the score beats at least one of the five stored top
				// scores.
				if(game.topScores.scores[0]>=game.gameCanvas.score&&
						game.topScores.scores[1]>=game.gameCanvas.score&&
						game.topScores.scores[2]>=game.gameCanvas.score&&
						game.topScores.scores[3]>=game.gameCanvas.score&&
						game.topScores.scores[4]>=game.gameCanvas.score)
					state=2;
				else{
					game.scoreForm.submitOnline=false;
					game.display.setCurrent(game.scoreForm);
				}
			}else if(k==Canvas.KEY_STAR)
				goBack();

		}//end of switch(k)

	}catch(Exception e){}

	//end of keyPressed
	}

	//Function for submitting the score/data to server.
	private void submitScore(){
		//Request variables
		HttpConnection c=null;
		InputStream instream=null;
		try
	{
		responseText="";

		// Name and email are encoded so characters like & or = cannot split the query.
		String url="http://www.acmegames.example/backend/globalhighscore1.asp?game=Bowling&name="+urlEncode(game.scoreForm.playerName)+"&email="+urlEncode(game.scoreForm.email);
		//Make request

		c=(HttpConnection)Connector.open(url);
		instream=c.openInputStream();

		//Read Response
		int responseLength=(int)c.getLength();

		c.getResponseCode();//get response code

		if(responseLength>0)
		{
			//if response lenth is defined, read at most that number of characters as they arrive from the stream
			int ch;
			int z=0;
			//loop and append these characters to return string
			while(z<responseLength&&(ch=instream.read())!=-1)
			{
				responseText=responseText + (char)ch;
				z++;
			}
		}else //use other method if input stream is chunked
		{
			int ch;
			while ((ch = instream.read()) != -1) {
				responseText=responseText + (char)ch;	
			}
		}

		parseScores();
	}catch(Exception e){
		//Go back to main menu no scorecard and no data sent.
		state=2;
		e.printStackTrace();
	}finally{
		//The stream and the connection are released whether or not the request worked
		try{
			if(instream!=null)instream.close();
			if(c!=null)c.close();
		}catch(Exception e){}
	}//end of submit score.
	}

	//Percent-encodes reserved ASCII characters of a query parameter value
	private static String urlEncode(String value){
		// A null value becomes the text "null".
		String text=String.valueOf(value);
		StringBuffer out=new StringBuffer();
		for(int i=0;i<text.length();i++){
			char ch=text.charAt(i);
			// Characters 128 and above are passed through unencoded.
			if((ch>='a'&&ch<='z')||(ch>='A'&&ch<='Z')||(ch>='0'&&ch<='9')
					||ch=='-'||ch=='_'||ch=='.'||ch=='@'||ch>=128){
				out.append(ch);
			}else{
				out.append('%');
				// Pads to two hex digits, e.g. tab 9 becomes %09 and & becomes %26.
				if(ch<16)out.append('0');
				out.append(Integer.toHexString(ch).toUpperCase());
			}
		}
		return out.toString();
	}

	//Function to parse the parameters.
	private void parseScores(){try{

		//Getting the number of scores reported by the server
		scoreCount=Integer.parseInt(responseText.
				substring(responseText.indexOf('{')+1,responseText.length()));

		//The count cannot exceed the number of characters the server actually sent
		if(scoreCount<0||scoreCount>responseText.length())
			throw new IllegalArgumentException("score count "+scoreCount);

		//Creating a scorelist array of those number of elements
		scores=new String[scoreCount];

		int idx=0;//Initial index pointer
		// Each entry ends with "~~". Entries beyond scoreCount keep overwriting the last slot.
		while(responseText.indexOf("~~")!=-1){
			scores[idx]=responseText.substring(
					//Intial index the zeroth character
					0,
					//Final index the next "~~" sent by the server 
					responseText.indexOf("~~")
			);
			responseText=responseText.
			substring(//Omit the intial string except for "~~".
					responseText.indexOf("~~")+2);

			//If it was the last score then show the global scorecard
			if(idx==scoreCount-1){
				//Score reported successfully
				state=28;
				game.display.setCurrent(game.menuCanvas);
			}
			//Now the array is free for the next score
			else idx++;
		}//end of while loop

	}catch(Exception e){//Exception occured in parsing
		//Go back to main menu, as when the request fails
		state=2;
		e.printStackTrace();
	}//end of parse scores

	}

	//Function to handle the select key for the current screen
	private void goBack(){
		// States not listed ignore the select key.
		switch(state){
		case 1: //Intro
			state=2;
			break;
		case 2: //Menu
			// mainMenuItems order must match states 10 to 15.
			state=selected+10;
			break;
		case 3: //Pause Menu
			// continueMenuItems order must match states 20 to 23.
			state=selected+20;
			break;
		case 10: //Select Ball
			// The game starts on the next paint, in state 40.
			state=40;
			break;
		case 12://Top Score
		case 11: //How to play information

		case 14: //Did you know text
		case 28: //Scorecard

			state=2;
			break;
		}
	}

	//Refresh Function
	public final void refresh(){repaint();}
	//refresh Function  End

}
