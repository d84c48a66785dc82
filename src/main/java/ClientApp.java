/*
 * Builds the monitoring window and routes each user action through the profile and host state it
 * holds. main clears the browser and web flags and sets the port before init, because init reads
 * them to choose the page's server or direct agent connections and the web or desktop profile
 * handler. A profile opened or created fills vecMachines; readHosts asks each connection for its
 * configuration and wraps the results in one HostObject, and showHosts rebuilds the tree, host
 * buttons, status bar and menus from it. Path, LUN and property commands take the selected tree
 * node or path-table row, send the request through that host's ClientComm, show its error text on
 * failure and then read every host again.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URL;
import java.util.AbstractList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The client: a window that watches and steers the storage paths of the hosts of a profile.
 * It runs as an applet in a browser page (init and start), reaching the hosts through the web
 * server it came from, or as a desktop program (main), talking to each host's agent directly.
 */
public class ClientApp extends JApplet
{
	/** the agents' port when the desktop program is given none */
	static final int DEFAULT_AGENT_PORT = 2369;

	/**
	 * Static, so every instance shares these colours and the help text; init overwrites helpText
	 * from the bundle each time it runs.
	 */
	public static Color	grayClr = new Color(204, 204, 204);
	public static Color	backClr = new Color(153, 204, 255);
	public static String	helpText = "";

	/**
	 * Loaded first in init; every other part of the window reads its texts and keys from here, so
	 * nothing may use it before init.
	 */
	public ResourceBundle	resource;
	public Font	bigFont;
	public Font	midFont;
	public Font	smallFont;
	public ImageHolder	images;
	/**
	 * The hosts as last read, indexed like vecMachines; null while no profile is open, since
	 * closeProfile clears it, and replaced whole by each readHosts.
	 */
	public HostObject	hostInfo;
	public SPMenuBar	menuBar;
	public PerfProc	perfProc;
	/**
	 * The profile's hosts with their names, clusters and connections; replaced by a fresh empty
	 * vector whenever a profile is closed.
	 */
	public MachineVector	vecMachines;

	/**
	 * Kept at the default only in desktop mode with no argument; main takes it from the first
	 * argument, and in browser mode init takes it from the page's URL.
	 */
	public int	netPort = DEFAULT_AGENT_PORT;
	public String	protocolToUse = "http";
	/**
	 * In browser mode the host the page came from; stays "" in desktop mode.
	 */
	public String	hmmoHost = "";
	/**
	 * Both flags start true for the applet; main clears both together for the desktop program
	 * before init runs.
	 */
	public boolean	isBrowserBased = true;
	public boolean	isWebBased = true;
	public boolean	useScrollbars = false;
	/**
	 * Besides the tree layout, decides whether a storage system's popup settings reach one host or
	 * every host that sees that system.
	 */
	public boolean	viewByHost = false;
	public int	viewType = 0;

	// main window parts
	private JToolBar	toolBar;
	private JToolBar	hostBar;
	private SPStatusBar	statusBar;
	private SPStatus	status = new SPStatus();
	private SPHostTree	hostTree;
	private JLabel	treeHeader;
	private JPanel	rightPane;
	private SPTable	pathTable;
	private SPHostInfoTree	hostInfoTree;
	private SPSubsysTree	subsysTree;
	private SPControllerTree	controllerTree;
	/**
	 * One MachineBtn per host, in hostInfo's order, so updateStatus can pair button i with host i.
	 */
	private Vector	hostButtons = new Vector();
	/**
	 * Made on the first refused password and reused after that, so later refusals join the same
	 * dialog.
	 */
	private PasswordError	passwordError;
	/**
	 * Exists only in web mode; null otherwise, which showAlternateAccess checks.
	 */
	private SPFailover	failover;
	/**
	 * Created in init with the starting interval; setPollInterval changes its delays later.
	 */
	private Timer	pollTimer;

	// the open profile
	private ProfileHandler	profileHandler;
	/**
	 * "" while no profile is open; closeProfile resets it.
	 */
	private String	profileName = "";
	private String	profilePassword = "";
	/**
	 * The profile's chosen view per operating system, as DispType entries; replaced on open,
	 * emptied on close and edited by doSetDefaultViews.
	 */
	private Vector	profileViews = new Vector();
	/**
	 * Seconds between polls; 90 until a profile or the polling dialog, which accepts 5 to 1800,
	 * sets another.
	 */
	private int	pollInterval = 90;
	/**
	 * Written only through setChanged, which keeps the Save menu state in step with it.
	 */
	private boolean	profileChanged = false;
	// the operating systems the hosts reported, shared by their HostInfo
	private Vector	knownSystems = new Vector();

	/**
	 * Card names for rightPane; init adds one card under each and showPane switches between them
	 * by the same names.
	 */
	private static final String PANE_TEXT = "text";
	private static final String PANE_TABLE = "table";
	private static final String PANE_HOST = "host";
	private static final String PANE_SUBSYS = "subsys";
	private static final String PANE_CONTROLLER = "controller";

