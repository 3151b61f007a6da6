package elvivio;

/**
 * interface to manage menu left or right soft key actions -command.
 */
public interface MenuListener {
    /**
     * call this method whenever  button action is fired.
     * @param command button label that generate the action
     */
    public void onMenuCommand(NamedValue command);

    /**
     * Called when an entry of the open option menu is fired.
     */
    public void onOptionCommand(NamedValue command);
    public void onItemSelected(Widget item);
 }
