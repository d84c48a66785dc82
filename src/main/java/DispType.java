import java.util.Objects;
import java.util.ResourceBundle;

/**
 * The LUN view chosen for one operating system; two entries are equal when their names are. The
 * static list names the views of the View menu's LUNS by submenu: getView(i) names view i + 1
 * (1 drive letter, 2 UUID, 3 disk number, 4 volume label, 5 bus-target-LUN); view 0, the
 * default, takes each host's own and has no entry.
 */
public class DispType
{
	public String	name;
	public int	display;

	private static final String[] VIEW_KEYS = { "MENU_VIEW_LUNS_DRIVE", "MENU_VIEW_LUNS_UUID",
		"MENU_VIEW_LUNS_DISK", "MENU_VIEW_LUNS_LABEL", "MENU_VIEW_LUNS_BTL" };
	private static final ResourceBundle resource = ResourceBundle.getBundle("SPResource");

	DispType(String name, int display) {
		this.name = name;
		this.display = display;
	}

	// a host that did not answer has no system name: it matches none
	public boolean equals(Object o) {
		return (o instanceof DispType) && Objects.equals(name, ((DispType)o).name);
	}

	/**
	 * Hashes the name alone so it agrees with equals; a null name hashes to 0.
	 */
	public int hashCode() {
		return Objects.hashCode(name);
	}

	public static int getNumViews() {
		return VIEW_KEYS.length;
	}

	/**
	 * i runs from 0 to getNumViews() - 1. The name comes from SPResource in the current locale.
	 */
	public static String getView(int i) {
		return resource.getString(VIEW_KEYS[i]);
	}

	// the view number for a view name, -1 for a name not in the list
	public static int getType(String viewName) {
		// Compares against the localized names, so a name from another locale's bundle is not
		// found.
		for (int i = 0; i < VIEW_KEYS.length; i++)
			if (getView(i).equals(viewName))
				return i + 1;
		return -1;
	}
}
