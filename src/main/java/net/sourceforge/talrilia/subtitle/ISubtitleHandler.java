package net.sourceforge.talrilia.subtitle;

import java.io.File;
import java.util.List;

/**
 * Interface defining the common methods for a subtitle file handler.
 * 
 *
 */
public interface ISubtitleHandler {

	/**
	 * Writes the new subtitle file to {@code outputFile}.
	 *
	 */
	public void writeFile(File outputFile);
	
	/**
	 * Recalculates the subtitle positions from the given project elements.
	 */
	public void calculateNewValues(List<SubFileElement> elements);
}
