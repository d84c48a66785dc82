/*
 * Builds the application's colored Swing menu bar and its right-click popups, and keeps their
 * enabled and checked states in step with the application. Labels, mnemonics and tooltips come
 * from a resource bundle under a base key and the same key with "_ACCEL" and "_TTIP" appended. The
 * constructor sets colors and font, then calls buildMenu, which adds each top-level menu followed
 * by a blank spacer, fills the host popup, registers the bar with the application and disables
 * everything that needs a loaded file. Item listeners forward to methods on theApp. Later, the
 * application calls the public setters to enable items, rebuild the load-balance submenus from
 * SupportedItemPair lists and show popups. Clicks on those rebuilt submenus are mapped back to
 * command indexes through parallel arrays that the rebuild calls fill.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class SPMenuBar extends JMenuBar
{
	/**
	 * Package-visible so the AddPerfItemListener classes can reach the application through this
	 * bar; every listener built here forwards to it.
	 */
	ClientApp		theApp; // app pointer

    /**
     * Source of menu labels, mnemonics (read as Integer objects) and tooltips; builders look up
     * NAME, NAME_ACCEL and NAME_TTIP.
     */
    private ResourceBundle resource; 

	/*
	 *	reference to selected menu controls.
	 */
	private JMenuItem 		menuMoveLun;

	/**
	 * menuMoveLun and menuCleanLun are enabled only while the Edit menu is open with a tree node
	 * selected; see the popup listener in buildEditMenu.
	 */
	private JMenuItem 		menuCleanLun;
	/**
	 * Each menu* item from here on has a popup* twin below for the same action; the enable*
	 * methods and setEditMenuStateNoFile always set both of a pair together.
	 */
	private JMenuItem 		menuChangePreferred;
	private JMenuItem 		menuMakePreferred;
	private JMenuItem 		menuMakeAlternate;
	private JMenuItem 		menuMakeOffline;
	private JMenuItem 		menuMakeOnline;
	private JMenuItem 		menuRepairPath;
	/**
	 * The popup* twins sit on pathPopup, which showTablePopup opens over a table.
	 */
	private JMenuItem 		popupChangePreferred;
	private JMenuItem 		popupMakePreferred;
	private JMenuItem 		popupMakeAlternate;
	private JMenuItem 		popupMakeOffline;
	private JMenuItem 		popupMakeOnline;
	private JMenuItem 		popupRepairPath;

	/**
	 * Add-performance entry on pathPopup; no state method changes its enabled state.
	 */
	private JMenuItem 		popupPerfBtn;

	/**
	 * Submenu under Properties that holds the global failback, load-balance and verify submenus.
	 */
	private JMenu 			selectAllMenuItem;

	/**
	 * Global Enable/Disable items; setGlobalPropertiesMenu calls setSelected on them to reflect
	 * the current state.
	 */
	private JMenuItem		globalPropFailOn;
	private JMenuItem		globalPropFailOff;
	private JMenuItem		globalPropVerifyOn;
	private JMenuItem		globalPropVerifyOff;

	/**
	 * Check boxes inside hostPopup; setupHostPopup checks exactly one of each on/off pair.
	 */
	private JCheckBoxMenuItem		popupFailOn;
	private JCheckBoxMenuItem		popupFailOff;
	private JCheckBoxMenuItem		popupVerifyOn;
	private JCheckBoxMenuItem		popupVerifyOff;

	/**
	 * File-menu items that setMenuStateNoFile and setMenuStateHaveFile switch; saveMenuItem is
	 * also switched by setMenuDirtyFile and setMenuCleanFile.
	 */
	private JMenuItem		addMenuItem;
	private JMenuItem		delMenuItem;
	private JMenuItem		saveMenuItem;
	private JMenuItem		saveAsMenuItem;
	private JMenuItem		clearMenuItem;
	private JMenuItem		profileDeleteMenuItem;
	private JMenuItem		passwordMenuItem;

	/*
	 *	popups
	 */
	private JPopupMenu		lunPopup;
	private JPopupMenu		pathPopup;
	private JPopupMenu		hostPopup;
	/**
	 * Set to the same object as hostPopup in buildEditMenu, so both show methods open identical
	 * contents.
	 */
	private JPopupMenu		subsysPopup;
	private JPopupMenu		controllerPopup;
	private JPopupMenu		perfPopup;
	/**
	 * Popup for the performance table, holding a delete entry and the scale-factor submenu.
	 */
	private JPopupMenu		perfTablePopup;

	/*
	 *	pop up stuff
	 */
	private JTextArea 		popupTitle;
	/**
	 * Wrapped text areas placed in hostPopup; setPopupTitleAndExplain replaces their text.
	 */
	private JTextArea 		popupExplain;

	/*
	 *	menus
	 */
	private JMenu			pathLoadBalanceMenu;
	/**
	 * autoFailMenu, pathVerifyMenu and pathLoadBalanceMenu sit under selectAllMenuItem and are
	 * enabled only between setMenuStateHaveFile and setMenuStateNoFile.
	 */
	private JMenu			autoFailMenu;
	private JMenu			pathVerifyMenu;

	/**
	 * Load-balance submenu inside hostPopup; setupHostPopup clears and refills it on every call.
	 */
	private JMenu			popupLoadBalanceMenu;

	/**
	 * Radio items whose text is parsed back into a double, both on click and in doPerfTablePopup.
	 */
	private	JMenu			scaleMenu;	// set the performance scale value

	/**
	 * Applied to most items as background and foreground; popupExplain uses them the other way
	 * round.
	 */
	private Color			myBack;
	private Color			myFore;
	private Font 			ff;

	/**
	 * Fixed 120x20 size for top-level menus built with doAll and for the Exit item on the bar.
	 */
	private Dimension 		btnDim;

	/*
	 *	globals -- better way would be array of pairs...
	 */
	private String[] 		loadBalanceStrs;
	/**
	 * Parallel to loadBalanceStrs: entry i is the command index for label i, searched by
	 * handleGlobalPropertiesMenu.
	 */
	private int[]			loadBalanceCmds;
	private int				loadBalanceSel;	// hosts lb setting

	/*
	 *	pop up stuff
	 */
	private String[] 		popupLoadBalanceStrs;
	/**
	 * Parallel to popupLoadBalanceStrs; handlePopupPropertiesMenu reads entry i when label i is
	 * clicked.
	 */
	private int[] 			popupLoadBalanceCmds;
	/**
	 * Command index whose item setupHostPopup marks as checked.
	 */
	private int				popupLoadBalanceSel;	// hosts lb setting


	private final boolean 	doPerfEverywhere = false;

	/**
	 * theApp, resource, colors and btnDim are all set before buildMenu, because every builder
	 * copies theApp.bigFont and the colors onto its items and reads labels from resource.
	 */
	SPMenuBar(ClientApp theApp, ResourceBundle resource)
	{
		this.theApp = theApp;
        this.resource = resource;
 
		myBack = new Color(0x00,0x33,0x99);
		myFore = new Color(0xff,0xff,0xff);
		setBackground(myBack);
		setForeground(myFore);
		setFont(this.theApp.bigFont);

		btnDim = new Dimension(120, 20);

		buildMenu();
	}

	/*
	 *	make a button in a menu.
	 */
	private JMenuItem
	addMenuButton(JMenu m, String name, int accel, boolean en, String tip, ActionListener ac)
	{
		// Core builder: accel -1 means no mnemonic and an empty tip means no tooltip, which
		// matches what resourceInt and resourceString return for missing keys.
		JMenuItem b = new JMenuItem(name);
		b.setFont(theApp.bigFont);
		b.setBackground(myBack);
		b.setForeground(myFore);
		if (-1 != accel)
			b.setMnemonic(accel);
		b.addActionListener(ac);
		if (!tip.equals(""))
			b.setToolTipText(tip);
		m.add(b);
		b.setEnabled(en);

		return b;
	}

	/*
	 *	make a button in a menu.
	 */
	private JMenuItem
	addMenuButton(JMenu m, String name, String acc, boolean en, String tip, ActionListener ac)
	{
		// Resolves all three keys through the bundle; a missing label key gives an empty label
		// rather than an exception.
		return addMenuButton(m, resourceString(name), resourceInt(acc), en, resourceString(tip), ac);
	}

	/*
	 *	make a button in a menu.
	 */
	private JMenuItem
	addMenuButton(JMenu m, String name, boolean en, ActionListener ac)
	{
		// Derives all keys from one base name; for example "MENU_FILE_NEW" reads MENU_FILE_NEW,
		// MENU_FILE_NEW_ACCEL and MENU_FILE_NEW_TTIP.
		return addMenuButton(m, name, name+"_ACCEL", en, name+"_TTIP", ac);
	}

	/*
	 *	make a button in a menu.
	 */
	private JMenuItem
	addPopupMenuButton(JPopupMenu m, String name, boolean en, ActionListener ac)
	{
		// Unlike addMenuButton, name is the literal label (callers pass resource.getString
		// results), and no mnemonic or tooltip is set.
		JMenuItem b = new JMenuItem(name);
		b.setFont(theApp.bigFont);
		b.setBackground(myBack);
		b.setForeground(myFore);
		b.setEnabled(en);
		b.addActionListener(ac);
		m.add(b);

		return b;
	}

	/**
	 * Check-box variant; the label and tooltip use resource.getString directly, so a missing NAME
	 * or NAME_TTIP key throws MissingResourceException, while a missing _ACCEL key passes -1 to
	 * setMnemonic.
	 */
	private JCheckBoxMenuItem
	addCheckBoxMenuButton(JMenu m, String name, boolean en, ActionListener ac)
	{
		String 					acc = name+"_ACCEL";
		String 					tip = name+"_TTIP";
		JCheckBoxMenuItem 		b;

		b = new JCheckBoxMenuItem(resource.getString(name));
		b.setFont(theApp.bigFont);
		b.setBackground(myBack);
		b.setForeground(myFore);
		b.setMnemonic(resourceInt(acc));
		b.setToolTipText(resource.getString(tip)); 
		b.setEnabled(en);
		b.addActionListener(ac);
		m.add(b);
	
		return b;
	}

	/**
	 * Same as the four-argument form, then sets the initial checked state.
	 */
	private JCheckBoxMenuItem
	addCheckBoxMenuButton(JMenu m, String name, boolean en, boolean sel, ActionListener ac)
	{
		JCheckBoxMenuItem b = addCheckBoxMenuButton(m, name, en, ac);
		b.setSelected(sel);
		return b;
	}

	/**
	 * Same lookups as addCheckBoxMenuButton, but adds to a popup and leaves the default colors.
	 */
	private JCheckBoxMenuItem
	addPopupCheckBoxMenuButton(JPopupMenu m, String name, boolean en, ActionListener ac)
	{
		String 					acc = name+"_ACCEL";
		String 					tip = name+"_TTIP";
		JCheckBoxMenuItem 		b;

		b = new JCheckBoxMenuItem(resource.getString(name));
		b.setFont(theApp.bigFont);
		b.setMnemonic(resourceInt(acc));
		b.setToolTipText(resource.getString(tip)); 
		b.setEnabled(en);
		b.addActionListener(ac);
		m.add(b);
	
		return b;
	}

	private JCheckBoxMenuItem
	addPopupCheckBoxMenuButton(JPopupMenu m, String name, boolean en, boolean sel, ActionListener ac)
	{
		JCheckBoxMenuItem b = addPopupCheckBoxMenuButton(m, name, en, ac);
		b.setSelected(sel);
		return b;
	}

	/*+
	 *	make a menu main button
	 */
	private JMenu 
	makeMenu(String name, boolean doAll)
	{
		// doAll gives a top-level bar menu a centred label and btnDim as preferred and minimum
		// size; submenus pass false and keep their natural size. The label key is required, since
		// getString throws if it is missing, while _ACCEL and _TTIP are optional.
		JMenu m = new JMenu(resource.getString(name));

		String acc = name+"_ACCEL";
		String tip = name+"_TTIP";

		if (doAll) {
			m.setHorizontalAlignment(JLabel.CENTER);
			m.setRolloverEnabled(true);
			m.setPreferredSize(btnDim);
			m.setMinimumSize(btnDim);
		}

		m.setFont(theApp.bigFont);
		m.setBackground(myBack);
		m.setForeground(myFore);

		int i = resourceInt(acc);
		if (-1 != i)
			m.setMnemonic(i);
	
		String t = resourceString(tip);
		if (!t.equals(""))
			m.setToolTipText(t); 
	
		return m;
	}

	/*
	 *	add a menu item
	 */
	private JRadioButtonMenuItem
	addRadioItem(JMenu menu, ButtonGroup bg, String name, boolean active, boolean sel, ActionListener call)
	{
		// The item joins the ButtonGroup, which keeps at most one selected, and is added to the
		// menu; the label key is required, mnemonic and tooltip optional.
		JRadioButtonMenuItem 	rItem = new JRadioButtonMenuItem(resource.getString(name));
		String 					acc = name+"_ACCEL";
		String 					tip = name+"_TTIP";

		rItem.setFont(theApp.bigFont);
		rItem.setBackground(myBack);
		rItem.setForeground(myFore);

		String t = resourceString(tip);
		if (!t.equals(""))
			rItem.setToolTipText(t); 

		int i = resourceInt(acc);
		if (-1 != i)
			rItem.setMnemonic(i);
		rItem.setEnabled(active);
		rItem.setSelected(sel);
		rItem.addActionListener(call);

		bg.add(rItem);
		menu.add(rItem);

		return rItem;
	}


	/**
	 * Any failure, whether a missing key or a value that is not an Integer (ClassCastException),
	 * yields -1, which callers treat as no mnemonic.
	 */
	private int resourceInt(String name)
	{
		int n;

		try {
			n = ((Integer) resource.getObject(name)).intValue();
		}
		catch (Exception e) {
			n = -1;
		}

		return n;
	}

	/**
	 * Returns "" for a missing or unreadable key, so callers can skip optional labels and tooltips
	 * by testing equals("").
	 */
	private String resourceString(String name)
	{
		String n;

		try {
			n = resource.getString(name);
		}
		catch (MissingResourceException e) {
			n = "";
		}
		catch (Exception e) {
			n = "";
		}

		return n;
	}

	private void
	buildControllerPopup()
	{
	}

	/**
	 * Separator indexes count the items already present: New, Open and Clear are 0-2, so index 3
	 * appends after them; 7, 11 and 13 likewise each equal the item count at that point.
	 */
	private void
	buildFileMenu()
	{
		// File menu
		JMenu fileMenu = makeMenu("MENU_FILE", true);
		add(fileMenu);

		addMenuButton(fileMenu, "MENU_FILE_NEW", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doNewHost();
				}
			});

		addMenuButton(fileMenu, "MENU_FILE_OPEN", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doReadHostFile();
				}
			});

		clearMenuItem = addMenuButton(fileMenu, "MENU_FILE_CLEAR", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doClearHost();
				}
			});
		// Created enabled, then disabled; setMenuStateHaveFile turns it on.
		clearMenuItem.setEnabled(false);

		fileMenu.insertSeparator(3);

		saveMenuItem = addMenuButton(fileMenu, "MENU_FILE_SAVE", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doSaveHost(false);
				}
			});

		saveAsMenuItem = addMenuButton(fileMenu, "MENU_FILE_SAVE_AS", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doSaveHost(true);
				}
			});
		
        profileDeleteMenuItem = addMenuButton(fileMenu, 
                            "MENU_PROFILE_DELETE", 
                            true,
                            new ActionListener() {
			                public void actionPerformed(ActionEvent ev) {theApp.doDeleteProfile();}
                                    } 
                        );
			
		fileMenu.insertSeparator(7);

		addMenuItem = addMenuButton(fileMenu, "MENU_FILE_ADD", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doAddHost();
				}
			});

		delMenuItem = addMenuButton(fileMenu, "MENU_FILE_DELETE", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doDelHost();
				}
			});

		passwordMenuItem = addMenuButton(fileMenu, "MENU_FILE_CHANGE_PASS", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doChangePassword(true);
				}
			});

		// Look-and-feel and Exit are added only when not browser-based, and their separators at 11
		// and 13 only line up because both blocks run together.
		if (!theApp.isBrowserBased) {
			fileMenu.insertSeparator(11);
			addMenuButton(fileMenu, "MENU_FILE_CHANGE_LOOK", true, new ActionListener() {
					public void actionPerformed(ActionEvent ev)
					{
						theApp.setLookAndFeel();
					}
				});
		}

		if (!theApp.isBrowserBased) {
			fileMenu.insertSeparator(13);
			addMenuButton(fileMenu, "MENU_FILE_EXIT", true, new ActionListener() {
					public void actionPerformed(ActionEvent ev)
					{
						// Runs before System.exit, which ends the JVM so nothing after it
						// executes.
						theApp.checkSaveHostFile(false);
						System.exit(0);
					}
				});
		}
	}

	private void
	buildEditMenu()
	{
		// Edit menu
		JMenu editMenu = makeMenu("MENU_EDIT", true);
		// Re-evaluated each time the Edit menu opens, so Move and Clean follow the tree selection
		// at that moment.
		editMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

				if (theApp.isTreeNodeSelected()) {
					menuMoveLun.setEnabled(true);
					menuCleanLun.setEnabled(true);
				}
				else {
					menuMoveLun.setEnabled(false);
					menuCleanLun.setEnabled(false);
				}
			}
		});
		add(editMenu);

		/*
		 *	popup stuff
		 */
		lunPopup = new JPopupMenu();
		lunPopup.setBackground(myBack);
		lunPopup.setForeground(myFore);
		lunPopup.setFont(theApp.bigFont);

		// The popups are created here because this method and buildPopupPropertiesMenu add items
		// to them; buildMenu calls this one first.
		pathPopup = new JPopupMenu();
		pathPopup.setBackground(myBack);
		pathPopup.setForeground(myFore);
		pathPopup.setFont(theApp.bigFont);

		hostPopup = new JPopupMenu();
		hostPopup.setBorderPainted(true);
		hostPopup.setBackground(myBack);
		hostPopup.setForeground(myFore);
		hostPopup.setFont(theApp.bigFont);

		// Alias, not a copy: showSubsysPopup and showHostPopup open the same object.
		subsysPopup = hostPopup;

		controllerPopup = new JPopupMenu();
		controllerPopup.setBackground(myBack);
		controllerPopup.setForeground(myFore);
		controllerPopup.setFont(theApp.bigFont);

		perfTablePopup = new JPopupMenu();
		perfTablePopup.setBackground(myBack);
		perfTablePopup.setForeground(myFore);
		perfTablePopup.setFont(theApp.bigFont);
		this.addPopupMenuButton(perfTablePopup, resource.getString("MENU_PERF_TABLE_DELETE"), true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doRemovePerfTableEntry(ev);
				}
			});

		/*
		 *	define scale factors submenu
		 */
		scaleMenu = makeMenu("MENU_PERF_TABLE_SCALE_FACTOR", false);	
		// Thirteen factors from 0.000001 to 1000000.0 in powers of ten; index 6 is "1.0", which
		// starts selected.
		String[] scaleFactors = { "0.000001", "0.00001", "0.0001", "0.001", "0.01", "0.1", "1.0", "10.0", "100.0", "1000.0", "10000.0", "100000.0", "1000000.0" };

		/* make a button group */
		ButtonGroup scaleGroup = new ButtonGroup();
		for (int i = 0; i < scaleFactors.length; i++) {
			JRadioButtonMenuItem mItem = new JRadioButtonMenuItem(scaleFactors[i]);
			mItem.setFont(theApp.bigFont);
			mItem.setBackground(myBack);
			mItem.setForeground(myFore);
			mItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) 
					{
						// The item's own label is parsed into the factor, so every label in this
						// array must be a valid double.
						theApp.perfProc.setScaleFactor(Double.parseDouble(((JRadioButtonMenuItem) ev.getSource()).getText()));
					}
				});
			if (i == 6) mItem.setSelected(true);
			scaleGroup.add(mItem);
			scaleMenu.add(mItem);
		}
		perfTablePopup.add(scaleMenu);

		/*
		 *	MoveLun
		 */
		menuMoveLun = addMenuButton(editMenu, "MENU_EDIT_MOVE", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMoveLun(ev);
				}
			});

		// The popup versions of Move and Clean are always enabled; only the Edit-menu items follow
		// the tree selection.
		addPopupMenuButton(lunPopup, resource.getString("MENU_EDIT_MOVE"), true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMoveLun(ev);
				}
			});

		/*
		 *	CleanLun
		 */
		menuCleanLun = addMenuButton(editMenu, "MENU_EDIT_CLEAN", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.cleanLun(ev);
				}
			});

		addPopupMenuButton(lunPopup, resource.getString("MENU_EDIT_CLEAN"), true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.cleanLun(ev);
				}
			});

		lunPopup.addSeparator();

		/*
		 *	Change Preferred
		 */
		editMenu.insertSeparator(2);

		// The separator inserted above at index 2 falls after Move and Clean (items 0 and 1).
		menuChangePreferred = addMenuButton(editMenu, "MENU_EDIT_CHANGE_PREF", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doChangePreferred(ev);
				}
			});


		// Path popup actions start disabled; enableChangePreferred and the other enable* methods
		// switch each one together with its Edit-menu twin.
		popupChangePreferred = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_CHANGE_PREF"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doChangePreferred(ev);
				}
			});

		/*
		 *	Make Preferred
		 */
		menuMakePreferred = addMenuButton(editMenu, "MENU_EDIT_MAKE_PREF", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakePreferred(ev);
				}
			});

		popupMakePreferred = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_MAKE_PREF"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakePreferred(ev);
				}
			});

		/*
		 *	Make Alternate
		 */
		menuMakeAlternate = addMenuButton(editMenu, "MENU_EDIT_MAKE_ALT", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakeAlternate(ev);
				}
			});

		popupMakeAlternate = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_MAKE_ALT"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakeAlternate(ev);
				}
			});

		/*
		 *	Offline
		 */
		menuMakeOffline = addMenuButton(editMenu, "MENU_EDIT_MAKE_OFFLINE", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					// The same doMakeOffline call serves both directions: true here for offline,
					// false in the Online items below.
					theApp.doMakeOffline(ev, true);
				}
			});

		popupMakeOffline = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_MAKE_OFFLINE"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakeOffline(ev, true);
				}
			});

		/*
		 *	Make Online
		 */
		menuMakeOnline = addMenuButton(editMenu, "MENU_EDIT_MAKE_ONLINE", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakeOffline(ev, false);
				}
			});

		popupMakeOnline = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_MAKE_ONLINE"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doMakeOffline(ev, false);
				}
			});

		menuRepairPath = addMenuButton(editMenu, "MENU_EDIT_REPAIR", false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					theApp.doRepairPath(ev);
				}
			});

		popupRepairPath = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_REPAIR"), false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					theApp.doRepairPath(ev);
				}
			});

		pathPopup.addSeparator();

		/*
		 *	Performance item context menu
		 */
		popupPerfBtn = addPopupMenuButton(pathPopup, resource.getString("MENU_EDIT_ADD_PERF"), true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.addPerfItem(ev, true);
				}
			});
	}

	public void 
	setPopupTitleAndExplain(String t, String e)
	{
		// Requires buildPopupPropertiesMenu to have run, since popupTitle and popupExplain are
		// created there.
		popupTitle.setText(t);
		popupExplain.setText(e);
		// A wrapped text area that gets a new width asks for a new layout, which breaks the popup's
		// layout while it is shown; lay the popup out here first, so that the areas keep their width.
		hostPopup.setSize(hostPopup.getPreferredSize());
		hostPopup.doLayout();
		popupTitle.getPreferredSize();
		popupExplain.getPreferredSize();
	}


	private void
	buildPropertiesMenu()
	{
		JMenu propMenu = makeMenu("MENU_PROPERTIES", true);
		add(propMenu);

		/*
		 *	make a submenu for all with choose etx.
		 */
		selectAllMenuItem = makeMenu("MENU_PROPERTIES_SELECT_ALL", true);
			
		// The global Enable/Disable entries are plain menu items, so setSelected in
		// setGlobalPropertiesMenu sets no visible check mark of its own.
		autoFailMenu = makeMenu("MENU_PROPERTIES_GLOBAL_FAILBACK", false); 
		selectAllMenuItem.add(autoFailMenu);
		globalPropFailOn = addMenuButton(autoFailMenu, "MENU_PROPERTIES_ENABLE", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doGlobalFailback(true);
				}
			});
		globalPropFailOff = addMenuButton(autoFailMenu, "MENU_PROPERTIES_DISABLE", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doGlobalFailback(false);
				}
			});

		// Left empty here. setGlobalPropertiesMenu fills it from the capable list.
		pathLoadBalanceMenu = makeMenu("MENU_PROPERTIES_GLOBAL_LOAD", false);
		// Added to selectAllMenuItem between the failback and verify submenus, which fixes their
		// order.
		selectAllMenuItem.add(pathLoadBalanceMenu);

		/* 	path verification submenu
		*/
		pathVerifyMenu = makeMenu("MENU_PROPERTIES_GLOBAL_VERIFY", false); 

		globalPropVerifyOn  = addMenuButton(pathVerifyMenu, "MENU_PROPERTIES_ENABLE", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doGlobalPathVerification(true);
				}
			});
		globalPropVerifyOff = addMenuButton(pathVerifyMenu, "MENU_PROPERTIES_DISABLE", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doGlobalPathVerification(false);
				}
			});
		selectAllMenuItem.add(pathVerifyMenu);

		propMenu.add(selectAllMenuItem);

		/*
		 *	poll interval
		 */
		propMenu.insertSeparator(3);

		// Only selectAllMenuItem is in propMenu when insertSeparator(3) runs, and an index past
		// the end appends, so the separator lands between Select All and Poll.
		addMenuButton(propMenu, "MENU_PROPERTIES_POLL", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doPollingInterval();
				}
			});
	}

	/**
	 * Must run after buildEditMenu, which creates hostPopup. It fills the popup top to bottom:
	 * title area, failback submenu, load-balance submenu (left empty until setupHostPopup fills
	 * it), verify submenu, then the explanation area.
	 */
	private void
	buildPopupPropertiesMenu()
	{
		popupTitle = new JTextArea("Title Of the Thing");
		popupTitle.setLineWrap(true);
		popupTitle.setWrapStyleWord(true);
		popupTitle.setBackground(myBack);
		popupTitle.setForeground(myFore);
		popupTitle.setFont(theApp.bigFont);

		hostPopup.add(popupTitle);
		hostPopup.addSeparator();

		JMenu failbackMenu = makeMenu("MENU_PROPERTIES_FAILBACK", false);
		// The Enable/Disable check boxes share no ButtonGroup, so a click can leave both or
		// neither checked until setupHostPopup sets them again.
		popupFailOn = addCheckBoxMenuButton(failbackMenu, "MENU_PROPERTIES_ENABLE", true, true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doOneFailback(ev, true);
				}
			});
		popupFailOff = addCheckBoxMenuButton(failbackMenu, "MENU_PROPERTIES_DISABLE", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doOneFailback(ev, false);
				}
			});

		hostPopup.add(failbackMenu);

		popupLoadBalanceMenu = makeMenu("MENU_PROPERTIES_LOAD", false);
		hostPopup.add(popupLoadBalanceMenu);

		JMenu verifyMenu = makeMenu("MENU_PROPERTIES_VERIFY", false);
		popupVerifyOn = addCheckBoxMenuButton(verifyMenu, "MENU_PROPERTIES_ENABLE", true, true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doOnePathVerification(ev, true);
				}
			});
		popupVerifyOff = addCheckBoxMenuButton(verifyMenu, "MENU_PROPERTIES_DISABLE", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev) 
				{
					theApp.doOnePathVerification(ev, false);
				}
			});
		hostPopup.add(verifyMenu);

		hostPopup.addSeparator();
		// Two rows by 25 columns set the explanation area's initial preferred size; its colors are
		// the reverse of the title's.
		popupExplain = new JTextArea("Explaination", 2, 25);
		popupExplain.setLineWrap(true);
		popupExplain.setWrapStyleWord(true);
		popupExplain.setBackground(myFore);
		popupExplain.setForeground(myBack);
		popupExplain.setFont(theApp.bigFont);

		hostPopup.add(popupExplain);
		hostPopup.addSeparator();
	}

	private void
	buildViewMenu()
	{
		// View Menu
		JMenu viewMenu = makeMenu("MENU_VIEW", true);

		// Subsys and Host share this group, and their initial states are opposite values of
		// isViewingHost, so exactly one starts selected.
		ButtonGroup group = new ButtonGroup();

		add(viewMenu);

		/*
		 *	View by subsys/host
		 */
		addRadioItem(viewMenu, group, "MENU_VIEW_SUBSYS", true, 
			!theApp.isViewingHost(), 
			new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doViewBySubsys(false);
				}
			}
		);

		addRadioItem(viewMenu, group, "MENU_VIEW_HOST", true, 
			theApp.isViewingHost(), 
			new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.doViewByHost(false);
				}
			}
		);

		viewMenu.insertSeparator(2);

		/*
		 *	lun view sub menu
		 */
		JMenu viewLunsMenu = makeMenu("MENU_VIEW_LUNS", false);
		// Each LUN view radio passes a code to setViewType; Default (0) starts selected. The codes
		// do not follow menu order: Disk 3, Drive 1, UUID 2, BTL 5, Label 4.
		ButtonGroup group2 = new ButtonGroup();

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_DEF", true, true, new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				theApp.setViewType(0);
			}
		});

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_DISK", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.setViewType(3);
				}
			});

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_DRIVE", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.setViewType(1);
				}
			});

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_UUID", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.setViewType(2);
				}
			});

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_BTL", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.setViewType(5);
				}
			});

		addRadioItem(viewLunsMenu, group2, "MENU_VIEW_LUNS_LABEL", true, false, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.setViewType(4);
				}
			});

		// Six radios occupy 0-5, so the separator at 6 divides them from Set and Show.
		viewLunsMenu.insertSeparator(6);
		addMenuButton(viewLunsMenu, "MENU_VIEW_SET", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) { theApp.doSetDefaultViews(ev); } });

		addMenuButton(viewLunsMenu, "MENU_VIEW_SHOW", true, new ActionListener() {
				public void actionPerformed(ActionEvent ev) { theApp.doShowDefaultViews(ev);} });

		viewMenu.add(viewLunsMenu);

		/*
		 *	Tool Bar select
		 */
		viewMenu.insertSeparator(5);
		addCheckBoxMenuButton(viewMenu, "MENU_VIEW_TOOLBAR", true, true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.swapViewingToolBar();
				}
			});
		// The hosts bar box starts checked only when the view is not by host, matching the Subsys
		// radio.
		addCheckBoxMenuButton(viewMenu, "MENU_VIEW_HOSTS", true, !theApp.isViewingHost(), new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.swapViewingMachineBar();
				}
			});
		addCheckBoxMenuButton(viewMenu, "MENU_VIEW_STATUSBAR", true, true, new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.swapViewingStatusBar();
				}
			});

		/*
		 *	Legend
		 */
		viewMenu.insertSeparator(8);
		addMenuButton(viewMenu, "MENU_VIEW_LEGEND", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.showLegend();} 
		});

		/*
		 *	Performance
		 */
		viewMenu.insertSeparator(10);
		// View separators at 5, 8, 10 and 12 each equal the item count at their point (index 5
		// appends after the submenu at 3), so each precedes the entry added next.
		addMenuButton(viewMenu, "MENU_VIEW_PERF_LABEL", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.viewPerfData();}
		});

		viewMenu.insertSeparator(12);
		addMenuButton(viewMenu, "MENU_VIEW_REFRESH", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				theApp.doRefresh(true);
			}
		});
	}

	private void
	buildHelpMenu()
	{
		// Help Menu
		JMenu helpMenu = makeMenu("MENU_HELP", true);
		add(helpMenu);
		addMenuButton(helpMenu, "MENU_HELP_ONLINE", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.launchHelp(); } });

		// Only Online help is present, so index 2 appends at 1; the later index 6 likewise appends
		// after Legend, before About.
		helpMenu.insertSeparator(2);
		addMenuButton(helpMenu, "MENU_HELP_SHOW_VERSIONS", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.displayVersionInfo(); } });

		/*
		 *	web site
		 */
		addMenuButton(helpMenu, "MENU_HELP_WEBSITE", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.launchWebsite(); } });

		/*
		 *	Legend
		 */
		addMenuButton(helpMenu, "MENU_VIEW_LEGEND", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.showLegend();} 
		});

		helpMenu.insertSeparator(6);
		addMenuButton(helpMenu, "MENU_HELP_ABOUT", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.showAboutBox();} 
		});
	}

	private void
	buildToolsMenu()
	{
		// Tools Menu
		JMenu toolsMenu = makeMenu("MENU_TOOLS", true);
		add(toolsMenu);
		addMenuButton(toolsMenu, "MENU_TOOLS_HOME", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.launchHome();} 
		});
		addMenuButton(toolsMenu, "MENU_TOOLS_NOTIFY", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.launchNotify();} 
		});
		addMenuButton(toolsMenu, "MENU_TOOLS_FAILOVER", true, new ActionListener() {
			public void actionPerformed(ActionEvent ev) { theApp.launchFailover();} 
		});
	}

	private void
	buildExitMenu()
	{
		// exit Menu
		JMenuItem m = new JMenuItem(resourceString("MENU_FILE_EXIT"));
		m.setFont(theApp.bigFont);
		m.setHorizontalAlignment(JLabel.CENTER);
		m.setRolloverEnabled(true);
		m.setBackground(myBack);
		m.setForeground(myFore);

		m.setPreferredSize(btnDim);
		m.setMinimumSize(btnDim);
		m.setMaximumSize(btnDim);
		m.setMnemonic(resourceInt("MENU_FILE_EXIT_ACCEL"));
		m.setToolTipText(resourceString("MENU_FILE_EXIT_TTIP")); 
		m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					theApp.checkSaveHostFile(false);
					if (theApp.isBrowserBased)
						System.exit(0);
					else
						System.exit(0);
				}
			});

		add(m);
	}

	/**
	 * Spacer between top-level menus: a 1x25 item with no listener, whose background and
	 * foreground are both myFore.
	 */
	private void
	addSep()
	{	
		// add a seperator - a blank menu
		JMenuItem m = new JMenuItem();
		Dimension d = new Dimension(1, 25);

		m.setBackground(myFore);
		m.setForeground(myFore);

		m.setMinimumSize(d);
		m.setMaximumSize(d);
		m.setPreferredSize(d);
		add(m);
	}

	/*
	 *	Entry point for building menus
	 */
	public void
	buildMenu()
	{
		// The order matters: buildEditMenu creates hostPopup before buildPopupPropertiesMenu fills
		// it, and the two NoFile calls at the end need every item field already assigned, or they
		// throw NullPointerException.
		buildFileMenu();
		addSep();

		buildEditMenu();
		addSep();

		buildPropertiesMenu();
		addSep();

		buildViewMenu();
		addSep();

		buildToolsMenu();
		addSep();

		buildHelpMenu();
		addSep();

		// The Exit button and its spacer exist only when not browser-based, matching the File
		// menu's Exit entry.
		if (!theApp.isBrowserBased) {
			buildExitMenu();
			addSep();
		}

		buildPopupPropertiesMenu();

		buildControllerPopup();

		theApp.setJMenuBar(this);

		setEditMenuStateNoFile();
		setMenuStateNoFile();
	}

	/**
	 * Disables both copies of the path actions; Move, Clean and the add-performance entry are left
	 * unchanged.
	 */
	public void
	setEditMenuStateNoFile()
	{
		menuChangePreferred.setEnabled(false);
		menuMakePreferred.setEnabled(false);
		menuMakeAlternate.setEnabled(false);
		menuMakeOffline.setEnabled(false);
		menuMakeOnline.setEnabled(false);
		menuRepairPath.setEnabled(false);

		popupChangePreferred.setEnabled(false);
		popupMakePreferred.setEnabled(false);
		popupMakeAlternate.setEnabled(false);
		popupMakeOffline.setEnabled(false);
		popupMakeOnline.setEnabled(false);
		popupRepairPath.setEnabled(false);
	}

	public void	setPopupEditMenuChecks(boolean failover, boolean verify, boolean load)
	{
	}

	/*
	 *	Set the popup state 
	 */
	public void
	setPopupEditMenuEnabled(boolean failover, boolean verify, boolean load)
	{
		// Each flag switches a whole group: both failback boxes, both verify boxes, and every item
		// currently in the popup load-balance submenu. Call it after setupHostPopup rebuilds that
		// submenu, since the new items start enabled.
		if (failover) {
			popupFailOn.setEnabled(true);
			popupFailOff.setEnabled(true);
		}
		else {
			popupFailOn.setEnabled(false);
			popupFailOff.setEnabled(false);
		}

		if (verify) {
			popupVerifyOn.setEnabled(true);
			popupVerifyOff.setEnabled(true);
		}
		else {
			popupVerifyOn.setEnabled(false);
			popupVerifyOff.setEnabled(false);
		}

		/*
		 *	sub menu set
		 */
		if (load) {
			for (int i = 0; i < popupLoadBalanceMenu.getItemCount(); i++) {
				popupLoadBalanceMenu.getItem(i).setEnabled(true);
			}
		}
		else {
			for (int i = 0; i < popupLoadBalanceMenu.getItemCount(); i++) {
				popupLoadBalanceMenu.getItem(i).setEnabled(false);
			}
		}
	}

	/**
	 * Disables every item that needs a loaded file, including Save; setMenuStateHaveFile reverses
	 * all of these except Save.
	 */
	public void
	setMenuStateNoFile()
	{
		addMenuItem.setEnabled(false);

		delMenuItem.setEnabled(false);

		saveMenuItem.setEnabled(false);
		saveAsMenuItem.setEnabled(false);

		clearMenuItem.setEnabled(false);

		passwordMenuItem.setEnabled(false);

		/*
		 *	load balance up here -- also verify on/off
		 */
		pathLoadBalanceMenu.setEnabled(false);

		autoFailMenu.setEnabled(false);

		pathVerifyMenu.setEnabled(false);
	}

	/**
	 * Save is left as it was; only setMenuDirtyFile and setMenuCleanFile change it.
	 */
	public void
	setMenuStateHaveFile()
	{
		addMenuItem.setEnabled(true);
		delMenuItem.setEnabled(true);

		saveAsMenuItem.setEnabled(true);

		clearMenuItem.setEnabled(true);

		passwordMenuItem.setEnabled(true);

		pathLoadBalanceMenu.setEnabled(true);

		autoFailMenu.setEnabled(true);

		pathVerifyMenu.setEnabled(true);
	}

	public void 
	setMenuDirtyFile()
	{
		saveMenuItem.setEnabled(true);
	}

	public void 
	setMenuCleanFile()
	{
		saveMenuItem.setEnabled(false);
	}

	/**
	 * Each enable* method below sets an Edit-menu item and its pathPopup twin to the same state.
	 */
	public void
	enableMakeAlternate(boolean en)
	{
		menuMakeAlternate.setEnabled(en);
		popupMakeAlternate.setEnabled(en);
	}

	public void 
	enableMakePreferred(boolean en)
	{
		menuMakePreferred.setEnabled(en);
		popupMakePreferred.setEnabled(en);
	}


	public void 
	enableChangePreferred(boolean en)
	{
		menuChangePreferred.setEnabled(en);
		popupChangePreferred.setEnabled(en);
	}

	public void
	enableMakeOffline(boolean en)
	{
		menuMakeOffline.setEnabled(en);
		popupMakeOffline.setEnabled(en);
	}

	public void 
	enableMakeOnline(boolean en)
	{
		menuMakeOnline.setEnabled(en);
		popupMakeOnline.setEnabled(en);
	}

	public void 
	enableRepairPath(boolean en)
	{
		menuRepairPath.setEnabled(en);
		popupRepairPath.setEnabled(en);
	}

	/**
	 * If the component's right or bottom edge would pass the screen edge, moves it left by its own
	 * width or up by its own height from its current top-left. Example: on a 1920-wide screen, a
	 * 300-wide popup at x=1800 ends at 2100, which is past 1920, so x becomes 1500; y is kept
	 * unless it also overflows.
	 */
	private void
	ensureVisibility(JComponent c)
	{
		Dimension s = c.getSize();
		Point p = c.getLocationOnScreen();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

		Point l = new Point();

		boolean needReposition = false;

		if (p.x + s.width> d.width) {
			l.x = p.x - s.width;
			needReposition = true;
		}
		else
			l.x = p.x;

		if (p.y + s.height > d.height) {
			l.y = p.y - s.height;
			needReposition = true;
			
		}
		else
			l.y = p.y;

		if (needReposition)
			c.setLocation(l);
	}

	public void 
	showTablePopup(JTable t, int x, int y)
	{
		// show comes first because getLocationOnScreen in ensureVisibility needs the popup to be
		// showing.
		pathPopup.show(t, x, y);
		ensureVisibility(pathPopup);
	}

	public void 
	showTreePopup(JTree t, int x, int y)
	{
		lunPopup.show(t, x, y);
		ensureVisibility(lunPopup);
	}

	public void 
	showControllerPopup(JTree t, int x, int y)
	{
		controllerPopup.show(t, x, y);
		ensureVisibility(controllerPopup);
	}

	/*
	 *	host/system popup
	 */
	public void 
	showHostPopup(JTree t, int x, int y)
	{
		hostPopup.show(t, x, y);
		ensureVisibility(hostPopup);
	}

	/*
	 *	host/system popup
	 */
	public void 
	showSubsysPopup(JTree t, int x, int y)
	{
		subsysPopup.show(t, x, y);
		ensureVisibility(subsysPopup);
	}

	/**
	 * Copies each SupportedItemPair's printName and index into parallel arrays for
	 * handlePopupPropertiesMenu, then rebuilds the submenu, skipping labels that contain "Cluster
	 * Capable" and checking the item whose index equals index.
	 */
	public void	setupHostPopup(boolean failback, boolean verify, Vector capable, int index)
	{
		popupFailOn.setSelected(failback);
		popupFailOff.setSelected(!failback);

		popupVerifyOn.setSelected(verify);
		popupVerifyOff.setSelected(!verify);

		String[] items = new String[capable.size()];
		int[] indexes = new int[capable.size()];
		popupLoadBalanceSel = index;

		for (int i = 0; i < capable.size(); i++) {
			SupportedItemPair pp = (SupportedItemPair) capable.get(i);
			items[i] = pp.printName;
			indexes[i] = pp.index;
		}

		popupLoadBalanceStrs = items;
		popupLoadBalanceCmds = indexes;

		/*
		 *	rebuild the load balance submenu
		 */
		popupLoadBalanceMenu.removeAll();

		for (int i = 0; i < capable.size(); i++) {
			// Skipped labels stay in the parallel arrays but get no menu item, so they can never
			// be clicked.
			if (-1 == items[i].indexOf("Cluster Capable")) {
				JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(items[i]);
				menuItem.setFont(theApp.bigFont);
				menuItem.setBackground(myBack);
				menuItem.setForeground(myFore);
	
				/*
				 *	mark the current selection
				 */
				if (popupLoadBalanceSel == indexes[i])
					menuItem.setSelected(true);
				else
					menuItem.setSelected(false);

				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent a)
					{
						handlePopupPropertiesMenu(a);
					}
				});
				popupLoadBalanceMenu.add(menuItem);
			}
		}

	}

	/**
	 * Same copy into loadBalanceStrs and loadBalanceCmds as setupHostPopup, but builds plain items
	 * with nothing marked, and stores index without using it to select anything.
	 */
	public void setGlobalPropertiesMenu(boolean failback, boolean verify, Vector capable, int index)
	{
		globalPropFailOn.setSelected(failback);
		globalPropFailOff.setSelected(!failback);

		globalPropVerifyOn.setSelected(verify);
		globalPropVerifyOff.setSelected(!verify);

		String[] items = new String[capable.size()];
		int[] indexes = new int[capable.size()];
		loadBalanceSel = index;

		for (int i = 0; i < capable.size(); i++) {
			SupportedItemPair pp = (SupportedItemPair) capable.get(i);
			items[i] = pp.printName;
			indexes[i] = pp.index;
		}

		loadBalanceStrs = items;
		loadBalanceCmds = indexes;

		/*
		 *	add capable items
		 */
		pathLoadBalanceMenu.removeAll();

		boolean hasCapable = false;

		for (int i = 0; i < capable.size(); i++) {
			if (-1 == items[i].indexOf("Cluster Capable")) {
				hasCapable = true;

				JMenuItem menuItem = new JMenuItem(items[i]);
				menuItem.setFont(theApp.bigFont);
				menuItem.setBackground(myBack);
				menuItem.setForeground(myFore);

				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent a)
					{
						handleGlobalPropertiesMenu(a);
					}
				});
				pathLoadBalanceMenu.add(menuItem);
			}
		}

		// Reached when capable is empty or every label contains "Cluster Capable"; the submenu
		// then holds only the LOAD_DIST_OFF label, which has no listener.
		if (!hasCapable) {
			JMenuItem menuItem = new JMenuItem(resource.getString("LOAD_DIST_OFF"));
			menuItem.setFont(theApp.bigFont);
			menuItem.setBackground(myBack);
			menuItem.setForeground(myFore);
			pathLoadBalanceMenu.add(menuItem);
		}
	}

	/**
	 * Matches the clicked item's text against loadBalanceStrs; the first equal label wins when
	 * labels repeat, and text matching no label sends -1.
	 */
	public void 
	handleGlobalPropertiesMenu(ActionEvent ev)
	{
		int sel = -1;
		JMenuItem sMenuItem = (JMenuItem) ev.getSource();
		String txt = sMenuItem.getText();

		/*
		 *	do we want the client to be keeping track of what is what?
		 */
		for (int i = 0; i < loadBalanceStrs.length; i++) {
			if (txt.equals(loadBalanceStrs[i])) {
				sel = loadBalanceCmds[i];
				break;
			}
		}

		theApp.doGlobalDistPolicy(sel, txt);
	}

	/**
	 * Swing has already toggled the clicked box, so clearing every other item leaves at most one
	 * checked. Clicking a checked item unchecks it and leaves none checked. Text matching no label
	 * passes sel -1 and text null on to the application.
	 */
	private void 
	handlePopupPropertiesMenu(ActionEvent ev)
	{
		int sel = -1;
		JCheckBoxMenuItem sMenuItem = (JCheckBoxMenuItem) ev.getSource();
		String text = null;
		String txt = sMenuItem.getText();

		/*
		 *	set selected accordingly
		 */
		for (int i = 0; i < popupLoadBalanceMenu.getItemCount(); i++) {
			JMenuItem mi = popupLoadBalanceMenu.getItem(i);
			if (!mi.getText().equals(txt)) {
				mi.setSelected(false);
			}
		}

		/*
		 *	do we want the client to be keeping track of what is what?
		 */
		for (int i = 0; i < popupLoadBalanceStrs.length; i++) {
			if (txt.equals(popupLoadBalanceStrs[i])) {
				sel = popupLoadBalanceCmds[i];
				text = popupLoadBalanceStrs[i];
				break;
			}
		}

		theApp.doOneLoadDistribution(ev, sel, text);
	}

	public void doPerfTablePopup(JTable t, int x, int y, double currentScaleFactor)
	{
		System.out.println("Enter doPerfTablePopup");
		/*
		 *	select the radio item matching the current scale factor
		 */
		JRadioButtonMenuItem sMenuItem;

		// Selects the item whose parsed label equals currentScaleFactor exactly, and the
		// ButtonGroup clears the previous one. A factor matching no label, such as 2.0, leaves the
		// earlier selection in place.
		int nb = scaleMenu.getItemCount();
		double scale;
		for (int i = 0; i < nb; i++) {
			sMenuItem = (JRadioButtonMenuItem) scaleMenu.getItem(i);
			scale = Double.parseDouble(sMenuItem.getText());

			if (scale == currentScaleFactor) {
				sMenuItem.setSelected(true);
				break;
			}
		}

		// The selection is made before showing, so the popup opens with the current factor marked.
		perfTablePopup.show(t, x, y);
		ensureVisibility(perfTablePopup);
	}

	/**
	 * Offers the printNames in a list dialog with the first one preselected, so showing must not
	 * be empty. Returns the index of the first pair whose name equals the choice, or -1 when the
	 * dialog returns null.
	 */
	public int doPerfPopup(Vector showing)
	{
		int sel = -1;
		String[] stuff = new String[showing.size()];

		for (int i = 0; i < showing.size(); i++) {
			stuff[i] = ((SupportedItemPair)showing.elementAt(i)).printName;
		}

		String result = ListDialog.showDialog(theApp, null, resource.getString("DIALOG_PERF_EXPLAIN"), 
											resource.getString("DIALOG_PERF_TITLE"),
											stuff, stuff[0]);

		if (null != result) {
			/*
			 *	get the command id
			 */
			for (int i = 0; i < showing.size(); i++) {
				if (((SupportedItemPair)showing.elementAt(i)).printName.equals(result)) {
					sel = ((SupportedItemPair)showing.elementAt(i)).index;
					break;
				}
			}
		}

		return sel;
	}
}
