/*
 * Supplies the application's user-interface text to Java's resource-bundle lookup. A caller asks
 * for a key through getString or getObject, and the lookup answers from the key/value table
 * returned by getContents. The table holds titles, labels, tooltips, dialog prompts, error
 * messages and menu mnemonics, grouped by the screen or menu that shows them. Most values are
 * Strings, but every key ending in _ACCEL holds an Integer instead, so those keys must be read
 * with getObject and cast, not with getString.
 */
import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle, the class does its key lookup in the base class. On the first lookup
 * the base class copies the pairs from getContents into a map and keeps that map, so later lookups
 * never call getContents again. Looking up a key that is absent from the table, and from any
 * parent bundle, throws MissingResourceException.
 */
public class SPResource extends ListResourceBundle
{
    /**
     * Returns the same static array on every call, not a copy. Each row must be a two-element pair
     * whose first element is a String key and whose second is a non-null value. When the base
     * class builds its map it casts each key to String and rejects null keys and values. If a key
     * appeared twice, the later row would replace the earlier one in the map.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Holds the key/value rows the base class reads, in {key, value} order. Values built as new
     * Integer('F') store the character's code (for 'F' that is 70), so a menu can use it as its
     * mnemonic key. Entries named PROPERTY_SUCCESS_1..3 and REMOVE_LUN_FAIL1..3 are fragments with
     * leading and trailing spaces, meant to be joined around counts. For example, "Remove LUN
     * succeeded for " + 3 + " of " + 5 + " hosts" reads "Remove LUN succeeded for 3 of 5 hosts".
     * Many SUBSYS_LABEL values are padded with trailing spaces, and a translation should keep that
     * padding.
     */
    static final Object[][] contents = {
        /** translatable strings */
        {"APP_TITLE", "Secure Path Manager"},
        {"APP_NAME", "Secure Path"},

        {"SPM_VERSION_STRING", "Secure Path Manager, Version 4.0 build 95"},
        {"SPLASH_FILE_NAME", "splash.html"},

        {"HOME_WEBSITE", "www.vendor.example"},
        {"HMMO_NAME", "AppNtuCpqSecurePath"},
        
        {"INSTRUCTION_TEXT", ("Use the File Open command to open a profile\n" +
                              "Use the File New command to create a new profile")},

        {"VERSION_INFO_HEADER", "Secure Path Version Information"},
        {"VERSION_INFO_SHORT_HEADER", "Version Information"},

        /**  font name */
        {"FONT_NAME","Verdana"},
        
        /** strings on the about box. */
        {"DIALOG_ABOUT", "About Secure Path"},
        {"ABOUT_TEXT_1", "Secure Path Java client"},
        {"ABOUT_TEXT_2", "Copyright \251 2000 - 2003, Example Systems Inc."},
        {"ABOUT_TEXT_3", "Version 4.0.95"},

        /**
         * browser window targets and pages for the configuration tools and help
             */
        {"TOOLS_NOTIFY_FRAME", "spnotify"},
        {"TOOLS_NOTIFY_PAGE", "/notification.htm"},

        {"TOOLS_FAILOVER_FRAME", "spfailover"},
        {"TOOLS_FAILOVER_PAGE", "/failover.htm"},

        {"TOOLS_HOME_FRAME", "sphome"},
        {"TOOLS_HOME_PAGE", "/home.htm"},

        {"HELP_HELP_FRAME", "Help"},
        {"HELP_HELP_PAGE", "/files/help/whstart.htm"},


        /** text for the host machine version information table */
        {"VERSION_INFO_HOST", "Host"},
        {"VERSION_INFO_OS", "Operating System"},
        {"VERSION_INFO_AGENT", "Agent Version"},
        {"VERSION_INFO_DRIVER", "Driver Version"},
        {"VERSION_INFO_API", "Agent API Version"},

        /** descriptions of item states */
        {"WORKING_LUN_DESC",                "LUN in a working state"},
        {"DEGRADED_LUN_DESC",               "LUN in a degraded state due to path failure"},
        {"FAILED_LUN_DESC",                 "LUN in a failed state due to total path failure"},
        {"WORKING_CONTROLLER_DESC",         "Controller in a working state"},
        {"DEGRADED_CONTROLLER_DESC",        "Controller in a degraded state due to path failure"},
        {"FAILED_CONTROLLER_DESC",          "Controller in a failed state due to total path failure"},
        {"WORKING_SUBSYSTEM_DESC",          "Storage Subsystem in a working state"},
        {"DEGRADED_SUBSYSTEM_DESC",         "Storage Subsystem in a degraded state due to path failure"},
        {"FAILED_SUBSYSTEM_DESC",           "Storage Subsystem in a failed state due to total path failure"},
        {"WORKING_HOST_DESC",               "Host in a working state"},
        {"DEGRADED_HOST_DESC",              "Host in a degraded state"},
        {"FAILED_HOST_DESC",                "Host in a failed state"},
        {"DEAD_HOST_DESC",                  "Host that cannot be communicated with"},
        {"WORKING_CLUSTER_DESC",            "Clustered Host in a working state"},
        {"DEGRADED_CLUSTER_DESC",           "Clustered Host in a degraded state"},
        {"FAILED_CLUSTER_DESC",             "Clustered Host in a failed state"},
        {"DEAD_CLUSTER_DESC",               "Clustered Host that cannot be communicated with"},

        {"FAILOVER_MSG",  "The Secure Path Manager has lost contact with the web server." 
                  + "<p>Click on one of the following servers to choose an alternate."
                  + "<p>You will be directed to the management home page on the selected machine where you will need to log in and select the Secure Path manager to continue."},
        /**
         * strings and labels for the status panel
         */
        {"STATUS_HOST_SET_LABEL", " Current Host Set: "},
        {"STATUS_FAILABACK_LABEL", "  Auto Failback: "},
        {"STATUS_VERIFY_LABEL", "  Path Verification: "},
        {"STATUS_LOAD_DISTRIBUTION", "  Load Balancing: "},
        {"STATUS_POLLING_INTERVAL", "  Polling Interval: "},
        {"STATUS_POLLING_INTERVAL_TTIP", "Seconds between background updates"},
        {"STATUS_NETWORK", "  Network Activity: "},
        {"STATUS_NETWORK_TTIP", "Active when communicating with agents"},

        /**
         * labels for the status panel update.
         */
        {"LABEL_NONE", " none "},
        {"LABEL_UNKNOWN", " unk "},
        {"LABEL_UNKNOWN2", "Unknown"},
        {"LABEL_ON", " on "},
        {"LABEL_OFF", " off "},
        {"LABEL_NOT_APP", "n/a"},

        /** labels for the tree with the host information */
        {"TREE_HEADER_PROFILE", "Current Profile: "},
        {"TREE_HEADER_SELECTED", "Selected Item: "},
        {"SUBSYSTEM_LABEL", "Storage Subsystem"},
        {"CONTROLLER_LABEL", "Controller"},
        {"CONTROLLER_LABEL_NUM_LUNS", "Owned LUNs:        "},
        {"SUBSYS_LABEL_HOST", "Host:              "},
        {"SUBSYS_LABEL_WEB_HOST", "Web Host:          "},
        {"SUBSYS_LABEL_CONT", "Controller SN:     "},
        {"SUBSYS_LABEL_CONT_A", "Controller A:      "},
        {"SUBSYS_LABEL_CONT_B", "Controller B:      "},
        {"SUBSYS_LABEL_SUBSYSID", "Subsystem ID:      "},
        {"SUBSYS_LABEL_AGENT_VER", "Agent Version:     "},
        {"SUBSYS_LABEL_API_VER", "API Version:       "},
        {"SUBSYS_LABEL_RAIDISK_VER", "Driver Version:    "},
        {"SUBSYS_LABEL_SYS_TYPE", "System Type:       "},
        {"SUBSYS_LABEL_NUM_LUNS", "Number of LUNs:    "},
        {"SUBSYS_LABEL_FAILBACK", "Auto Failback:     "},
        {"SUBSYS_LABEL_VERIFY", "Path Verification: "},
        {"SUBSYS_LABEL_LOAD_DIST", "Load Balancing: "},
        {"SUBSYS_LABEL_OS", "Operating System: "},
	{"SUBSYS_LABEL_OSVER", "OS Version: "},
        {"SUBSYS_LABEL_ARCH", "Architecture: "},
        {"SUBSYS_LABEL_IP_ADDR", "Address:  "},
        {"SUBSYS_LABEL_CLUSTER", "Cluster:  "},
        {"SUBSYS_LABEL_HOST_LIST", "Hosts:"},
        {"SUBSYS_LABEL_CHASSIE", "Chassis Name:  "},
        {"SUBSYS_LABEL_VERSIONS", "Subagent Versions"},
        {"SUBSYS_LABEL_SUBVER", "Subagent "},

        /** comm status area of the host machine page */
        {"COMM_STATUS", "Communication Status"},

        /**
         * labels for the host tree and path table
         */
        {"HOST_TREE_ROOT","Host Info"},
        {"TABLE_HOST", "Host"},
        {"TABLE_HBA", "SCSI Port"},
        {"TABLE_SLOT", "HBA Slot"},
        {"TABLE_CONTROLLER", "Controller"},
        {"TABLE_B-T-L", "B-T-L"},
        {"TABLE_MODE", "Mode"},
        {"TABLE_STATE", "State"},
        {"COMM_ERROR_TYPE", "Error type: "},
        {"COMM_ERROR_STRING", "Internal string: "},
        {"COMM_OK", "normal"},
        {"TREE_LABEL_DISKNUM", "Disk "},

        /**
         * table view for performance monitoring
         */
        {"PERF_TABLE_ITEM",                  "Item Description" },
        {"PERF_TABLE_TYPE",                 "Monitor Type" },
        {"PERF_TABLE_VALUE",                 "Last" },
        {"PERF_TABLE_UPDATE",                "Update interval:"},
        {"PERF_TABLE_PAUSE",                "Pause"},
        {"PERF_TABLE_RESUME",               "Resume"},
        {"PERF_TABLE_CLOSE",                "Hide"},
        {"PERF_TABLE_RESET",                "Clear"},
        {"PERF_TABLE_MODE",                 "Change graph"},
        {"PERF_TABLE_SCALE",                "Scale"},
        {"PERF_TABLE_ITEM_TYPE_HOST",       "Host: "},
        {"PERF_TABLE_ITEM_TYPE_CONT",       "Controller: "},
        {"PERF_TABLE_ITEM_TYPE_SUBS",       "Subsystem: "},
        {"PERF_TABLE_ITEM_TYPE_LUN",        "Lun: "},
        {"PERF_TABLE_ITEM_TYPE_PATH",       "Path: "},
        {"PERF_TABLE_MIN",                  "Min"},
        {"PERF_TABLE_MAX",                  "Max"},

        {"MENU_PERF_TABLE_DELETE",          "Delete"},
        {"MENU_PERF_TABLE_DELETE_ACCEL",    new Integer('R')},
        {"MENU_PERF_TABLE_DELETE_TTIP",     "Remove entry from performance table"},

        {"MENU_PERF_TABLE_SCALE_FACTOR",          "Scale Factor"},
        {"MENU_PERF_TABLE_SCALE_FACTOR_ACCEL",    new Integer('S')},
        {"MENU_PERF_TABLE_SCALE_FACTOR_TTIP",     "Set performance graphing scale factor"},

        /**
         * menus
         */
        {"MENU_FILE", "File"},
        {"MENU_FILE_ACCEL", new Integer('F')},
        {"MENU_FILE_TTIP", "File Operations"},

        {"MENU_FILE_CONNECT", "Connect..."},
        {"MENU_FILE_CONNECT_ACCEL", new Integer('T')},
        {"MENU_FILE_CONNECT_TTIP", "Connect to web server"},

        {"MENU_FILE_NEW", "New Profile..."},
        {"MENU_FILE_NEW_ACCEL", new Integer('N')},
        {"MENU_FILE_NEW_TTIP", "Create a new profile"},

        {"MENU_FILE_OPEN", "Open Profile..."},
        {"MENU_FILE_OPEN_ACCEL", new Integer('O')},
        {"MENU_FILE_OPEN_TTIP", "Open a profile"},

        {"MENU_FILE_CLEAR", "Close Profile"},
        {"MENU_FILE_CLEAR_ACCEL", new Integer('C')},
        {"MENU_FILE_CLEAR_TTIP", "Close the current profile"},

        {"MENU_PROFILE_DELETE", "Delete Profile..."},
        {"MENU_PROFILE_DELETE_ACCEL", new Integer('P')},
        {"MENU_PROFILE_DELETE_TTIP", "Delete a profile"},

        {"MENU_FILE_SAVE", "Save Profile"},
        {"MENU_FILE_SAVE_ACCEL", new Integer('S')},
        {"MENU_FILE_SAVE_TTIP", "Save the current profile"},

        {"MENU_FILE_SAVE_AS", "Save Profile As..."},
        {"MENU_FILE_SAVE_AS_ACCEL", new Integer('V')},
        {"MENU_FILE_SAVE_AS_TTIP", "Save current profile under a new name"},

        {"MENU_FILE_ADD", "Add Host..."},
        {"MENU_FILE_ADD_ACCEL", new Integer('A')},
        {"MENU_FILE_ADD_TTIP", "Add a new host to the current profile"},

        {"MENU_FILE_DELETE", "Delete Host..."},
        {"MENU_FILE_DELETE_ACCEL", new Integer('D')},
        {"MENU_FILE_DELETE_TTIP", "Delete a host from the current profile"},

        {"MENU_FILE_CHANGE_PASS", "Change Password..."},
        {"MENU_FILE_CHANGE_PASS_ACCEL", new Integer('P')},
        {"MENU_FILE_CHANGE_PASS_TTIP", "Change the password on the current profile"},

        {"MENU_FILE_VIEW_HOSTS", "View Hosts"},
        {"MENU_FILE_VIEW_HOSTS_ACCEL", new Integer('V')},
        {"MENU_FILE_VIEW_HOSTS_TTIP", "View the current profile"},

        {"MENU_FILE_CHANGE_LOOK", "Change Look..."},
        {"MENU_FILE_CHANGE_LOOK_ACCEL", new Integer('L')},
        {"MENU_FILE_CHANGE_LOOK_TTIP", "Change the Look and Feel of the application"},

        {"MENU_FILE_EXIT", "Exit"},
        {"MENU_FILE_EXIT_ACCEL", new Integer('X')},
        {"MENU_FILE_EXIT_TTIP", "Exit the program"},

        {"MENU_FILE_ALTERNATE_ACCESS", "Alternate Server"},
        {"MENU_FILE_ALTERNATE_ACCESS_ACCEL", new Integer('T')},
        {"MENU_FILE_ALTERNATE_ACCESS_TTIP", "Displays Alternate server"},

        {"MENU_FILE_CONFUSION", "Confusion"},
        {"MENU_FILE_CONFUSION_ACCEL", new Integer('K')},
        {"MENU_FILE_CONFUSION_TTIP", "Fire the confusion IOCTL"},


        {"MENU_EDIT", "Edit"},
        {"MENU_EDIT_ACCEL", new Integer('E')},
        {"MENU_EDIT_TTIP", "Modify the state of the system"},

        {"MENU_EDIT_MOVE", "Move to other controller"},
        {"MENU_EDIT_MOVE_ACCEL", new Integer('M')},
        {"MENU_EDIT_MOVE_TTIP", "Move the selected LUN to the other controller"},

        {"MENU_EDIT_CLEAN", "Clean up LUN"},
        {"MENU_EDIT_CLEAN_ACCEL", new Integer('L')},
        {"MENU_EDIT_CLEAN_TTIP", "Clean up paths and LUNs which no longer exist"},

        {"MENU_EDIT_REMOVE", "Remove LUN"},
        {"MENU_EDIT_REMOVE_ACCEL", new Integer('E')},
        {"MENU_EDIT_REMOVE_TTIP", "Remove the selected LUN from the system"},

        {"MENU_EDIT_CHANGE_PREF", "Change Preferred"},
        {"MENU_EDIT_CHANGE_PREF_ACCEL", new Integer('C')},
        {"MENU_EDIT_CHANGE_PREF_TTIP", "Change the selected path to be the preferred path"},

        {"MENU_EDIT_MAKE_PREF", "Make Preferred"},
        {"MENU_EDIT_MAKE_PREF_ACCEL", new Integer('P')},
        {"MENU_EDIT_MAKE_PREF_TTIP", "Make the selected path a preferred path"},

        {"MENU_EDIT_MAKE_ALT", "Make Alternate"},
        {"MENU_EDIT_MAKE_ALT_ACCEL", new Integer('A')},
        {"MENU_EDIT_MAKE_ALT_TTIP", "Make the selected path an Alternate path"},

        {"MENU_EDIT_MAKE_OFFLINE", "Make Offline"},
        {"MENU_EDIT_MAKE_OFFLINE_ACCEL", new Integer('O')},
        {"MENU_EDIT_MAKE_OFFLINE_TTIP", "Take the selected path Offline"},

        {"MENU_EDIT_MAKE_ONLINE", "Make Online"},
        {"MENU_EDIT_MAKE_ONLINE_ACCEL", new Integer('N')},
        {"MENU_EDIT_MAKE_ONLINE_TTIP", "Make the selected path Online"},

        {"MENU_EDIT_REPAIR", "Repair Path"},
        {"MENU_EDIT_REPAIR_ACCEL", new Integer('R')},
        {"MENU_EDIT_REPAIR_TTIP", "Repair the selected path"},

        {"MENU_EDIT_VERIFY", "Verify Path"},
        {"MENU_EDIT_VERIFY_ACCEL", new Integer('V')},
        {"MENU_EDIT_VERIFY_TTIP", "Verify the state of the selected path"},

        {"MENU_EDIT_ADD_PERF", "Add to Performance Window"},
        {"MENU_EDIT_ADD_PERF_ACCEL", new Integer('F')},
        {"MENU_EDIT_ADD_PERF_TTIP", "Add item to performance display"},

        /** Properties menu */
        {"MENU_PROPERTIES", "Properties"},
        {"MENU_PROPERTIES_ACCEL", new Integer('R')},
        {"MENU_PROPERTIES_TTIP", "System Properties"},

        {"MENU_PROPERTIES_SELECT_ALL", "Set all Hosts"},
        {"MENU_PROPERTIES_SELECT_ALL_ACCEL", new Integer('A')},
        {"MENU_PROPERTIES_SELECT_ALL_TTIP", "Select all hosts for properties setting"},

        {"MENU_PROPERTIES_FAILBACK", "Auto Failback"},
        {"MENU_PROPERTIES_FAILBACK_ACCEL", new Integer('F')},
        {"MENU_PROPERTIES_FAILBACK_TTIP", "Enable Auto Failback"},

        {"MENU_PROPERTIES_GLOBAL_FAILBACK", "Set all Auto Failback to"},
        {"MENU_PROPERTIES_GLOBAL_FAILBACK_ACCEL", new Integer('F')},
        {"MENU_PROPERTIES_GLOBAL_FAILBACK_TTIP", "Set Auto Failback policy for all hosts in this profile"},

        {"MENU_PROPERTIES_LOAD", "Load Balancing"},
        {"MENU_PROPERTIES_LOAD_ACCEL", new Integer('L')},
        {"MENU_PROPERTIES_LOAD_TTIP", "Enable Load Balancing"},

        {"MENU_PROPERTIES_GLOBAL_LOAD", "Set all Load Balancing to"},
        {"MENU_PROPERTIES_GLOBAL_LOAD_ACCEL", new Integer('L')},
        {"MENU_PROPERTIES_GLOBAL_LOAD_TTIP", "Set Load Balancing policy for all hosts in this profile"},

        {"MENU_PROPERTIES_VERIFY", "Path Verification"},
        {"MENU_PROPERTIES_VERIFY_ACCEL", new Integer('V')},
        {"MENU_PROPERTIES_VERIFY_TTIP", "Enable Path Verification"},

        {"MENU_PROPERTIES_GLOBAL_VERIFY", "Set all Path Verification to"},
        {"MENU_PROPERTIES_GLOBAL_VERIFY_ACCEL", new Integer('V')},
        {"MENU_PROPERTIES_GLOBAL_VERIFY_TTIP", "Set Path Verification policy for all hosts in this profile"},

        {"MENU_PROPERTIES_ENABLE", "Enable"},
        {"MENU_PROPERTIES_ENABLE_ACCEL", new Integer('E')},
        {"MENU_PROPERTIES_ENABLE_TTIP", "Enable the feature"},

        {"MENU_PROPERTIES_DISABLE", "Disable"},
        {"MENU_PROPERTIES_DISABLE_ACCEL", new Integer('D')},
        {"MENU_PROPERTIES_DISABLE_TTIP", "Disable the feature"},

        {"MENU_PROPERTIES_POLL", "Polling Interval..."},
        {"MENU_PROPERTIES_POLL_ACCEL", new Integer('P')},
        {"MENU_PROPERTIES_POLL_TTIP", "Change background polling interval"},

        /** view menu */
        {"MENU_VIEW", "View"},
        {"MENU_VIEW_ACCEL", new Integer('V')},
        {"MENU_VIEW_TTIP", "Change current view" },

        {"MENU_VIEW_SUBSYS", "Profile by Subsystem"},
        {"MENU_VIEW_SUBSYS_ACCEL", new Integer('S')},
        {"MENU_VIEW_SUBSYS_TTIP", "View Left pane by Subsystems"},

        {"MENU_VIEW_HOST", "Profile by Host"},
        {"MENU_VIEW_HOST_ACCEL", new Integer('H')},
        {"MENU_VIEW_HOST_TTIP", "View Left pane by Hosts"},

        {"MENU_VIEW_LUNS", "LUNS by..."},
        {"MENU_VIEW_LUNS_ACCEL", new Integer('L')},
        {"MENU_VIEW_LUNS_TTIP", "Change how LUNS are viewed"},

        {"MENU_VIEW_LUNS_DEF", "Default View"},
        {"MENU_VIEW_LUNS_DEF_ACCEL", new Integer('D')},

        {"MENU_VIEW_LUNS_DISK", "Disk Number"},
        {"MENU_VIEW_LUNS_DISK_ACCEL", new Integer('K')},

        {"MENU_VIEW_LUNS_DRIVE", "Drive Letter"},
        {"MENU_VIEW_LUNS_DRIVE_ACCEL", new Integer('R')},

        {"MENU_VIEW_LUNS_UUID", "Disk LUN UUID"},
        {"MENU_VIEW_LUNS_UUID_ACCEL", new Integer('U')},

        {"MENU_VIEW_LUNS_BTL", "Bus,Target,LUN"},
        {"MENU_VIEW_LUNS_BTL_ACCEL", new Integer('B')},

        {"MENU_VIEW_LUNS_LABEL", "Volume Label"},
        {"MENU_VIEW_LUNS_LABEL_ACCEL", new Integer('L')},

        {"MENU_VIEW_SET", "Set Default Views"},
        {"MENU_VIEW_SHOW", "Show Default Views"},

        {"MENU_VIEW_LEGEND", "Icon Legend"},
        {"MENU_VIEW_LEGEND_ACCEL", new Integer('G')},
        {"MENU_VIEW_LEGEND_TTIP", "Show what the Icons mean"},

        {"MENU_VIEW_HOSTS", "Hostbar"},
        {"MENU_VIEW_HOSTS_ACCEL", new Integer('H')},
        {"MENU_VIEW_HOSTS_TTIP", "View the current hosts"},
        
        {"MENU_VIEW_TOOLBAR", "Toolbar"},
        {"MENU_VIEW_TOOLBAR_ACCEL", new Integer('T')},
        {"MENU_VIEW_TOOLBAR_TTIP", "View the toolbar"},

        {"MENU_VIEW_STATUSBAR", "Status Bar"},
        {"MENU_VIEW_STATUSBAR_ACCEL", new Integer('T')},
        {"MENU_VIEW_STATUSBAR_TTIP", "View the Status Bar"},

        {"MENU_VIEW_PERF_LABEL", "View Performance Window"},
        {"MENU_VIEW_PERF_LABEL_ACCEL", new Integer('P')},
        {"MENU_VIEW_PERF_LABEL_TTIP", "View the performance window"},

        {"MENU_VIEW_REFRESH", "Refresh"},
        {"MENU_VIEW_REFRESH_ACCEL", new Integer('F')},
        {"MENU_VIEW_REFRESH_TTIP", "Refresh all information"},


        /** tool menu */
        {"MENU_TOOLS", "Configuration"},
        {"MENU_TOOLS_ACCEL", new Integer('C')},
        {"MENU_TOOLS_TTIP", "Manage the Element Manager"},

        {"MENU_TOOLS_FAILOVER", "Alternate Web Access"},
        {"MENU_TOOLS_FAILOVER_ACCEL", new Integer('A')},
        {"MENU_TOOLS_FAILOVER_TTIP", "Configure alternate Secure Path Element Manager"},

        {"MENU_TOOLS_NOTIFY", "Event Notification"},
        {"MENU_TOOLS_NOTIFY_ACCEL", new Integer('N')},
        {"MENU_TOOLS_NOTIFY_TTIP", "Configure access to a Element Manager"},

        {"MENU_TOOLS_HOME", "Home"},
        {"MENU_TOOLS_HOME_ACCEL", new Integer('H')},
        {"MENU_TOOLS_HOME_TTIP", "Configure this Secure Path Element Manager"},

        /** help menu */
        {"MENU_HELP", "Help"},
        {"MENU_HELP_ACCEL", new Integer('H')},
        {"MENU_HELP_TTIP", "Get Help"},

        {"MENU_HELP_ABOUT", "About Secure Path Manager"},
        {"MENU_HELP_ABOUT_ACCEL", new Integer('A')},
        {"MENU_HELP_ABOUT_TTIP", "Show About Box"},

        {"MENU_HELP_ONLINE", "Online Help"},
        {"MENU_HELP_ONLINE_ACCEL", new Integer('O')},
        {"MENU_HELP_ONLINE_TTIP", "Launch Online Help"},

        {"MENU_HELP_WEBSITE", "Go to Website"},
        {"MENU_HELP_WEBSITE_ACCEL", new Integer('W')},
        {"MENU_HELP_WEBSITE_TTIP", "Open a browser on our website"},

        {"MENU_HELP_SHOW_VERSIONS", "Show Version Information"},
        {"MENU_HELP_SHOW_VERSIONS_ACCEL", new Integer('V')},
        {"MENU_HELP_SHOW_VERSIONS_TTIP", "Show version information for all hosts"},

        /** submenus */
        {"MENU_VIEW_VIEWTYPE_DEFAULTS", "Defaults"},
        {"MENU_VIEW_VIEWTYPE_PREFS", "Preferences"},
        {"MENU_VIEW_VIEWTYPE_UNKNOWN", "Unknown"},
        {"MENU_VIEW_VIEWTYPE_HOST", "Host OS"},
        {"MENU_VIEW_VIEWTYPE_TYPE", "View Type"},
        {"MENU_VIEW_VIEWTYPE_SOURCE", "Source"},

        /**
         * other labels
         */
        {"VIEW_SHOW_DEF_LABELS", "Blue=SystemDefaults, Black=Preference, Red=Unknown"},

        /** Dialog box for adding a host to the profile */
        {"DIALOG_ADD_HOST", "Secure Path: Add Host"},
        {"DIALOG_ADD_HOST_PROMPT", "<HTML>Enter a <B>hostname</B> or <B>hostname:cluster</B></HTML>"},
        {"DIALOG_ADD_HOST_ALREADY_PRESENT1", "The host "},
        {"DIALOG_ADD_HOST_ALREADY_PRESENT2", " is already present."},
        {"DIALOG_ADD_HOST_CLUSTER_MISMATCH", "New host must be of same cluster"},
        {"DIALOG_ADD_HOST_CLUSTER_MISMATCH2", "New host must not belong to a cluster"},
        {"DIALOG_ADD_HOST_ADD", "Add"},
        {"DIALOG_ADD_HOST_DONE", "Done"},
        {"DIALOG_ADD_HOST_CANCEL", "Cancel"},

        /** Delete dialog */
        {"DIALOG_DEL_HOST", "Secure Path: Delete Host"},
        {"DIALOG_DEL_HOST_PROMPT", "Select a host to delete"},

        /**
         * connection prompt
         */
        {"DIALOG_CONNECT", "Connect to"},
        {"DIALOG_CONNECT_PROMPT", "Enter new host name: "},

        /**
         * saving errors
         */
        {"DIALOG_SAVE_HOST_ERROR_OVERWRITE", "Cannot overwrite existing file "},
        {"DIALOG_SAVE_HOST_ERROR_FILE_OPEN", "Cannot open "},
        {"DIALOG_SAVE_HOST_ERROR_FILE_WRITE", "Error writing "},
        {"DIALOG_SAVE_HOST_ERROR", "Error saving profile "},
        {"DIALOG_SAVE_HOST_ERROR_NOTHING", "Nothing to save"},

        /** text for asking to save a password */
        {"DIALOG_SAVE_PASSWORD_PROMPT", "Save Password?"},

        /** File Save Dialog */
        {"DIALOG_SAVE_FILE_DIALOG", "Save Secure Path Profile"},
        {"DIALOG_SAVE_FILE_PROMPT", "Enter Profile Name"},

        /**
         * File Save As Dialog
         */
        {"DIALOG_SAVE_FILEAS_DIALOG", "Secure Path: Save Open Profile as"},
        {"DIALOG_SAVE_FILEAS_PROMPT", "Enter a new profile name:"},

        /**
         * profile selection dialog box
         */
        {"DIALOG_SELECT_PROFILEO", "Secure Path: Open Profile"},
        {"DIALOG_SELECT_PROFILED", "Secure Path: Delete Profile"},
        {"DIALOG_SELECT_PROFILE_PROMPT_OPEN", "Select a Profile to Open"},
        {"DIALOG_SELECT_PROFILE_PROMPT_DELETE", "Select a Profile to Delete"},

        /**
         * look and feel selection dialog box
         */
        {"DIALOG_SELECT_LOOK", "Select Look"},
        {"DIALOG_SELECT_LOOK_PROMPT", "Select Look And Feel to use"},

        /**
         * errors loading or opening files
         */
        {"DIALOG_OPEN", "Secure Path: Open Profile"},
        {"DIALOG_OPEN_ERROR_FILE_OPEN", "Error opening "},
        {"DIALOG_OPEN_ERROR_FILE_OPEN_NOTHING", "No profiles available to load"},
        {"DIALOG_OPEN_ERROR_NO_HOSTS_FOUND", "No hosts found in file"},

        {"DIALOG_OPEN_PASSWORD_PROMPT","Enter password for "},
        {"DIALOG_OPEN_PASSWORD_DIALOG","Secure Path: Password"},

        {"DIALOG_OPEN_ERROR_READING", "Error reading file"},
        {"DIALOG_OPEN_ERROR_NO_PASSWORD", "No password given"},
        {"DIALOG_OPEN_ERROR_CLUSTER", "Profile contains mixed clusters"},


        /* deletion Dialog box */
        {"DIALOG_DELETE", "Delete Profile"},
        {"DIALOG_DELETE_CONFIRM", "Secure Path: Confirm Deletion"},
        {"DIALOG_DELETE_CONFIRM_PROMPT", "Are you sure you want to delete "},
        {"DIALOG_DELETE_BUTTON", "Delete"},
        {"DIALOG_DELETE_TTIP", "Delete the profile"},
        {"DIALOG_DELETE_ACCEL", new Integer('D')},
        {"DIALOG_DELETE_ERROR", "Could not delete file"},

        {"DIALOG_CLEAR_HOST_SAVE_PROMPT", "Save current changes?"},

        {"DIALOG_NEW_POLL","Enter new polling interval"},
        {"DIALOG_NEW_POLL_ERROR_RANGE","Time must be between 5 and 1800 seconds (30 minutes): "},

        {"DIALOG_NEW_PASS", "Secure Path: Change Password"},
        {"DIALOG_NEW_PASS_PROMPT", "Enter new password: "},

        {"DIALOG_NEW_FILE_NAME", "Secure Path: New Profile"},
        {"DIALOG_NEW_FILE_NAME_PROMPT", "Enter new profile name: "},

        {"DIALOG_LEGEND", "Legend"},

        {"DIALOG_REFRESH", "Refresh"},
        {"DIALOG_REFRESH_TEXT", " Gathering agent data, please wait..."},

        {"DIALOG_MACHINE_STATUS", "Machine Status for "},

        {"DIALOG_DISPOSE_SAVE_PROMPT", "Save the current host list?"},

        {"DIALOG_PERF_TITLE", "Performance Monitoring"},
        {"DIALOG_PERF_EXPLAIN", "Choose what to monitor"},

        {"TREE_LABEL_STORAGE_SYSTEM",       "Storage System"},
        {"TREE_LABEL_CONTROLLER",           "Controller"},

        {"FILTER_DESC", "Secure Path Host Files"},

        /** string for tooltips for browsing icons */
        {"TOOLTIP_HOST",                    "Host"},
	{"TOOLTIP_UNREACHABLE_HOST",        "Unreachable Host"},
        {"TOOLTIP_DEGRADED_HOST",           "Degraded Host"},
        {"TOOLTIP_FAILED_HOST",             "Failed Host"},
	{"TOOLTIP_CLUSTER_HOST",            "Cluster Host"},
        {"TOOLTIP_CLUSTER_UNREACHABLE_HOST","Unreachable Cluster Host"},
        {"TOOLTIP_CLUSTER_DEGRADED_HOST",   "Degraded Cluster Host"},
        {"TOOLTIP_CLUSTER_FAILED_HOST",     "Failed Cluster Host"},
        {"TOOLTIP_WORKING_LUN",             "Working LUN"},
        {"TOOLTIP_DEGRADED_LUN",            "Degraded LUN"},
        {"TOOLTIP_FAILED_LUN",              "Failed LUN"},
        {"TOOLTIP_WORKING_CONTROLLER",      "Working Controller"},
        {"TOOLTIP_DEGRADED_CONTROLLER",     "Degraded Controller"},
        {"TOOLTIP_FAILED_CONTROLLER",       "Failed Controller"},
        {"TOOLTIP_WORKING_SUBSYS",          "Working Subsystem"},
        {"TOOLTIP_DEGRADED_SUBSYS",         "Degraded Subsystem"},
        {"TOOLTIP_FAILED_SUBSYS",           "Failed Subsystem"},

        {"TOOLTIP_LEGEND",                  "Display legend"},
        {"TOOLTIP_REFRESH",                 "Refresh all information"},
        {"TOOLTIP_HELP",                    "Display help"},

        {"VERIFY_PATH_OK", "The path verifies as available"},
        {"VERIFY_PATH_BAD", "The path verifies as failed"},
        {"VERIFY_PATH_REPAIR", "The path now verifies as available, attempting repair"},

        {"REPAIR_PATH_SUCCESS", "The path has been repaired"},

        {"LOAD_DIST_RR", "Load Balancing: Round Robin"},
        {"LOAD_DIST_OFF", "Load Balancing: Disabled"},
        {"LOAD_DIST_MIXED", "Load Balancing: Mixed"},
        {"LOAD_DIST_UNK", "Load Balancing: Unknown"},

        {"LOAD_DIST_RR_SHORT", "Round Robin"},
        {"LOAD_DIST_OFF_SHORT", "Disabled"},
        {"LOAD_DIST_MIXED_SHORT", "Mixed"},
        {"LOAD_DIST_UNK_SHORT", "Unknown"},
        {"LOAD_DIST_BW_SHORT", "Least Bandwidth"},
        {"LOAD_DIST_IO_SHORT", "Least I/O's"},


        {"ITEM_ENABLED","Enabled"},
        {"ITEM_DISABLED","Disabled"},
        {"ITEM_MIXED","Mixed"},

        {"SUBSYS_POPUP_TITLE_HOST", "Set Host Properties"},
        {"SUBSYS_POPUP_TITLE_STORAGE", "Set Storage System Properties"},
        {"SUBSYS_POPUP_TITLE_HOST_STORAGE", "Set Storage System Properties"},
        {"SUBSYS_POPUP_EXPLAIN_HOST", "Set the Properties for all Storage Systems on this Host"},
        {"SUBSYS_POPUP_EXPLAIN_STORAGE", "Set the Properties for this Storage System on all Hosts in current profile"},
        {"SUBSYS_POPUP_EXPLAIN_HOST_STORAGE", "Set the Properties for this Storage System on this Host"},
        {"SUBSYS_POPUP_EXPLAIN_BAD_AGENT", "Legacy Agent detected. Cannot set properties here, use Host in Host View"},

        {"PROPERTY_SUCCESS_LOAD_1","Load Balancing set to "},
        {"PROPERTY_SUCCESS_FAILBACK_1","Auto Failback set to "},
        {"PROPERTY_SUCCESS_VERIFY_1","Path Verification set to "},

        {"PROPERTY_SUCCESS_1", " for "},
        {"PROPERTY_SUCCESS_2", " of "},
        {"PROPERTY_SUCCESS_3", " hosts."},

        {"ERROR_UNSUPPORTED","Unsupported Operation"},

        {"REMOVE_LUN_SUCCESS", "Remove LUN succeeded for all hosts"},
        {"REMOVE_LUN_FAIL1", "Remove LUN succeeded for "},
        {"REMOVE_LUN_FAIL2", " of "},
        {"REMOVE_LUN_FAIL3", " hosts"},

        {"CLEAN_LUN_SUCCESS", "Cleanup LUN succeeded for all hosts"},
        {"CLEAN_LUN_FAIL1", "Cleanup LUN succeeded for "},
        {"CLEAN_LUN_FAIL2", " of "},
        {"CLEAN_LUN_FAIL3", " hosts"},

        // strings for individual host tool tips
        {"MACHINE_BTN_TTIP_GOOD", " communication status good, press for more information about this host"},
        {"MACHINE_BTN_TTIP_BAD", " communication status bad, press for more information about this host"},

        {"PASSWORD_ERROR_DIALOG_TITLE","Authentication Error"},
        {"PASSWORD_ERROR_DIALOG_HEADER","Authentication error with the following host(s):"},
        {"PASSWORD_ERROR_DIALOG", "OK"},

        // Error types
        {"ERROR_TYPE_NET", "Network"},
        {"ERROR_TYPE_PASSWORD", "Password"},
        {"ERROR_TYPE_AUTH", "Authorization"},
        {"ERROR_TYPE_URL", "URL"},

        {"ERROR_MOVE_LUN","Move command failed with the following error:\n"},
        {"ERROR_MOVE_LUN2","Move command not allowed for active-active systems\n"},
        {"ERROR_CHANGE_PREFERRED","Change Preferred command failed with the following error:\n"},
        {"ERROR_MAKE_PREFERRED","Make Preferred command failed with the following error:\n"},
        {"ERROR_MAKE_ALTERNATE","Make Alternate command failed with the following error:\n"},
        {"ERROR_CHANGE_OFFLINE","Offline command failed with the following error:\n"},
        {"ERROR_REPAIR_PATH","Repair failed with the following error:\n"},
        {"ERROR_VERIFY_PATH","Verify failed with the following error:\n"},
        {"ERROR_FAILBACK1","Set AutoFailback command failed for host "},
        {"ERROR_FAILBACK2","with error "},
        {"ERROR_VERIFY1","Set Path Verify command failed for host "},
        {"ERROR_VERIFY2","with error "},
        {"ERROR_LOADDIST1","Set Load Balancing comand failed for host "},
        {"ERROR_LOADDIST2","with error "},

        {"ERROR_OPEN_HTTP_STREAM", "The host could not understand the request"},
        {"ERROR_CONNECT", "Error connecting to "},
        {"ERROR_EMPTY_RESULT", "Nothing to read"},
        {"ERROR_INTERNAL", "Internal Error"},
        {"ERROR_TIMEOUT", "Timout reading network data"},
        {"ERROR_CLEANUP", "Error cleaning up LUN "},
        {"ERROR_REMOVE", "Error removing LUN "},
        {"ERROR_THREAD_INTERRUPT", "Thread Interrupt"},
        {"ERROR_PERF_MSG_NOT_AVAILABLE", "No performance data is available for the chosen object"},
          
        // Path state names
        {"PATH_STATE_PREFERRED", "Preferred"},
        {"PATH_STATE_ALTERNATE", "Alternate"},
        {"PATH_STATE_REMOTE", "Remote"},
        {"PATH_STATE_ACTIVE", "Active"},
        {"PATH_STATE_FAILED", "Failed"},
        {"PATH_STATE_MISSING", "Missing"},
        {"PATH_STATE_AVAILABLE", "Available"},
        {"PATH_STATE_OFFLINE", "Offline"},
        
        {"PERF_WINDOW_NAME", "Performance Data"}
   };
}
