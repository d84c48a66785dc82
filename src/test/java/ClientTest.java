import java.net.URL;
import java.util.ResourceBundle;

import org.junit.After;

/** A client started the way a user starts it, against the stand-in, closed after each test. */
abstract class ClientTest
{
	protected Agents agents;
	protected ClientApp app;
	protected ResourceBundle res = ResourceBundle.getBundle("SPResource");

	@After
	public void stop() throws Exception {
		// The null checks let a test that failed during setup still clean up.
		if (app != null)
			Gui.close(app);
		if (agents != null)
			agents.stop();
	}

	/** The desktop program for the stand-in's hosts. */
	protected void desktop(String hosts) throws Exception {
		agents = new Agents(hosts);
		app = Gui.startDesktop(Integer.toString(agents.port()));
	}

	/** The applet, loaded by the example browser host from the stand-in web server. */
	protected void web(String hosts) throws Exception {
		agents = new Agents(hosts);
		app = AppletHost.start(new URL("http://localhost:" + agents.standIn.webPort + "/client/index.html"));
	}

	/** File > New Profile with these hosts. */
	protected void newProfile(String name, String password, String... hosts) throws Exception {
		// Started through Gui.later, so the dialogs it opens can be answered below rather than
		// blocking this thread.
		Gui.later(app::doNewHost);
		Gui.answer(res.getString("DIALOG_NEW_FILE_NAME"), name, "OK");
		Gui.answer(res.getString("DIALOG_NEW_PASS"), password, "OK");
		// Each host is typed into the add-host dialog and added; Done closes the dialog after the
		// last.
		for (String host : hosts)
			Gui.answer(res.getString("DIALOG_ADD_HOST"), host, res.getString("DIALOG_ADD_HOST_ADD"));
		Gui.click(Gui.dialog(res.getString("DIALOG_ADD_HOST")), res.getString("DIALOG_ADD_HOST_DONE"));
		Gui.settle();
	}

	/** Opens a profile file of these hosts on the desktop. */
	protected void open(String password, String... hosts) throws Exception {
		// The profile is named lab and written in the temporary directory of the agents.
		Gui.openProfile(app, agents.profile("lab", hosts), password);
	}
}
