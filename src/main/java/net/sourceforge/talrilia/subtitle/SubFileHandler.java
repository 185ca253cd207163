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

/**
 * This class represents a {@code File} handler for the .sub
 * subtitle files.
 * 
 *
 */
public class SubFileHandler implements ISubtitleHandler {

	/** File object to handle */
	private File subFile;
	/** List of subtitle entries */
	private List<SubFileElement> subFileElements = new ArrayList<SubFileElement>();

	/**
	 * Constructor, which accepts a .sub file as parameter.
	 * 
	 * @param file the file to handle
	 */
	public SubFileHandler(File file) {
		this.subFile = file;
		readFile();
	}

	/**
	 * Reads the .sub file and inserts each subtitle line
	 * into the subFileElements List.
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
	 * Adds a new subtitle object to the List subFileElements
	 * 
	 * @param line the subtitle text line to add
	 */
	private void addSubFileElement(String line) {
		SubFileElement element = new SubFileElement();
		// Expects "{start}{end}text" with integer start and end; for example "{100}{250}Hello"
		// gives 100, 250 and "Hello". Other lines are only printed and are not written back.
		if (line.startsWith("{")) {
			int startPos = 1;
			int endPos = line.indexOf("}");
			String tmp = line.substring(startPos, endPos);
			element.setStartPos(Long.parseLong(tmp));
			// Skips the "}{" between the two numbers.
			startPos = endPos + 2;
			endPos = line.indexOf("}", startPos);
			tmp = line.substring(startPos, endPos);
			element.setEndPos(Long.parseLong(tmp));
			element.setSubtitleText(line.substring(endPos + 1));
			subFileElements.add(element);
		} else {
			System.out.println("Wrong line format '" + line + "'.");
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
			bw = new BufferedWriter(new FileWriter(outputFile));
			// Elements marked invalid by calculateNewValues are left out. Each line ends with
			// CRLF.
			for (SubFileElement sfe : subFileElements) {
				if (!sfe.isInvalid()) {
					bw.write("{" + sfe.getStartPos() + "}" + "{" + sfe.getEndPos()
							+ "}" + sfe.getSubtitleText() + "\r\n");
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

	/*
	 * (non-Javadoc)
	 * @see net.sourceforge.talrilia.subtitle.ISubtitleHandler#calculateNewValues(java.util.List)
	 */
	@Override
	public void calculateNewValues(List<SubFileElement> elements) {
		for (SubFileElement subtitleElement : subFileElements) {
			// Walks the project elements from last to first, pairing each with the one before it,
			// or with an end of 0 for the first. A subtitle start inside the gap is marked
			// invalid. A start at or after the element's start moves back by the gap, and the
			// moves add up. With elements 100-200 and 300-400, a start of 350 becomes 250 and then
			// 150, and a start of 250 is invalid. The elements must be ascending and
			// non-overlapping. Only the start is tested, and the end moves by the same amount. An
			// empty list changes nothing.
			for (int i = elements.size() - 2; i > -2; i--) {
				SubFileElement projectElement = elements.get(i + 1);
				SubFileElement previousProjectElement;
				if (i == -1) {
					previousProjectElement = new SubFileElement();
					previousProjectElement.setEndPos(0);
				} else {
					previousProjectElement = elements.get(i);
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
		
	}

}
