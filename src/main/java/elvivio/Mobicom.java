/*
 * Starts the application on a HomeCanvas built around the main menu, and closes the rssDb, catDb
 * and smsDb stores when destroyed.
 */
package elvivio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mobicom extends MIDlet {

	public void startApp()  {
		HomeCanvas initMsg = new HomeCanvas(this,Screens.createMainMenu(this));
		Display.getDisplay(this).setCurrent(initMsg);
		}

	public void pauseApp() {
	}
	public void destroyApp(boolean x) {
		Screens.closeStore(Screens.rssDb);
		Screens.closeStore(Screens.catDb);
		Screens.closeStore(Screens.smsDb);
  	}


  /**
   * Closes the stores itself because the platform does not call destroyApp after notifyDestroyed.
   */
  public final void  exitApp(){
	  destroyApp(true);
	  notifyDestroyed();
  	}


}
