import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/** Drives the client's windows from a test: starts it, answers its dialogs, reads its parts. */
class Gui
{
	/** The desktop program, started by its main with these arguments. */
	static ClientApp startDesktop(String... args) throws Exception {
		List<Frame> before = List.of(Frame.getFrames());
		ClientApp.main(args);
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f instanceof JFrame
					&& ((JFrame)f).getContentPane().getComponent(0) instanceof ClientApp)
				return (ClientApp)((JFrame)f).getContentPane().getComponent(0);
		throw new AssertionError("no client window");
	}

	static void close(ClientApp app) throws Exception {
		onEdt(() -> {
			app.perfProc.hide();
			for (Window w : Window.getWindows())
				if (w.isShowing())
					w.dispose();
		});
	}

	static void onEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	/** Runs an action that opens modal dialogs, without waiting for it. */
	static void later(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/** Waits for the action queued by later, and all it set off, to end. */
	static void settle() throws Exception {
		onEdt(() -> { });
		onEdt(() -> { });
	}

	static Dialog dialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
					return (Dialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static boolean anyDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
				return true;
		return false;
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container)child, type));
		}
		return found;
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName());
		return found.get(0);
	}

	/** Every text the dialog shows in labels and text areas. */
	static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (javax.swing.JLabel l : all(c, javax.swing.JLabel.class))
			sb.append(l.getText()).append('\n');
		for (JTextComponent t : all(c, JTextComponent.class))
			sb.append(t.getText()).append('\n');
		return sb.toString();
	}

	static void click(Container c, String text) throws Exception {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText())) {
				onEdt(b::doClick);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Types into the first text field of the dialog and presses the button. */
	static void answer(String title, String value, String button) throws Exception {
		Dialog d = dialog(title);
		if (value != null)
			onEdt(() -> find(d, JTextField.class).setText(value));
		click(d, button);
	}
}
