package net.sourceforge.talrilia.config;

import java.awt.Point;

/**
 * Configuration object holding all the important configurable fields.
 * 
 * 
 */
public class TalriliaConfig {

	/** The last project directory path */
	private String lastProjectDir = "";
	/** The last visible screen position of the UI */
	private Point lastScreenPosition = null;

	/**
	 * Default Constructor.
	 */
	public TalriliaConfig() {
	}
	
	/**
	 * Constructor intializing the object with the given values.
	 * 
	 * @param lastProjectDir the last project directory
	 * @param lastScreenPosition the last screen position
	 */
	public TalriliaConfig(String lastProjectDir, Point lastScreenPosition) {
		super();
		this.lastProjectDir = lastProjectDir;
		this.lastScreenPosition = lastScreenPosition;
	}

	/**
	 * Defaults to an empty string until it is set or read from the config file.
	 */
	public String getLastProjectDir() {
		return lastProjectDir;
	}

	public void setLastProjectDir(String lastProjectDir) {
		this.lastProjectDir = lastProjectDir;
	}

	/**
	 * Null until it is set or read from the config file. ConfigHelper.saveConfig dereferences it,
	 * so it must be set before saving.
	 */
	public Point getLastScreenPosition() {
		return lastScreenPosition;
	}

	public void setLastScreenPosition(Point lastScreenPosition) {
		this.lastScreenPosition = lastScreenPosition;
	}

}
