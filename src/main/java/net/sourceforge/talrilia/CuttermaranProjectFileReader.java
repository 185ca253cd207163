package net.sourceforge.talrilia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sourceforge.talrilia.subtitle.SubFileElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the cut list of a Cuttermaran project file (.cpf). Each
 * {@code CutElements} node is one kept part of the video, with its
 * start and end frame.
 * 
 *
 */
public class CuttermaranProjectFileReader {

	/** Node for one kept part of the video */
	private static final String NODE_CUT_ELEMENTS = "CutElements";
	/** Attribute for the first frame of the part */
	private static final String ATTRIBUTE_START_POSITION = "StartPosition";
	/** Attribute for the last frame of the part */
	private static final String ATTRIBUTE_END_POSITION = "EndPosition";

	/** File object to read */
	private File projectFile;
	/** List of the kept parts in file order */
	private List<SubFileElement> projectElements = new ArrayList<SubFileElement>();

	/**
	 * Constructor, which reads the given project file.
	 * 
	 * @param file the Cuttermaran project file
	 */
	public CuttermaranProjectFileReader(File file) {
		this.projectFile = file;
		readFile();
	}

	/**
	 * Reads the project file and adds one element per
	 * {@code CutElements} node to the projectElements List.
	 */
	private void readFile() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// The project file never needs a DTD; refuse one to avoid external entities.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(projectFile);

			NodeList list = document.getElementsByTagName(NODE_CUT_ELEMENTS);
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				long startPos = Long.parseLong(element.getAttribute(ATTRIBUTE_START_POSITION));
				long endPos = Long.parseLong(element.getAttribute(ATTRIBUTE_END_POSITION));
				projectElements.add(new SubFileElement("", startPos, endPos));
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException sxe) {
			sxe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Gets the kept parts of the video, in file order.
	 * 
	 * @return the list of project elements
	 */
	public List<SubFileElement> getProjectElements() {
		return projectElements;
	}

}
