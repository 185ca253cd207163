package net.sourceforge.talrilia;

import java.io.File;
import java.util.List;

import net.sourceforge.talrilia.subtitle.ISubtitleHandler;
import net.sourceforge.talrilia.subtitle.SsaFileHandler;
import net.sourceforge.talrilia.subtitle.SubFileElement;
import net.sourceforge.talrilia.subtitle.SubFileHandler;

/**
 * Retimes a subtitle file against a Cuttermaran project's cut list and writes the result to the
 * output file.
 */
public class Talrilia {
	
	private File subFile;
	private File cuttermaranProjectFile;
	private File outputFile;
	
	private List<SubFileElement> projectElements;
	
	/**
	 * Constructor
	 * 
	 * @param cuttermaranProjectFile the cuttermaran project file
	 * @param subFile the subtitle file
	 * @param outputFile the output file
	 */
	public Talrilia(String cuttermaranProjectFile, String subFile, String outputFile) {
		this.cuttermaranProjectFile = new File(cuttermaranProjectFile);
		this.subFile = new File(subFile);
		this.outputFile = new File(outputFile);
	}
	
	/**
	 * Start method
	 */
	public void start() {
		// read the project file
		CuttermaranProjectFileReader cutReader = new CuttermaranProjectFileReader(cuttermaranProjectFile);
		projectElements = cutReader.getProjectElements();
		
		// read the subtitle file
		// check subtitle file
		String subFileName = subFile.getName();
		ISubtitleHandler subReader = null;
		// The check is case-sensitive. Any name not ending in ".ssa" or ".ass" is handled as a SUB
		// file.
		if(subFileName.endsWith(".ssa") || subFileName.endsWith(".ass")) {
			// its SSA file
			subReader = new SsaFileHandler(subFile);
		}
		else {
			// its SUB file
			subReader = new SubFileHandler(subFile);
		}
		
		// Must run before writeFile, which writes the recalculated values.
		subReader.calculateNewValues(projectElements);
		
		subReader.writeFile(outputFile);
	}
}
