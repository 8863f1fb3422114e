package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas that
 * takes the whole screen. Nothing more of that API is used by the game.
 */
public abstract class FullCanvas extends Canvas{

	//Constructor
	protected FullCanvas(){setFullScreenMode(true);}

}
