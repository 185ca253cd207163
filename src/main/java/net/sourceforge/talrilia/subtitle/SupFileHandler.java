package net.sourceforge.talrilia.subtitle;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a {@code File} handler for the .sup
 * subtitle files.
 * 
 *
 */
public class SupFileHandler implements ISubtitleHandler {

	private File supFile;
	private List<SubFileElement> subFileElements = new ArrayList<SubFileElement>();
	
	public static void main(String[] args) {
		new SupFileHandler(new File("20111211 2010 - RTL Television - Nachts im Museum 2.sup"));
	}
	
	/**
	 * Initializes the {@code File} handler for {@code file} and reads
	 * the {@code file}.
	 * 
	 * @param file
	 */
	public SupFileHandler(File file) {
		supFile = file;
		readFile();
	}

	/**
	 * Scans the subtitle file for "SP" markers and prints the position,
	 * time stamp and length found after each marker.
	 */
	private void readFile() {
		BufferedInputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(supFile));
			// parse file for identifier "SP"
			int pos = 0;
			// Scans byte by byte for the two-byte marker "SP". pos counts the bytes read so far.
			while (input.available() > 0) {
				char first = (char) input.read();
				pos++;
				if (first != 'S') continue;
				char second = (char) input.read();
				pos++;
				if (second != 'P') continue;
				
				// Counts the eight bytes read for the time stamp below.
				pos += 8;
				long date = ((input.read() & 0xffL)    )
						  + ((input.read() & 0xffL) << 8 )
						  + ((input.read() & 0xffL) << 16)
						  + ((input.read() & 0xffL) << 24)
						  + ((input.read() & 0xffL) << 32)
						  + ((input.read() & 0xffL) << 40)
						  + ((input.read() & 0xffL) << 48)
						  + ((input.read() & 0xffL) << 56);
				// Two-byte big-endian length; for example bytes 0x01 0x2C give 300.
				int length = ((input.read() & 0xff) << 8)
						  + (input.read() & 0xff);
				pos += 2;
				SimpleDateFormat sdf = new SimpleDateFormat();
				// Subtracting the 12 bytes consumed since the marker start gives the offset of the
				// 'S', so a marker at offset 0 is printed as Pos: 0.
				System.out.println("Pos: " + (pos - 12) + " " + first + second + " " + sdf.format(new Date(date)) + " length: " + length + "\t");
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
	 * Creates a subtitle element for the given line; the element is
	 * not stored.
	 * 
	 * @param line the subtitle line
	 */
	private void addSubFileElement(String line) {
		@SuppressWarnings("unused")
		SubFileElement element = new SubFileElement();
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
			for (SubFileElement sfe : subFileElements) {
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
	 * Does nothing for .sup files.
	 *  
	 * @param elements the project elements
	 */
	@Override
	public void calculateNewValues(List<SubFileElement> elements) {

		
	}

}
