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
		// Frame.getFrames also lists frames that are no longer shown, so frames from earlier
		// starts in the same JVM are excluded by this snapshot.
		List<Frame> before = List.of(Frame.getFrames());
		ClientApp.main(args);
		// The client is recognised as the first component of a new frame's content pane, so main
		// must have built and added it before returning.
		for (Frame f : Frame.getFrames())
			if (!before.contains(f) && f instanceof JFrame
					&& ((JFrame)f).getContentPane().getComponent(0) instanceof ClientApp)
				return (ClientApp)((JFrame)f).getContentPane().getComponent(0);
		throw new AssertionError("no client window");
	}

	static void close(ClientApp app) throws Exception {
		onEdt(() -> {
			app.perfProc.hide();
			// Every showing window is disposed, including dialogs a failed test left open, so the
			// next test starts with none.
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
		// Each empty invokeAndWait returns only after everything queued before it has run. The
		// second also covers events posted by what the first let run. Longer chains of posted
		// events are not waited for.
		onEdt(() -> { });
		onEdt(() -> { });
	}

	static Dialog dialog(String title) throws Exception {
		// Polls up to 200 times at 50 ms, about 10 seconds, because the dialog opens on the event
		// thread at a time the test cannot know.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
					return (Dialog)w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Checks once without waiting, so a dialog that opens a moment later is not seen.
	 */
	static boolean anyDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
				return true;
		return false;
	}

	/** Picks the file in the file chooser dialog of that title. */
	static void choose(String title, java.io.File file) throws Exception {
		Dialog d = dialog(title);
		javax.swing.JFileChooser chooser = find(d, javax.swing.JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Opens a desktop profile file, giving the password when the client asks for one. */
	static void openProfile(ClientApp app, java.io.File file, String password) throws Exception {
		later(app::doReadHostFile);
		choose(app.resource.getString("DIALOG_OPEN"), file);
		// A null password means no password prompt is expected, as for a profile saved with its
		// password.
		if (password != null)
			answer(app.resource.getString("DIALOG_OPEN_PASSWORD_DIALOG"), password, "OK");
		settle();
	}

	/** The text of every node of a tree, one per line, indented by depth. */
	static String tree(javax.swing.JTree tree) throws Exception {
		StringBuilder sb = new StringBuilder();
		onEdt(() -> {
			java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot()).preorderEnumeration();
			while (e.hasMoreElements()) {
				javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode)e.nextElement();
				sb.append("  ".repeat(n.getLevel())).append(n.getUserObject()).append('\n');
			}
		});
		return sb.toString();
	}

	/** Selects the first node of the client's host tree whose text contains the given text. */
	static javax.swing.tree.DefaultMutableTreeNode select(ClientApp app, String text) throws Exception {
		SPHostTree tree = find(app, SPHostTree.class);
		// The one-element array lets the lambda on the event thread hand the found node back to
		// this thread.
		javax.swing.tree.DefaultMutableTreeNode[] found = new javax.swing.tree.DefaultMutableTreeNode[1];
		onEdt(() -> {
			java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode)tree.getModel().getRoot()).preorderEnumeration();
			while (e.hasMoreElements() && found[0] == null) {
				javax.swing.tree.DefaultMutableTreeNode n = (javax.swing.tree.DefaultMutableTreeNode)e.nextElement();
				if (n.getUserObject().toString().contains(text))
					found[0] = n;
			}
			if (found[0] != null)
				tree.setSelectionPath(new javax.swing.tree.TreePath(found[0].getPath()));
		});
		if (found[0] == null)
			throw new AssertionError("no node " + text + " in\n" + tree(tree));
		return found[0];
	}

	/** The menu item of the client's menu bar with that text. */
	static javax.swing.JMenuItem menuItem(ClientApp app, String text) {
		List<javax.swing.JMenuItem> items = new ArrayList<>();
		for (int i = 0; i < app.menuBar.getMenuCount(); i++)
			if (app.menuBar.getMenu(i) != null)
				items.addAll(all(app.menuBar.getMenu(i).getPopupMenu(), javax.swing.JMenuItem.class));
		// An index loop because the list grows while it is walked. Items of submenus are appended
		// and visited in turn, which reaches submenus of any depth.
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) instanceof javax.swing.JMenu)
				items.addAll(all(((javax.swing.JMenu)items.get(i)).getPopupMenu(), javax.swing.JMenuItem.class));
		for (javax.swing.JMenuItem item : items)
			if (text.equals(item.getText()))
				return item;
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Depth-first, with a parent before its children, so find returns the first match in that
	 * order.
	 */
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
				// The click is queued with later because the button may open a modal dialog, which
				// would block invokeAndWait until the dialog closed.
				later(b::doClick);
				settle();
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
