package net.sourceforge.talrilia.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class defines the file filter for the TXT subtitle files.
 * 
 *
 */
public class SubFileFilter extends FileFilter {

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		// Directories are accepted so the chooser can still navigate into them.
		if (file.isDirectory()) {
			return true;
		}
		// The suffix match is case sensitive, so a name ending in .SUB is hidden.
		if (file.isFile() && file.getName().endsWith(".sub")) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return "Subtitle Text File (.sub)";
	}

}
