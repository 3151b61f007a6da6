package elvivio;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Scrollable lines of text whose Back soft key returns to the display it was opened from.
 */
public final class BackScreen extends ScrollMenuCanvas implements MenuListener {

	public BackScreen(MIDlet midlet, Displayable previous, String title) {
		super(midlet, title);
		setNextDisplay(previous);
		setRightCommand(new LabelWidget("Back", LabelWidget.kindBack));
		setListener(this);
	}

	public final void onMenuCommand(NamedValue command) {
		if (command.getValue() == NamedValue.kindBack) {
			Display.getDisplay(midlet).setCurrent(getNextDisplay());
		}
	}

	public final void onOptionCommand(NamedValue command) {
	}

	public final void onItemSelected(Widget item) {
	}
}
