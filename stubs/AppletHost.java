/*
 * STAND-IN for the browser, which no longer runs applets: does the browser's part for the
 * client's web start and no more. It reads the applet page (the stand-in web server's, given on
 * the command line), gives the real ClientApp an AppletStub whose document base is that page and
 * whose parameters are the page's, and an AppletContext whose showDocument reports the address
 * it was asked to show; then calls init() and start() in a window.
 *
 * Usage: java -cp target/classes stubs/AppletHost.java [page URL]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletHost
{
	/** every address showDocument was asked to show, with its frame */
	static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	public static void main(String[] args) throws Exception {
		start(new URL(args.length > 0 ? args[0] : "http://localhost:8080/client/index.html"));
	}

	static ClientApp start(final URL page) throws Exception {
		final Map<String, String> params = new HashMap<>();
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), "ISO-8859-1");
		}
		Matcher m = Pattern.compile("<param\\s+name=\"([^\"]*)\"\\s+value=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
		while (m.find())
			params.put(m.group(1).toLowerCase(), m.group(2));

		final AppletContext context = new AppletContext() {
			// Audio clips and images are always null here, where a browser would load them.
			public AudioClip getAudioClip(URL url) { return null; }
			public Image getImage(URL url) { return null; }
			public Applet getApplet(String name) { return null; }
			public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
			public void showDocument(URL url) { showDocument(url, "_self"); }
			public void showDocument(URL url, String target) {
				System.out.println("showDocument " + url + " in " + target);
				shown.add(url + " " + target);
			}
			public void showStatus(String status) { System.out.println(status); }
			public void setStream(String key, InputStream stream) { }
			public InputStream getStream(String key) { return null; }
			public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
		};
		final ClientApp[] applet = new ClientApp[1];
		EventQueue.invokeAndWait(() -> {
			applet[0] = new ClientApp();
			applet[0].setStub(new AppletStub() {
				// This is always true here; a browser reports an applet as active only between
				// start and stop.
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return page; }
				public URL getCodeBase() { return page; }
				public String getParameter(String name) { return params.get(name.toLowerCase()); }
				public AppletContext getAppletContext() { return context; }
				public void appletResize(int width, int height) { }
			});
			JFrame frame = new JFrame("Applet host: " + page);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(applet[0]);
			frame.setSize(1000, 700);
			applet[0].init();
			frame.setVisible(true);
			applet[0].start();
		});
		return applet[0];
	}
}