	/**
	 * The desktop program: a window holding the client, which reaches the agents directly on
	 * the port given as the only argument.
	 */
	public static void main(final String[] args) throws Exception {
		// Builds the window on the event thread and waits for it; an exception thrown inside run
		// reaches main wrapped, which the throws clause lets escape.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				final ClientApp app = new ClientApp();
				// Must happen before init, which asks for the document base only in browser mode
				// and otherwise keeps the port set here.
				app.isBrowserBased = false;
				app.isWebBased = false;
				if (args.length > 0)
					app.netPort = Integer.parseInt(args[0]);
				app.init();

				JFrame frame = new JFrame(app.resource.getString("APP_TITLE"));
				// Closing is left to the listener so the user can be asked to save the changed
				// profile before the process exits.
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						// false picks the prompt for disposing of the profile rather than the one
						// for clearing it.
						app.checkSaveHostFile(false);
						System.exit(0);
					}
				});
				// The applet goes into the frame as an ordinary component, so the layout built by
				// init shows in the desktop window unchanged.
				frame.getContentPane().add(app);
				frame.setSize(1000, 700);
				// With isBrowserBased false, start shows no splash, so this call has no visible
				// effect in desktop mode.
				app.start();
				frame.setVisible(true);
			}
		});
	}

	public void init() {
		// Throws MissingResourceException when the bundle cannot be found, which stops init before
		// any part of the window exists.
		resource = ResourceBundle.getBundle("SPResource");
		helpText = resource.getString("SPM_VERSION_STRING") + "\n" + resource.getString("ABOUT_TEXT_2");
		String fontName = resource.getString("FONT_NAME");
		bigFont = new Font(fontName, Font.PLAIN, 12);
		midFont = new Font(fontName, Font.PLAIN, 11);
		smallFont = new Font(fontName, Font.PLAIN, 10);
		images = new ImageHolder();

		// The page's own server becomes the endpoint: its protocol, host and port.
		if (isBrowserBased) {
			URL base = getDocumentBase();
			protocolToUse = base.getProtocol();
			hmmoHost = base.getHost();
			// getPort gives -1 when the URL names no port, so the protocol's default is used, for
			// example 80 for http or 443 for https.
			netPort = (base.getPort() == -1) ? base.getDefaultPort() : base.getPort();
		}
		vecMachines = new MachineVector(this);

		menuBar = new SPMenuBar(this, resource);
		// Must run before setAlignmentX below, since buildToolBar is what creates toolBar.
		buildToolBar();
		hostBar = new JToolBar();
		hostBar.setFloatable(false);
		hostBar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		toolBar.setAlignmentX(LEFT_ALIGNMENT);
		hostBar.setAlignmentX(LEFT_ALIGNMENT);
		JPanel bars = new JPanel();
		bars.setLayout(new BoxLayout(bars, BoxLayout.Y_AXIS));
		bars.add(toolBar);
		bars.add(hostBar);
		// At init viewByHost is still false, so the host bar starts visible.
		hostBar.setVisible(!isViewingHost());

		// The root holds an empty label and is hidden, so the hosts' nodes appear as the top
		// level.
		hostTree = new SPHostTree(this, new DefaultMutableTreeNode(new LabelNodeData("")), resource);
		hostTree.createTree();
		hostTree.setRootVisible(false);
		treeHeader = new JLabel(resource.getString("TREE_HEADER_PROFILE"));
		treeHeader.setFont(bigFont);
		JPanel leftPane = new JPanel(new BorderLayout());
		leftPane.add(treeHeader, BorderLayout.NORTH);
		leftPane.add(new JScrollPane(hostTree), BorderLayout.CENTER);

		pathTable = new SPTable(resource, this);
		hostInfoTree = new SPHostInfoTree(this,
			new DefaultMutableTreeNode(resource.getString("HOST_TREE_ROOT")), resource, Color.white);
		subsysTree = new SPSubsysTree(this,
			new DefaultMutableTreeNode(resource.getString("SUBSYSTEM_LABEL")), resource, Color.white);
		controllerTree = new SPControllerTree(this,
			new DefaultMutableTreeNode(resource.getString("CONTROLLER_LABEL")), resource, Color.white);
		JTextArea instructions = new JTextArea(resource.getString("INSTRUCTION_TEXT"));
		instructions.setEditable(false);
		instructions.setFont(bigFont);
		// CardLayout shows the first card added, so the instructions stay in view until a node
		// selection switches panes.
		rightPane = new JPanel(new CardLayout());
		rightPane.add(instructions, PANE_TEXT);
		rightPane.add(new JScrollPane(pathTable), PANE_TABLE);
		rightPane.add(new JScrollPane(hostInfoTree), PANE_HOST);
		rightPane.add(new JScrollPane(subsysTree), PANE_SUBSYS);
		rightPane.add(new JScrollPane(controllerTree), PANE_CONTROLLER);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPane);
		// The host tree gets the first 350 pixels of width.
		split.setDividerLocation(350);
		statusBar = new SPStatusBar(resource, images);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(bars, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);

		// The performance worker starts with the window, before any profile exists; closeProfile
		// resets it rather than stopping it.
		perfProc = new PerfProc(resource, this);
		perfProc.start();
		// Web mode keeps profiles through the page's server, desktop mode through the other
		// handler; both give the same ProfileHandler calls.
		profileHandler = isWebBased ? (ProfileHandler)new WProfileHandler(this) : new SProfileHandler(this);
		if (isWebBased)
			failover = new SPFailover(this);	// asks the web server for its alternates while it answers
		// Delay in milliseconds, 90 * 1000 = 90000 at start; a Swing Timer repeats by default and
		// fires on the event thread, so pollHosts can touch the components directly.
		pollTimer = new Timer(pollInterval * 1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) { pollHosts(); } });
		pollTimer.start();
		// No profile is open yet and hostButtons is empty, so only the status bar is updated here.
		updateStatus();
	}

	public void start() {
		// The splash only makes sense in a page; the desktop program calls start too and skips it
		// here.
		if (isBrowserBased)
			new SplashDialog(resource, this).showSplash(3);
	}

	private void buildToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Buttons appear left to right in the order added: open, save, refresh, legend, help.
		addToolButton(images.open, "MENU_FILE_OPEN_TTIP", new ActionListener() {
			public void actionPerformed(ActionEvent e) { doReadHostFile(); } });
		addToolButton(images.save, "MENU_FILE_SAVE_TTIP", new ActionListener() {
			public void actionPerformed(ActionEvent e) { doSaveHost(false); } });
		addToolButton(images.refreshIcon, "TOOLTIP_REFRESH", new ActionListener() {
			public void actionPerformed(ActionEvent e) { doRefresh(true); } });
		addToolButton(images.legendIcon, "TOOLTIP_LEGEND", new ActionListener() {
			public void actionPerformed(ActionEvent e) { showLegend(); } });
		addToolButton(images.helpIcon, "TOOLTIP_HELP", new ActionListener() {
			public void actionPerformed(ActionEvent e) { launchHelp(); } });
	}

	/**
	 * tip is a bundle key, not the text itself.
	 */
	private void addToolButton(Icon icon, String tip, ActionListener action) {
		JButton button = new JButton(icon);
		button.setToolTipText(resource.getString(tip));
		button.addActionListener(action);
		toolBar.add(button);
	}

	//////// state the trees and panes read

	public boolean isViewingHost() {
		return viewByHost;
	}

	public Object getTreeSelection() {
		return hostTree.getLastSelectedPathComponent();
	}

	public boolean isTreeNodeSelected() {
		return hostTree.isNodeSelected();
	}

	public String checkString(String s) {
		// Replaces a missing value with the bundle's text for unknown, so labels never show
		// "null".
		return (s == null) ? resource.getString("LABEL_UNKNOWN2") : s;
	}

	// the text of a key, or "" when the bundle has none
	public String resourceString(String key) {
		try {
			return resource.getString(key);
		}
		catch (MissingResourceException e) {
			return "";
		}
	}

	/**
	 * Called from init before the status bar exists only through this guard; returns at once in
	 * that case.
	 */
	public void updateStatus() {
		if (statusBar == null)
			return;
		// status is refreshed from hostInfo first, so the menus that read its fields later see the
		// current values.
		status.update(hostInfo);
		status.curPollInt = pollInterval;
		statusBar.updateStatus(status);
		for (int i = 0; i < hostButtons.size(); i++) {
			// A button shows 0 when healthy, 1 when degraded, 2 when failed; a failed host shows 2
			// even if also degraded.
			int state = 0;
			if (hostInfo.isHostFailed(i))
				state = 2;
			else if (hostInfo.isHostDegraded(i))
				state = 1;
			((MachineBtn)hostButtons.get(i)).showStatus(hostInfo.isAlive(i), state);
		}
	}

	// reloads an info tree and opens all its rows
	public void updateTreeLeaves(JTree tree) {
		((DefaultTreeModel)tree.getModel()).reload();
		// getRowCount is read again on each pass, so rows revealed by an earlier expansion are
		// opened too and every level ends up open.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	public int getDefaultLabel(Quad q) {
		// The profile's views decide the label, so a host's LUN names change when those views
		// change.
		return hostInfo.getDefaultLabel(q, profileViews);
	}

	// true when the LUN at where is in the given subsystem and in the given redundancy group
	public boolean lunIsLinked(Quad where, long groupID, SubSysID id) {
		// A LUN outside the given subsystem, or any LUN when no subsystem is given, never counts
		// as linked.
		if (id == null || !id.equals(hostInfo.subsysID(where)))
			return false;
		// A LUN that carries only the group ID, so sameGroup compares the LUN's redundancy group
		// with groupID.
		LunData group = new LunData(0, this);
		group.groupID = groupID;
		return hostInfo.getLunData(where).lunData.sameGroup(group);
	}

	public AbstractList<String> getHostList(SubSysID id) {
		// Copies the host names found into a String vector; each entry must already be a String or
		// the cast fails.
		Vector<String> names = new Vector<String>();

		for (Object name : hostInfo.findHostsWithSubsys(id))
			names.add((String)name);
		return names;
	}

	// the LUNs the tree shows under the selected controller
	public int getNumLunsForSelectedController() {
		// Counts only children whose user object is TreeNodeData, the LUN nodes; with nothing
		// selected the result is 0.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTreeSelection();
		int count = 0;

		for (int i = 0; node != null && i < node.getChildCount(); i++)
			if (((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject() instanceof TreeNodeData)
				count++;
		return count;
	}

	//////// right pane

	private void showPane(String name) {
		((CardLayout)rightPane.getLayout()).show(rightPane, name);
	}

	public void setRightPaneLunTable() {
		showPane(PANE_TABLE);
	}

	public void setRightPaneHostInfo() {
		showPane(PANE_HOST);
	}

	public void setRightPaneSubsysInfo() {
		showPane(PANE_SUBSYS);
	}

	public void setRightPaneControllerInfo() {
		showPane(PANE_CONTROLLER);
	}

	public void buildNewTable(Object node) {
		pathTable.buildNewTable(node, hostInfo);
	}

	public void buildNewHostTree(Object node) {
		hostInfoTree.buildNewHostTree(node, hostInfo);
	}

	public void buildNewSubsysTree(Object node) {
		subsysTree.buildNewSubsysTree(node, hostInfo);
	}

	public void buildNewControllerTree(Object node) {
		controllerTree.buildNewControllerTree(node, hostInfo);
	}

	//////// edit menu

	public void setEditMenuNone() {
		// Selecting nothing and selecting a LUN leave the edit menu in the same state: no path
		// actions.
		menuBar.setEditMenuStateNoFile();
	}

	public void setEditMenuLun() {
		menuBar.setEditMenuStateNoFile();
	}

	// the path actions the chosen path allows
	public void setEditMenuPath(Quad q) {
		// For a path that is alternate, online and not failed, Change Preferred is enabled, and
		// Make Preferred too when the path is on the owning controller; Make Alternate needs a
		// preferred path that is not the only preferred one; Offline and Online are enabled by the
		// online flag alone; Repair only for a failed path.
		boolean preferred = hostInfo.pathIsPreferred(q);
		boolean alternate = hostInfo.pathIsAlternate(q);
		boolean online = hostInfo.pathIsOnline(q);
		boolean failed = hostInfo.pathHasFailed(q);

		menuBar.enableChangePreferred(alternate && online && !failed);
		menuBar.enableMakePreferred(alternate && online && !failed && hostInfo.pathOnOwnerController(q));
		menuBar.enableMakeAlternate(preferred && !hostInfo.pathIsOnlyPreferred(q));
		menuBar.enableMakeOffline(online);
		menuBar.enableMakeOnline(!online);
		menuBar.enableRepairPath(failed);
	}

	//////// view menu

	public void swapViewingToolBar() {
		// Visibility changes alter the layout, so the container is revalidated for the bars to
		// move.
		toolBar.setVisible(!toolBar.isVisible());
		revalidate();
	}

	public void swapViewingMachineBar() {
		hostBar.setVisible(!hostBar.isVisible());
		revalidate();
	}

	public void swapViewingStatusBar() {
		statusBar.setVisible(!statusBar.isVisible());
		revalidate();
	}

	public void showLegend() {
		// Each entry pairs an icon with the bundle key of its description; the legend lists them
		// in this order.
		Object[][] entries = {
			{ images.diskIcon, "WORKING_LUN_DESC" }, { images.degradedDiskIcon, "DEGRADED_LUN_DESC" },
			{ images.failedDiskIcon, "FAILED_LUN_DESC" },
			{ images.controllerIcon, "WORKING_CONTROLLER_DESC" },
			{ images.degradedControllerIcon, "DEGRADED_CONTROLLER_DESC" },
			{ images.failedControllerIcon, "FAILED_CONTROLLER_DESC" },
			{ images.subsysIcon, "WORKING_SUBSYSTEM_DESC" },
			{ images.degradedSubsysIcon, "DEGRADED_SUBSYSTEM_DESC" },
			{ images.failedSubsysIcon, "FAILED_SUBSYSTEM_DESC" },
			{ images.machineIcon, "WORKING_HOST_DESC" }, { images.degradedMachineIcon, "DEGRADED_HOST_DESC" },
			{ images.failedMachineIcon, "FAILED_HOST_DESC" }, { images.deadMachineIcon, "DEAD_HOST_DESC" },
			{ images.clusterHostIcon, "WORKING_CLUSTER_DESC" },
			{ images.degradedClusterHostIcon, "DEGRADED_CLUSTER_DESC" },
			{ images.failedClusterHostIcon, "FAILED_CLUSTER_DESC" },
			{ images.deadClusterHostIcon, "DEAD_CLUSTER_DESC" } };
		// Zero rows with one column gives one row per label, however many entries there are.
		JPanel legend = new JPanel(new GridLayout(0, 1));

		for (int i = 0; i < entries.length; i++) {
			JLabel label = new JLabel(resource.getString((String)entries[i][1]), (Icon)entries[i][0], JLabel.LEFT);
			label.setFont(bigFont);
			legend.add(label);
		}
		JOptionPane.showMessageDialog(this, legend, resource.getString("DIALOG_LEGEND"), JOptionPane.PLAIN_MESSAGE);
	}

	//////// file menu

	public void setLookAndFeel() {
		// The current look is matched by class name to preselect its display name in the list.
		UIManager.LookAndFeelInfo[] looks = UIManager.getInstalledLookAndFeels();
		String[] names = new String[looks.length];
		String current = null;

		for (int i = 0; i < looks.length; i++) {
			names[i] = looks[i].getName();
			if (looks[i].getClassName().equals(UIManager.getLookAndFeel().getClass().getName()))
				current = names[i];
		}
		// On cancel the choice matches no name, so nothing below changes.
		String choice = ListDialog.showDialog(this, this, resource.getString("DIALOG_SELECT_LOOK_PROMPT"),
			resource.getString("DIALOG_SELECT_LOOK"), names, current);
		for (int i = 0; i < looks.length; i++) {
			if (names[i].equals(choice)) {
				try {
					UIManager.setLookAndFeel(looks[i].getClassName());
				}
				catch (Exception e) {
					// A look that fails to load leaves the current one in place.
					showError(e.toString());
					return;
				}
				// Every open window is redrawn, not just this one, so dialogs and the performance
				// window switch too.
				for (Window w : Window.getWindows())
					SwingUtilities.updateComponentTreeUI(w);
			}
		}
	}

	// asks to save a changed profile before it is closed (or the program ends)
	public void checkSaveHostFile(boolean closing) {
		// Nothing is asked when the profile is unchanged or has no hosts; closing only picks which
		// prompt text is shown.
		if (!profileChanged || vecMachines.size() == 0)
			return;
		String prompt = resource.getString(closing ? "DIALOG_CLEAR_HOST_SAVE_PROMPT" : "DIALOG_DISPOSE_SAVE_PROMPT");
		if (JOptionPane.showConfirmDialog(this, prompt, resource.getString("APP_NAME"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			doSaveHost(false);
	}

	public void doNewHost() {
		// The save offer comes before the prompts, so a changed profile is offered for saving even
		// if the new one is then cancelled.
		checkSaveHostFile(true);
		Object name = JOptionPane.showInputDialog(this, resource.getString("DIALOG_NEW_FILE_NAME_PROMPT"),
			resource.getString("DIALOG_NEW_FILE_NAME"), JOptionPane.QUESTION_MESSAGE, null, null, "untitled");
		// A blank or cancelled name stops here and the open profile stays as it was.
		if (name == null || name.toString().trim().equals(""))
			return;
		String password = askPassword(resource.getString("DIALOG_NEW_PASS_PROMPT"), resource.getString("DIALOG_NEW_PASS"));
		if (password == null)
			return;
		// The old profile is closed only once name and password are both given; its fields are
		// then set for the new one.
		closeProfile();
		profileName = name.toString().trim();
		profilePassword = password;
		// An empty host list instead of null, so the new profile has a hostInfo before any host is
		// read.
		hostInfo = new HostObject(new HostInfo[0]);
		menuBar.setMenuStateHaveFile();
		setChanged(true);
		// The new profile goes straight to the add-host dialog, which reads the agents if any host
		// was added.
		doAddHost();
	}

	public void doReadHostFile() {
		checkSaveHostFile(true);
		profileHandler.clearLastError();
		// The open profile is closed only when the handler has opened another; on failure it stays
		// and the handler's error is shown.
		if (profileHandler.open(pollInterval)) {
			// closeProfile resets vecMachines, the name and the views, so it must run before the
			// handler's values are taken below.
			closeProfile();
			vecMachines = profileHandler.getMachineVector();
			profileName = profileHandler.getName();
			profilePassword = profileHandler.getPassword();
			profileViews = profileHandler.getViews();
			// Restarts the poll timer with the profile's interval.
			setPollInterval(profileHandler.getPollingInterval());
			readHosts(false);
		}
		else
			showHandlerError();
	}

	public void doClearHost() {
		checkSaveHostFile(true);
		closeProfile();
	}

	// empties the tree, the host bar, the right pane and the performance window
	private void closeProfile() {
		// Leaves profilePassword and the poll interval as they are; everything the tree, host bar
		// and right pane show is reset.
		vecMachines = new MachineVector(this);
		clearTree();
		hostInfo = null;
		profileName = "";
		profileViews = new Vector();
		hostBar.removeAll();
		hostButtons.clear();
		hostBar.revalidate();
		hostBar.repaint();
		treeHeader.setText(resource.getString("TREE_HEADER_PROFILE"));
		showPane(PANE_TEXT);
		perfProc.reset();
		menuBar.setEditMenuStateNoFile();
		menuBar.setMenuStateNoFile();
		// Marks the now empty profile as unchanged, so checkSaveHostFile asks nothing after this.
		setChanged(false);
		updateStatus();
	}

	public void doSaveHost(boolean saveAs) {
		profileHandler.clearLastError();
		// The handler gets the whole profile state: hosts, password, views and poll interval.
		boolean saved = saveAs
			? profileHandler.saveAs(profileName, vecMachines, profilePassword, profileViews, pollInterval)
			: profileHandler.save(profileName, vecMachines, profilePassword, profileViews, pollInterval);
		if (saved) {
			// The handler's name is taken back, since saving under a new name can change it.
			profileName = profileHandler.getName();
			treeHeader.setText(resource.getString("TREE_HEADER_PROFILE") + profileName);
			setChanged(false);
		}
		else
			showHandlerError();
	}

	public void doDeleteProfile() {
		profileHandler.clearLastError();
		if (!profileHandler.delete())
			showHandlerError();
	}

	private void showHandlerError() {
		// Nothing is shown when the handler recorded no error.
		if (profileHandler.getLastError() != null)
			JOptionPane.showMessageDialog(this, profileHandler.getLastError(), profileHandler.getErrorType(),
				JOptionPane.ERROR_MESSAGE);
	}

	// the profile counts as changed until it is saved; the Save item follows
	private void setChanged(boolean changed) {
		// Each change of profile state goes through here so the Save items of the menu follow it.
		profileChanged = changed;
		if (changed)
			menuBar.setMenuDirtyFile();
		else
			menuBar.setMenuCleanFile();
	}

	// hosts as "host" or "host:cluster"; all hosts of a profile are of one cluster, or of none
	public void doAddHost() {
		// Modal, so setVisible below blocks until one of the buttons disposes the dialog.
		final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(this),
			resource.getString("DIALOG_ADD_HOST"), true);
		final JTextField field = new JTextField(25);
		// The host count before the dialog tells afterwards whether any host was added.
		final int before = vecMachines.size();
		JPanel buttons = new JPanel();
		String[] keys = { "DIALOG_ADD_HOST_ADD", "DIALOG_ADD_HOST_DONE", "DIALOG_ADD_HOST_CANCEL" };

		for (int i = 0; i < keys.length; i++) {
			final int which = i;
			JButton button = new JButton(resource.getString(keys[i]));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// which is 0 for Add, 1 for Done, 2 for Cancel; Cancel, or Done with an empty
					// field, closes the dialog without adding.
					if (which == 2 || (which == 1 && field.getText().trim().equals(""))) {
						dialog.dispose();
						return;
					}
					// A host that is accepted clears the field for the next entry, and Done then
					// closes; a refused host keeps the dialog open.
					if (addHost(field.getText().trim())) {
						field.setText("");
						if (which == 1)
							dialog.dispose();
					}
				}
			});
			buttons.add(button);
		}
		dialog.getContentPane().add(new JLabel(resource.getString("DIALOG_ADD_HOST_PROMPT")), BorderLayout.NORTH);
		dialog.getContentPane().add(field, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);

		// Hosts added before Cancel remain, so one read covers every host added during the dialog.
		if (vecMachines.size() > before) {
			setChanged(true);
			readHosts(true);
		}
	}

	/**
	 * "srv1 : c1" gives name "srv1" and cluster "c1"; "srv1" alone gives cluster "". The caller
	 * has already trimmed the whole entry.
	 */
	private boolean addHost(String entry) {
		int colon = entry.indexOf(':');
		String name = (colon == -1) ? entry : entry.substring(0, colon).trim();
		String cluster = (colon == -1) ? "" : entry.substring(colon + 1).trim();
		String error = null;

		// An empty name is refused without a message.
		if (name.equals(""))
			return false;
		// A duplicate name is refused; so is a cluster that differs from the first host's, with
		// the second message when the existing hosts have no cluster.
		if (vecMachines.isPresent(name))
			error = resource.getString("DIALOG_ADD_HOST_ALREADY_PRESENT1") + name
				+ resource.getString("DIALOG_ADD_HOST_ALREADY_PRESENT2");
		else if (vecMachines.size() > 0 && !cluster.equals(vecMachines.getCluster(0)))
			error = resource.getString(vecMachines.getCluster(0).equals("")
				? "DIALOG_ADD_HOST_CLUSTER_MISMATCH2" : "DIALOG_ADD_HOST_CLUSTER_MISMATCH");
		if (error != null) {
			showError(error);
			return false;
		}
		// Each new host takes the profile's password.
		vecMachines.add(name, cluster, profilePassword);
		return true;
	}

	public void doDelHost() {
		Object[] names = vecMachines.getVector().toArray();
		if (names.length == 0)
			return;
		Object name = JOptionPane.showInputDialog(this, resource.getString("DIALOG_DEL_HOST_PROMPT"),
			resource.getString("DIALOG_DEL_HOST"), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		if (name == null)
			return;
		// The same index is removed from vecMachines and from hostInfo, keeping the two in step.
		int index = vecMachines.getVector().indexOf(name);
		vecMachines.remove(index);
		// The tree is emptied before the host's data goes, so no node refers to the removed host.
		clearTree();
		hostInfo.delete(index);
		setChanged(true);
		// Rebuilds the display from the remaining hosts without asking any agent again.
		showHosts(false);
	}

	public void doChangePassword(boolean fromMenu) {
		String password = askPassword(resource.getString("DIALOG_NEW_PASS_PROMPT"), resource.getString("DIALOG_NEW_PASS"));
		if (password == null)
			return;
		// The new password goes to the profile and to every host's connection before they are read
		// again, so hosts that refused the old one can answer.
		profilePassword = password;
		vecMachines.setPassword(password);
		setChanged(true);
		readHosts(true);
	}

	private String askPassword(String prompt, String title) {
		JPasswordField field = new JPasswordField();
		// null on Cancel or close; OK with an empty field gives "", which callers accept.
		if (JOptionPane.showConfirmDialog(this, new Object[] { prompt, field }, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
			return null;
		return new String(field.getPassword());
	}

	//////// reading the hosts

	// reads every host of the profile through its connection and shows what they report
	private void readHosts(boolean keepState) {
		HostInfo[] infos = new HostInfo[vecMachines.size()];

		// Painted at once, since the calls to the agents below run on this thread and an ordinary
		// repaint would wait until they finish.
		statusBar.updateNetwork(true);
		statusBar.paintImmediately(0, 0, statusBar.getWidth(), statusBar.getHeight());
		for (int i = 0; i < infos.length; i++) {
			ClientComm cc = vecMachines.getClient(i);
			String name = vecMachines.getName(i);
			// Web mode uses the extended configuration request.
			AgentConfigData config = isWebBased ? cc.reportConfigDataEx() : cc.reportConfigData();
			try {
				// A host whose reply breaks off is kept with no configuration, so infos stays
				// aligned with vecMachines.
				infos[i] = new HostInfo(cc, config, name, knownSystems, resource);
			}
			catch (RuntimeException e) {	// the agent stopped answering half way
				infos[i] = new HostInfo(cc, null, name, knownSystems, resource);
			}
			infos[i].setCluster(vecMachines.getCluster(i));
			// A host is named in the password dialog only when it returned nothing and its
			// connection reports the password error type.
			if (config == null && resource.getString("ERROR_TYPE_PASSWORD").equals(cc.getErrorType()))
				showPasswordError(name);
		}
		statusBar.updateNetwork(false);
		// The tree's expansion is saved before clearTree empties it, and showHosts restores it.
		if (keepState)
			hostTree.saveState();
		clearTree();
		// hostInfo is replaced only after every host is read and the old nodes are gone.
		hostInfo = new HostObject(infos);
		showHosts(keepState);
	}

	// the nodes of the hosts read before go before those hosts do
	private void clearTree() {
		hostTree.removeAllChildren();
		hostTree.reload();
	}

	// the tree, the host bar, the status and the menus for the hosts read
	private void showHosts(boolean restoreState) {
		// The tree is built from the new hostInfo before the saved expansion is put back.
		hostTree.buildTree();
		if (restoreState)
			hostTree.restoreState();

		hostBar.removeAll();
		hostButtons.clear();
		for (int i = 0; i < hostInfo.numHosts(); i++) {
			// Each button keeps its own index for its listener, matching its position in hostInfo.
			final int index = i;
			String cluster = vecMachines.getCluster(i);
			// A host with a cluster name gets the cluster icons, otherwise the plain host icons.
			boolean inCluster = !cluster.equals("");
			MachineBtn button = new MachineBtn(vecMachines.getName(i),
				inCluster ? images.clusterHostIcon : images.machineIcon,
				inCluster ? images.deadClusterHostIcon : images.deadMachineIcon,
				inCluster ? images.degradedClusterHostIcon : images.degradedMachineIcon,
				inCluster ? images.failedClusterHostIcon : images.failedMachineIcon,
				cluster, resource.getString("MACHINE_BTN_TTIP_GOOD"), resource.getString("MACHINE_BTN_TTIP_BAD"),
				smallFont);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { showHostInfo(index); } });
			hostButtons.add(button);
			hostBar.add(button);
		}
		hostBar.revalidate();
		hostBar.repaint();

		treeHeader.setText(resource.getString("TREE_HEADER_PROFILE") + profileName);
		menuBar.setMenuStateHaveFile();
		// Runs before the menus below, since it refreshes status, whose failback and verification
		// fields they read.
		updateStatus();
		menuBar.setGlobalPropertiesMenu(status.currentFailback, status.currentPathVerify,
			hostInfo.getAllPossibleLoadBalance(), profileHandler.getProfileLoadBalance());
		// With nothing selected, the first row is selected, so the right pane shows something for
		// the new hosts.
		if (hostTree.getSelectionCount() == 0 && hostTree.getRowCount() > 0)
			hostTree.setSelectionRow(0);
	}

	// the host bar's button: the host's info, or the empty info of a host that can't be reached
	private void showHostInfo(int index) {
		setRightPaneHostInfo();
		// A host that cannot be reached gets an empty tree with only its name.
		if (hostInfo.isAlive(index))
			hostInfoTree.buildNewHostTree(index, hostInfo);
		else {
			hostInfoTree.top.removeAllChildren();
			hostInfoTree.buildEmptyHostTree(vecMachines.getName(index));
		}
	}

	// every interval, the live hosts tell what changed since they were read
	private void pollHosts() {
		boolean changed = false;

		// The null check keeps the timer harmless while no profile is open.
		for (int i = 0; hostInfo != null && i < hostInfo.numHosts(); i++) {
			if (hostInfo.isAlive(i))
				changed = !hostInfo.cc(i).reportStateChange().equals("") || changed;
		}
		// However many hosts changed, one read covers them all.
		if (changed)
			readHosts(true);
	}

	private void setPollInterval(int seconds) {
		pollInterval = seconds;
		// Both delays are set and the timer restarted, so the next poll comes a full interval from
		// now; 30 seconds gives 30000 ms.
		pollTimer.setInitialDelay(seconds * 1000);
		pollTimer.setDelay(seconds * 1000);
		pollTimer.restart();
		updateStatus();
	}

	//////// help and configuration menus

	public void showAboutBox() {
		// The about box is built and shown by its own constructor.
		new SPAboutBox(resource, this);
	}

	public void launchHelp() {
		showPage("HELP_HELP_PAGE", "HELP_HELP_FRAME");
	}

	public void launchHome() {
		showPage("TOOLS_HOME_PAGE", "TOOLS_HOME_FRAME");
	}

	public void launchNotify() {
		showPage("TOOLS_NOTIFY_PAGE", "TOOLS_NOTIFY_FRAME");
	}

	public void launchFailover() {
		showPage("TOOLS_FAILOVER_PAGE", "TOOLS_FAILOVER_FRAME");
	}

	public void launchWebsite() {
		// The site always opens over http.
		String site = "http://" + resource.getString("HOME_WEBSITE");

		try {
			// The applet asks the browser for a new window; the desktop program uses the system
			// browser when the platform allows it, otherwise shows an error.
			if (isBrowserBased)
				getAppletContext().showDocument(new URL(site), "_blank");
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(site));
			else
				showError(resource.getString("ERROR_UNSUPPORTED"));
		}
		catch (Exception e) {
			showError(resource.getString("ERROR_UNSUPPORTED") + ": " + e.getLocalizedMessage());
		}
	}

	// a page of the web server, shown by the browser in its own frame
	private void showPage(String page, String frame) {
		// The pages live on the web server the applet came from, so the desktop program cannot
		// show them.
		if (!isBrowserBased) {
			showError(resource.getString("ERROR_UNSUPPORTED"));
			return;
		}
		try {
			// The page's path is resolved against the document's URL and opened in the frame the
			// bundle names.
			getAppletContext().showDocument(new URL(getDocumentBase(), resource.getString(page)),
				resource.getString(frame));
		}
		catch (Exception e) {
			showError(e.toString());
		}
	}

	private void showMessage(String text) {
		JOptionPane.showMessageDialog(this, text, resource.getString("APP_NAME"), JOptionPane.INFORMATION_MESSAGE);
	}

	private void showError(String text) {
		JOptionPane.showMessageDialog(this, text, resource.getString("APP_NAME"), JOptionPane.ERROR_MESSAGE);
	}

	//////// commands to the hosts

	public void doRefresh(boolean keepState) {
		// Nothing is read while no profile is open.
		if (hostInfo != null)
			readHosts(keepState);
	}

	public void doViewBySubsys(boolean fromMenu) {
		viewByHost = false;
		rebuildTree();
	}

	public void doViewByHost(boolean fromMenu) {
		viewByHost = true;
		rebuildTree();
	}

	// the tree built again from the hosts read, keeping what it can of its expansion
	private void rebuildTree() {
		// Nothing is built while no profile is open; otherwise the current expansion is saved and
		// put back around the rebuild.
		if (hostInfo == null)
			return;
		hostTree.saveState();
		hostTree.buildTree();
		hostTree.restoreState();
	}

	// how the tree names every LUN: 0 the default view of the host's system, else DispType's views
	public void setViewType(int type) {
		// The tree is rebuilt at once, so every LUN is renamed under the new view.
		viewType = type;
		rebuildTree();
	}

	/** the view a system without one of its own takes, as HostObject.getDefaultLabel does */
	private static final int DEFAULT_VIEW = 2;

	// one row per known operating system and per view of the profile: system, view, source
	private Object[][] viewRows() {
		// Systems the hosts reported come first, then systems found only in the profile's views,
		// each name once.
		Vector names = new Vector();
		for (Object o : knownSystems)
			names.add(((DispType)o).name);
		for (Object o : profileViews)
			if (!names.contains(((DispType)o).name))
				names.add(((DispType)o).name);
		Object[][] rows = new Object[names.size()][];
		for (int i = 0; i < rows.length; i++) {
			// Looks up the profile's view for the system with a DispType built from the name and
			// display 0.
			int at = profileViews.indexOf(new DispType((String)names.get(i), 0));
			// A system without a profile entry takes DEFAULT_VIEW.
			int view = (at == -1) ? DEFAULT_VIEW : ((DispType)profileViews.get(at)).display;
			// Views are numbered from 1 and DispType.getView from 0, so display 3 is getView(2); a
			// value out of range is shown as unknown.
			boolean known = view >= 1 && view <= DispType.getNumViews();
			rows[i] = new Object[] { names.get(i),
				known ? DispType.getView(view - 1) : resource.getString("MENU_VIEW_VIEWTYPE_UNKNOWN"),
				resource.getString((at == -1) ? "MENU_VIEW_VIEWTYPE_DEFAULTS"
					: known ? "MENU_VIEW_VIEWTYPE_PREFS" : "MENU_VIEW_VIEWTYPE_UNKNOWN") };
		}
		return rows;
	}

	private Object[] viewHeads() {
		return new Object[] { resource.getString("MENU_VIEW_VIEWTYPE_HOST"), resource.getString("MENU_VIEW_VIEWTYPE_TYPE"),
			resource.getString("MENU_VIEW_VIEWTYPE_SOURCE") };
	}

	// the views chosen become the profile's views for their systems
	public void doSetDefaultViews(ActionEvent ev) {
		SetViewDialog dialog = new SetViewDialog((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, this),
			viewRows(), viewHeads());
		// Nothing changes when the dialog is cancelled or nothing was changed in it.
		if (!dialog.showDialog())
			return;
		Vector changes = dialog.getChanges();
		if (changes.isEmpty())
			return;
		for (Object change : changes) {
			// Removing before adding drops an equal older entry, so the new choice replaces it at
			// the end of the list.
			profileViews.remove(change);
			profileViews.add(change);
		}
		setChanged(true);
		rebuildTree();
	}

	public void doShowDefaultViews(ActionEvent ev) {
		final Object[][] rows = viewRows();
		// The table is built from the same rows the renderer reads, so each row's source cell
		// decides its colour.
		JTable table = new JTable(rows, viewHeads());
		table.setEnabled(false);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
					boolean focus, int row, int column) {
				super.getTableCellRendererComponent(t, value, selected, focus, row, column);
				Object source = rows[row][2];
				// Blue for defaults, black for preferences, red for an unknown view, compared
				// against the same bundle texts viewRows put in.
				setForeground(source.equals(resource.getString("MENU_VIEW_VIEWTYPE_DEFAULTS")) ? Color.blue
					: source.equals(resource.getString("MENU_VIEW_VIEWTYPE_PREFS")) ? Color.black : Color.red);
				return this;
			}
		});
		JScrollPane scroller = new JScrollPane(table);
		scroller.setPreferredSize(new Dimension(450, 150));
		JOptionPane.showMessageDialog(this, new Object[] { resource.getString("VIEW_SHOW_DEF_LABELS"), scroller },
			resource.getString("MENU_VIEW_SHOW"), JOptionPane.PLAIN_MESSAGE);
	}

	// one row per host: system, agent, driver and API versions
	public void displayVersionInfo() {
		// Nothing is shown while no profile is open; a host that cannot be reached shows unknown
		// in each version column.
		if (hostInfo == null)
			return;
		String unknown = resource.getString("LABEL_UNKNOWN2");
		Object[][] rows = new Object[hostInfo.numHosts()][];
		for (int i = 0; i < rows.length; i++) {
			boolean alive = hostInfo.isAlive(i);
			rows[i] = new Object[] { hostInfo.safeName(i),
				alive ? hostInfo.operatingSystem(i) + " " + hostInfo.operatingSystemVer(i) : unknown,
				alive ? hostInfo.getAgentVerString(i) : unknown, alive ? hostInfo.getDriverVerString(i) : unknown,
				alive ? Long.toString(hostInfo.getAPIVersion(i)) : unknown };
		}
		JTable table = new JTable(rows, new Object[] { resource.getString("VERSION_INFO_HOST"),
			resource.getString("VERSION_INFO_OS"), resource.getString("VERSION_INFO_AGENT"),
			resource.getString("VERSION_INFO_DRIVER"), resource.getString("VERSION_INFO_API") });
		table.setEnabled(false);
		JScrollPane scroller = new JScrollPane(table);
		scroller.setPreferredSize(new Dimension(600, 150));
		JOptionPane.showMessageDialog(this, scroller, resource.getString("VERSION_INFO_HEADER"), JOptionPane.PLAIN_MESSAGE);
	}

	public void doPollingInterval() {
		Object answer = JOptionPane.showInputDialog(this, resource.getString("DIALOG_NEW_POLL"),
			resource.getString("APP_NAME"), JOptionPane.QUESTION_MESSAGE, null, null, Integer.toString(pollInterval));
		if (answer == null)
			return;
		int seconds;
		try {
			// A reply that is not a number becomes -1, so it fails the same range check as 4 or
			// 1801.
			seconds = Integer.parseInt(answer.toString().trim());
		}
		catch (NumberFormatException e) {
			seconds = -1;
		}
		// Only 5 to 1800 seconds is accepted; 600 passes, 2 is refused with the reply shown after
		// the message.
		if (seconds < 5 || seconds > 1800) {
			showError(resource.getString("DIALOG_NEW_POLL_ERROR_RANGE") + answer);
			return;
		}
		setPollInterval(seconds);
		setChanged(true);
	}

	// the LUN chosen in the tree, or the path chosen in the path table
	private Quad selectedLun() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTreeSelection();
		// Only a LUN node holds TreeNodeData; any other selection, or none, gives null.
		return (node != null && node.getUserObject() instanceof TreeNodeData)
			? ((TreeNodeData)node.getUserObject()).where : null;
	}

	private Quad selectedPath() {
		int row = pathTable.getSelectedRow();
		// -1 means no row is selected.
		return (row == -1) ? null : pathTable.getQuadForRow(row);
	}

	public void doMoveLun(ActionEvent ev) {
		Quad q = selectedLun();
		if (q == null)
			return;
		RDPath owner = hostInfo.getOwner(q.host, q.subsys, q.lun);
		String first = hostInfo.controller1SN(q).trim();
		// When the owner is controller 1 the LUN moves to controller 2; when the owner is
		// controller 2 or unknown it moves to controller 1.
		String other = (owner != null && owner.serialNumber.trim().equals(first)) ? hostInfo.controller2SN(q).trim() : first;
		ClientComm cc = hostInfo.cc(q);
		if (!cc.setOwner(hostInfo.rdHandle(q), other))
			showError(resource.getString("ERROR_MOVE_LUN") + cc.getError());
		doRefresh(true);
	}

	// cleans up the chosen LUN on every live host that sees it
	public void cleanLun(ActionEvent ev) {
		Quad q = selectedLun();
		if (q == null)
			return;
		// Every host that sees the same subsystem and LUN gets the cleanup, not just the selected
		// one.
		Vector quads = hostInfo.findHostQuadsWithLun(hostInfo.subsysID(q), hostInfo.lunID(q));
		int done = 0;
		for (Object o : quads) {
			Quad where = (Quad)o;
			if (hostInfo.cc(where).cleanupLun(hostInfo.subsysID(where).toString(), hostInfo.rdHandle(where)))
				done++;
		}
		// With 2 of 3 hosts done, the failure message reports 2 and 3.
		if (done == quads.size())
			showMessage(resource.getString("CLEAN_LUN_SUCCESS"));
		else
			showMessage(resource.getString("CLEAN_LUN_FAIL1") + done + resource.getString("CLEAN_LUN_FAIL2")
				+ quads.size() + resource.getString("CLEAN_LUN_FAIL3"));
		doRefresh(true);
	}

	public void doChangePreferred(ActionEvent ev) {
		// Exclusive: the path becomes the only preferred one.
		changePath(ClientComm.PATH_TYPE_MODE, PathState.PM_PREFERRED, ClientComm.PATH_FLAG_EXCLUSIVE, "ERROR_CHANGE_PREFERRED");
	}

	public void doMakePreferred(ActionEvent ev) {
		// Added: the path joins the preferred ones already there.
		changePath(ClientComm.PATH_TYPE_MODE, PathState.PM_PREFERRED, ClientComm.PATH_FLAG_ADDED, "ERROR_MAKE_PREFERRED");
	}

	public void doMakeAlternate(ActionEvent ev) {
		changePath(ClientComm.PATH_TYPE_MODE, PathState.PM_ALTERNATE, ClientComm.PATH_FLAG_ADDED, "ERROR_MAKE_ALTERNATE");
	}

	public void doMakeOffline(ActionEvent ev, boolean offline) {
		// offline true takes the path offline, false brings it online.
		changePath(ClientComm.PATH_TYPE_OFFLINE, ClientComm.PATH_LEVEL_NONE, offline, "ERROR_CHANGE_OFFLINE");
	}

	// the chosen path becomes preferred (only it, when exclusive) or alternate, or goes offline
	// or online: below API 9 by the LUN's path masks, from API 9 by the path's name or index
	private void changePath(int type, int level, boolean flag, String errorKey) {
		Quad q = selectedPath();
		if (q == null)
			return;
		ClientComm cc = hostInfo.cc(q);
		String handle = hostInfo.rdHandle(q);
		String name = hostInfo.getPathName(q);
		// The path's bit in each mask, shifted as a long; path 2 gives 4.
		long bit = 1L << q.path;
		long preferred = hostInfo.getPreferredMask(q);
		long alternate = hostInfo.getAlternateMask(q);
		long offline = hostInfo.getOfflineMask(q);
		boolean done;

		// Offline sets or clears only the path's bit in the offline mask.
		if (type == ClientComm.PATH_TYPE_OFFLINE)
			offline = flag ? offline | bit : offline & ~bit;
		else if (level == PathState.PM_ALTERNATE) {
			// Made alternate, the path leaves the preferred mask and joins the alternate one.
			preferred &= ~bit;
			alternate |= bit;
		}
		else {
			// Exclusive with preferred 011 and alternate 100 for path 2: alternate becomes 011 and
			// preferred 100, so former preferred paths turn alternate. Added: the bit just moves
			// from alternate to preferred.
			alternate = flag ? (preferred | alternate) & ~bit : alternate & ~bit;
			preferred = flag ? bit : preferred | bit;
		}
		// The masks are sent only below API 9; newer agents take the path's name when it has one,
		// else its index.
		if (hostInfo.getAPIVersion(q.host) < 9)
			done = cc.setPathMode(handle, preferred, alternate, offline);
		else if (name != null)
			done = cc.setPathModeString(handle, type, level, name, flag);
		else
			done = cc.setPathModeEx(handle, type, level, q.path, flag);
		if (!done)
			showError(resource.getString(errorKey) + cc.getError());
		// The hosts are read again even after a failure, so the table shows the real state.
		doRefresh(true);
	}

	// tests the chosen path, and repairs it when it answers again
	public void doRepairPath(ActionEvent ev) {
		Quad q = selectedPath();
		if (q == null)
			return;
		ClientComm cc = hostInfo.cc(q);
		String handle = hostInfo.rdHandle(q);
		String name = hostInfo.getPathName(q);
		boolean old = hostInfo.getAPIVersion(q.host) < 9;
		long bit = 1L << q.path;

		// Hosts below API 9 take the path bit; newer ones take the name when there is one, else
		// the index.
		boolean answers = old ? cc.testLUNPath(handle, bit)
			: (name != null) ? cc.testLUNPathString(handle, name) : cc.testLUNPathEx(handle, q.path);
		// A path that does not answer stays as it is; one that answers and has not failed is only
		// reported as good; a failed one that answers is repaired.
		if (!answers)
			showError(resource.getString("VERIFY_PATH_BAD") + "\n" + cc.getError());
		else if (!hostInfo.pathHasFailed(q))
			showMessage(resource.getString("VERIFY_PATH_OK"));
		else if (old ? cc.repairLUNPath(handle, bit)
				: (name != null) ? cc.repairLUNPathString(handle, name) : cc.repairLUNPathEx(handle, q.path))
			showMessage(resource.getString("VERIFY_PATH_REPAIR") + "\n" + resource.getString("REPAIR_PATH_SUCCESS"));
		else
			showError(resource.getString("VERIFY_PATH_REPAIR") + "\n" + resource.getString("ERROR_REPAIR_PATH") + cc.getError());
		doRefresh(true);
	}

	//////// properties

	public void doGlobalFailback(boolean on) {
		// The profile records the setting before every host is set.
		profileHandler.setProfileAutoFailback(on ? 1 : 0);
		setOnAllHosts(ClientComm.STATE_TYPE_FAILBACK, on ? 1 : 0, enabledText(on));
	}

	public void doGlobalPathVerification(boolean on) {
		profileHandler.setProfileVerify(on ? 1 : 0);
		setOnAllHosts(ClientComm.STATE_TYPE_VERIFY, on ? 1 : 0, enabledText(on));
	}

	public void doGlobalDistPolicy(int policy, String name) {
		// -1 means no policy was chosen, and nothing is sent.
		if (policy == -1)
			return;
		profileHandler.setProfileLoadBalance(policy);
		setOnAllHosts(ClientComm.STATE_TYPE_LOAD_BALANCE, policy, name);
	}

	// the popup of a host node sets that host; of a storage system node, that storage system on
	// the selected host (host view) or on every host that sees it (storage view)
	public void doOneFailback(ActionEvent ev, boolean on) {
		setOnSelection(ClientComm.STATE_TYPE_FAILBACK, on ? 1 : 0, enabledText(on));
	}

	public void doOnePathVerification(ActionEvent ev, boolean on) {
		setOnSelection(ClientComm.STATE_TYPE_VERIFY, on ? 1 : 0, enabledText(on));
	}

	public void doOneLoadDistribution(ActionEvent ev, int policy, String name) {
		// -1 means no policy was chosen, and nothing is sent.
		if (policy != -1)
			setOnSelection(ClientComm.STATE_TYPE_LOAD_BALANCE, policy, name);
	}

	private String enabledText(boolean on) {
		return resource.getString(on ? "ITEM_ENABLED" : "ITEM_DISABLED");
	}

	private void setOnAllHosts(int type, int value, String valueName) {
		int done = 0;

		// Hosts that cannot be reached are skipped but still counted in the total shown.
		for (int i = 0; i < hostInfo.numHosts(); i++)
			if (hostInfo.isAlive(i) && checkSetting(type, i, setOnHost(i, type, value)))
				done++;
		// The profile holds the global setting, so it is marked changed even when no host took it.
		setChanged(true);
		settingDone(type, valueName, done, hostInfo.numHosts());
	}

	private void setOnSelection(int type, int value, String valueName) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getTreeSelection();
		Object data = (node == null) ? null : node.getUserObject();
		int done = 0;
		// A host node counts as one host, whether or not the setting succeeds.
		int hosts = 1;

		if (data instanceof HostNodeData) {
			int host = ((HostNodeData)data).index;
			if (checkSetting(type, host, setOnHost(host, type, value)))
				done++;
		}
		else if (data instanceof SubsysNodeData) {
			Quad where = ((SubsysNodeData)data).where;
			// In host view only the selected host's storage system is set; in storage view each
			// host that sees that subsystem. Wrapping in a Vector gives both branches one type.
			Vector quads = viewByHost ? new Vector(List.of(where)) : hostInfo.findHostQuadsWithSubsys(hostInfo.subsysID(where));
			hosts = quads.size();
			for (Object o : quads) {
				Quad q = (Quad)o;
				boolean set = hostInfo.cc(q).setState(type, ClientComm.STATE_LEVEL_SUBSYSTEM,
					hostInfo.subsysID(q).toString(), ClientComm.STATE_INDEX_ALL, value);
				if (checkSetting(type, q.host, set))
					done++;
			}
		}
		else
			return;
		settingDone(type, valueName, done, hosts);
	}

	// one host's setting: auto failback and path verification have their own commands, load
	// balancing too below API 9 (on or off), and setState with the policy from API 9
	private boolean setOnHost(int host, int type, int value) {
		ClientComm cc = hostInfo.cc(host);

		// Failback and verification are switched on or off; value 0 means off.
		if (type == ClientComm.STATE_TYPE_FAILBACK)
			return cc.setAutoFailback(value != 0);
		if (type == ClientComm.STATE_TYPE_VERIFY)
			return cc.setPathVerify(value != 0);
		// Below API 9 load balancing is only on or off, so any policy but 0 turns it on.
		if (hostInfo.getAPIVersion(host) < 9)
			return cc.setLoadDistribution(value != 0);
		return cc.setState(type, ClientComm.STATE_LEVEL_HOST, ClientComm.STATE_KEY_HOST, ClientComm.STATE_INDEX_ALL, value);
	}

	/**
	 * Read at row type - 1, so the rows follow the numbering of ClientComm's state types; by their
	 * keys the rows are failback, load distribution and verification, each with its success key
	 * and two error keys.
	 */
	private static final String[][] SETTING_KEYS = { { "PROPERTY_SUCCESS_FAILBACK_1", "ERROR_FAILBACK1", "ERROR_FAILBACK2" },
		{ "PROPERTY_SUCCESS_LOAD_1", "ERROR_LOADDIST1", "ERROR_LOADDIST2" },
		{ "PROPERTY_SUCCESS_VERIFY_1", "ERROR_VERIFY1", "ERROR_VERIFY2" } };

	// shows the host's error when the setting failed there
	private boolean checkSetting(int type, int host, boolean set) {
		if (!set)
			showError(resource.getString(SETTING_KEYS[type - 1][1]) + hostInfo.safeName(host) + " "
				+ resource.getString(SETTING_KEYS[type - 1][2]) + hostInfo.cc(host).getError());
		return set;
	}

	private void settingDone(int type, String valueName, int done, int hosts) {
		// Shown even when no host took the setting, as done of hosts, before every host is read
		// again.
		showMessage(resource.getString(SETTING_KEYS[type - 1][0]) + valueName.trim() + resource.getString("PROPERTY_SUCCESS_1")
			+ done + resource.getString("PROPERTY_SUCCESS_2") + hosts + resource.getString("PROPERTY_SUCCESS_3"));
		doRefresh(true);
	}

	// the chosen path of the path table, watched in the kind of counter its host offers
	public void addPerfItem(ActionEvent ev, boolean fromPathTable) {
		Quad q = selectedPath();
		if (q == null)
			return;
		// A host that offers no counter kinds gets an error and nothing is added.
		Vector kinds = hostInfo.getPossiblePerf(q.host);
		if (kinds == null || kinds.isEmpty()) {
			showError(resource.getString("ERROR_PERF_MSG_NOT_AVAILABLE"));
			return;
		}
		int kind = menuBar.doPerfPopup(kinds);
		String kindName = null;
		for (Object o : kinds)
			if (((SupportedItemPair)o).index == kind)
				kindName = ((SupportedItemPair)o).printName;
		// A choice that matches none of the host's kinds, such as a dismissed popup, adds nothing.
		if (kindName == null)
			return;
		String pathName = hostInfo.getPathName(q);
		// The path's name when it has one, else the LUN's handle and the path index joined by a
		// colon.
		String id = (pathName != null) ? pathName : hostInfo.rdHandle(q) + ":" + q.path;
		DefaultMutableTreeNode lun = (DefaultMutableTreeNode)getTreeSelection();
		// The item keeps the selected tree node's data too, or null when nothing is selected.
		PerfDataItem item = new PerfDataItem(kind, id, kindName, hostInfo.safeName(q.host) + ": " + id, q,
			(pathName != null) ? PerfWin.NAMED_PATH : PerfWin.PATH, (lun == null) ? null : lun.getUserObject());
		perfProc.addItem(hostInfo.safeName(q.host), hostInfo.cc(q), item);
	}

	public void viewPerfData() {
		perfProc.show();
	}

	public void doRemovePerfTableEntry(ActionEvent ev) {
		perfProc.removeItem();
	}

	//////// the web server

	public String getUserAgent() {
		// Parameters of the page holding the applet; the desktop program has none and gets null.
		return isBrowserBased ? getParameter("UserAgent") : null;
	}

	public String getCookie() {
		return isBrowserBased ? getParameter("Cookie") : null;
	}

	// the web server stopped answering: offer its alternates
	public void showAlternateAccess() {
		// Only web mode has alternates to offer.
		if (failover != null)
			failover.displayFailoverScreen();
	}

	// hosts that refused the password, listed in one dialog
	public void showPasswordError(String host) {
		// One dialog collects every refusing host; it is shown only if not already on screen.
		if (passwordError == null)
			passwordError = new PasswordError(this);
		passwordError.addHost(host);
		if (!passwordError.isShowing())
			passwordError.show();
	}
}
