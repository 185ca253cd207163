package net.sourceforge.talrilia.filefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class defines the file filter for the Sub Station Alpha
 * subtitle files.
 * 
 *
 */
public class SsaFileFilter extends FileFilter {

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File file) {
		// Directories are accepted so the chooser can still navigate into them.
		if (file.isDirectory()) {
			return true;
		}
		// The suffix match is case sensitive, so names ending in .SSA or .ASS are hidden.
		if (file.isFile() && (file.getName().endsWith(".ssa") || (file.getName().endsWith(".ass")))) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return "(Advanced) Sub Station Alpha (.ass/.ssa)";
	}

}
