/*
 * Limits a Swing file chooser to directories and to files whose names end in .prf in any letter
 * case, described with the localized FILTER_DESC text.
 */
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

class PrfFileFilter extends FileFilter {

	private ResourceBundle resource;
	private String desc;

	public PrfFileFilter(ResourceBundle r) {
		super();
		resource = r;
		desc = resource.getString("FILTER_DESC");
	}

	public boolean accept(File f) {
		String name = f.getName().toLowerCase();
		return (name.endsWith(".prf") || f.isDirectory());
	}

	public String getDescription() {
		return desc;
	}

}
