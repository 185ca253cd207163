package net.sourceforge.talrilia.subtitle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.talrilia.TimeHelper;

/**
 * This class represents a {@code File} handler for the .ass/.ssa
 * (Sub Station Alpha) subtitle files.
 * 
 *
 */
public class SsaFileHandler implements ISubtitleHandler {

	private File subFile;
	private List<SubFileElement> subFileElements = new ArrayList<SubFileElement>();
	/**
	 * Filled only by calculateNewValues; writeFile writes nothing before that has run.
	 */
	private List<SubFileElement> newFileElements = new ArrayList<SubFileElement>();
	
	/**
	 * Initializes the {@code File} handler for {@code file}. Reads the
	 * {@code file} and fills the {@code List} of subtitles.
	 * 
	 * @param file
	 */
	public SsaFileHandler(File file) {
		subFile = file;
		readFile();
	}

	/**
	 * Reads the old subtitle file linewise and adds each line to the
	 * {@code List} of subtitles. See {@see #addSubFileElement(String)}.
	 */
	private void readFile() {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new FileReader(subFile));
			String line = null;
			while ((line = input.readLine()) != null) {
				addSubFileElement(line);
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
	}

	/**
	 * Adds a new subtitle line to the {@code List} of subtitles
	 * 
	 * @param line the subtitle line to add
	 */
	private void addSubFileElement(String line) {
		SubFileElement element = new SubFileElement();
		
		// A Dialogue line needs at least three commas. The leading text keeps everything up to the
		// first comma, and the two times follow. For example "Dialogue: 0,A,B,Default,Hi" gives
		// "Dialogue: 0,", A, B and ",Default,Hi".
		if (line.startsWith("Dialogue:")) {
			int startPos = line.indexOf(",") + 1;
			int endPos = line.indexOf(",", startPos);
			element.setLeadingText(line.substring(0, startPos));
			
			String tmp = line.substring(startPos, endPos);
			element.setStartPos(TimeHelper.calculateTimeMillis(tmp));
			
			startPos = endPos + 1;
			endPos = line.indexOf(",", startPos);
			tmp = line.substring(startPos, endPos);
			element.setEndPos(TimeHelper.calculateTimeMillis(tmp));
			
			// The text keeps its leading comma, which writeFile relies on to separate it from the
			// end time.
			element.setSubtitleText(line.substring(endPos));
			subFileElements.add(element);
		} else {
			// All other lines are kept as invalid with both positions at 0, so writeFile copies
			// them unchanged.
			element.setSubtitleText(line);
			element.setInvalid(true);
			subFileElements.add(element);
		}
		
	}

	/*
	 * (non-Javadoc)
	 * @see net.sourceforge.talrilia.subtitle.ISubtitleHandler#writeFile(java.io.File)
	 */
	@Override
	public void writeFile(File outputFile) {
		BufferedWriter bw = null;
		try {
			// FileWriter and FileReader use the platform default charset, and each line is written
			// with a CRLF ending.
			bw = new BufferedWriter(new FileWriter(outputFile));
			for (SubFileElement sfe : newFileElements) {
				if (!sfe.isInvalid()) {
					bw.write(sfe.getLeadingText()
							+ TimeHelper.getTimeString(sfe.getStartPos())
							+ "," + TimeHelper.getTimeString(sfe.getEndPos())
							+ sfe.getSubtitleText() + "\r\n");
				} else {
					// Invalid elements are written only when both positions are 0, which holds for
					// every line that was not a Dialogue line.
					if (sfe.isInvalid() && sfe.getStartPos() == 0 && sfe.getEndPos() == 0) {
						bw.write(sfe.getSubtitleText() + "\r\n");
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Calculates the new values for all {@code item}s in the {@code List}
	 * {@code subFileElements}.
	 *  
	 * @param elements the project elements
	 */
	@Override
	public void calculateNewValues(List<SubFileElement> elements) {
		List<SubFileElement> newProjectElements = new ArrayList<SubFileElement>();
		for (SubFileElement element : elements) {
			SubFileElement newElement = new SubFileElement();
			// Project positions are scaled by 1000/25, i.e. 40 per unit, and rounded. For example
			// 50 becomes 2000.0 and is stored as 2000.
			double tmpValue = element.getStartPos() * 1000l / 25d;
			newElement.setStartPos(Math.round(tmpValue));
			tmpValue = element.getEndPos() * 1000l / 25d;
			System.out.println("endvalue: " + tmpValue + ", so do we need round? " + Math.round(tmpValue));
			newElement.setEndPos(Math.round(tmpValue));
			newProjectElements.add(newElement);
		}
		
		for (SubFileElement subtitleElement : subFileElements) {
			if (!subtitleElement.isInvalid()) {
				// Uses the same walk as SubFileHandler.calculateNewValues, with the scaled project
				// positions. Lines that are not Dialogue lines are skipped.
				for (int i = newProjectElements.size() - 2; i > -2; i--) {
					SubFileElement projectElement = newProjectElements.get(i + 1);
					SubFileElement previousProjectElement;
					if (i == -1) {
						previousProjectElement = new SubFileElement();
						previousProjectElement.setEndPos(0);
					} else {
						previousProjectElement = newProjectElements.get(i);
					}
					
					if (subtitleElement.getStartPos() > previousProjectElement.getEndPos() && subtitleElement.getStartPos() < projectElement.getStartPos()) {
						// the element has to be removed because it is between 2 scenes
						subtitleElement.setInvalid(true);
					} else if (subtitleElement.getStartPos() >= projectElement.getStartPos() ) {
						// correct the position values
						long subtractValue = projectElement.getStartPos() - previousProjectElement.getEndPos();
						subtitleElement.setStartPos(subtitleElement.getStartPos() - subtractValue);
						subtitleElement.setEndPos(subtitleElement.getEndPos() - subtractValue);
					}
				}
			}
			// Every element, invalid or not, is appended in file order for writeFile.
			newFileElements.add(subtitleElement);
		}			
		
	}

}
