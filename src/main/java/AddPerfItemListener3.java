/*
 * Forwards each action event to the application's addPerfItem, reached through the menu bar's
 * theApp field, always passing false.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddPerfItemListener3 implements ActionListener
{
	private final SPMenuBar 	theMenuBarReference;

	AddPerfItemListener3(SPMenuBar theRef)
	{
		theMenuBarReference = theRef;
	}

	public void actionPerformed(ActionEvent ev)
	{
		theMenuBarReference.theApp.addPerfItem(ev, false);
	}
}
