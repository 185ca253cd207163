package net.sourceforge.talrilia.config;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility to manage the {@code talrilia.xml} config file in the user's
 * home directory and read and write the configuration values.
 * 
 * 
 */
public class ConfigHelper {

	/** Main node marker */
	private static final String MAIN_NODE = "Talrilia";
	/** Node for the last used project directory */
	private static final String NODE_LAST_PROJECT_DIR = "lastProjectDir";
	/** Attribute for the directory path */
	private static final String ATTRIBUTE_PATH = "path";

	/** Node for the last used screen position */
	private static final String NODE_LAST_SCREEN_POSITION = "lastScreenPos";
	/** Attribute for the screen position relative X */
	private static final String ATTRIBUTE_POS_X = "posX";
	/** Attribute for the screen position relative Y */
	private static final String ATTRIBUTE_POS_Y = "posY";

	/** Java File object for the config file */
	private File configFile = new File(System.getProperty("user.home"), "talrilia.xml");

	private DocumentBuilder builder;
	private Document configDocument;

	/** Configuration object */
	private TalriliaConfig config = new TalriliaConfig();

	/**
	 * If the parser cannot be configured, builder and configDocument stay null, and saveConfig
	 * then writes nothing. A missing file is created empty and paired with a new empty document,
	 * so config keeps its defaults.
	 */
	public ConfigHelper() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// The config file never needs a DTD; refuse one to avoid external entities.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			if (!configFile.exists()) {
				// Create it if it does not exist.
				try {
					configFile.createNewFile();
					configDocument = builder.newDocument();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				readConfig();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the config file and stores all read settings in the
	 * TalriliaConfig object.
	 * 
	 * @see {@link TalriliaConfig}
	 */
	private void readConfig() {
		try {
			// On a parse failure, such as the empty file left when a run ended before saving, config
			// keeps its defaults and a new document is started, so later saves rewrite the file.
			configDocument = builder.parse(configFile);

			// Get the main node to access the parameters.
			Node node = configDocument.getFirstChild();
			// Check whether we have the correct root node.
			if (MAIN_NODE.equals(node.getNodeName())) {
				// Only reached when the root is the document's first child. A comment or
				// processing instruction before the root means no setting is read.
				NodeList childNodeList = node.getChildNodes();
				// Children are scanned in file order, so a repeated node overwrites the earlier
				// values and the last one wins.
				for (int i = 0; i < childNodeList.getLength(); i++) {
					Node childNode = childNodeList.item(i);
					if (NODE_LAST_SCREEN_POSITION.equals(childNode.getNodeName())) {
						NamedNodeMap attributeMap = childNode.getAttributes();
						Node posX = attributeMap.getNamedItem(ATTRIBUTE_POS_X);
						Node posY = attributeMap.getNamedItem(ATTRIBUTE_POS_Y);
						// Both attributes must be present and hold integers; for example
						// posX="120" posY="80" gives Point(120, 80).
						if (posX != null && posY != null) {
							int x = Integer.parseInt(posX.getNodeValue());
							int y = Integer.parseInt(posY.getNodeValue());
							config.setLastScreenPosition(new Point(x, y));
						}
					} else if (NODE_LAST_PROJECT_DIR.equals(childNode.getNodeName())) {
						NamedNodeMap attributeMap = childNode.getAttributes();
						Node path = attributeMap.getNamedItem(ATTRIBUTE_PATH);
						if (path != null) {
							config.setLastProjectDir(path.getNodeValue());
						}
					}
				}
			}
		} catch (SAXException sxe) {
			sxe.printStackTrace();
			configDocument = builder.newDocument();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Saves the given TalriliaConfig object attributes into the
	 * config file. Overrides already existing fields.
	 * 
	 * @param config the config object, from which the values should
	 * be persisted.
	 * @see {@link TalriliaConfig}
	 */
	public void saveConfig(TalriliaConfig config) {
		// The DOM is filled from the argument, not from the object returned by getConfig.
		updateValues(config);

		if (this.configDocument != null) {
			OutputFormat format = new OutputFormat(configDocument);
			format.setEncoding("UTF-8");
			format.setIndenting(true);
			// The whole file is rewritten as UTF-8 with four-space indentation.
			format.setIndent(4);
			
			try (FileOutputStream output = new FileOutputStream(this.configFile)) {
				XMLSerializer serializer = new XMLSerializer(output, format);
				serializer.serialize(this.configDocument);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Updates all values in the DOM document.
	 * 
	 * @param config the config object, from which the values
	 * should be persisted.
	 */
	private void updateValues(TalriliaConfig config) {
		if (configDocument == null) {
			return;
		}
		Element element;
		NodeList list = configDocument.getElementsByTagName(MAIN_NODE);
		if (list.getLength() == 0) {
			// We do not have the main node yet. Create it.
			element = configDocument.createElement(MAIN_NODE);
			configDocument.appendChild(element);
		}
		// getElementsByTagName returns a live list, so after appendChild it already holds the
		// newly created root.
		element = (Element) list.item(0);
		
		// Save the last used project directory.
		list = element.getElementsByTagName(NODE_LAST_PROJECT_DIR);
		Element child;
		// The search covers all descendants of the root. Only the first match is updated, and any
		// later duplicates keep their old values.
		if (list.getLength() == 0) {
			child = configDocument.createElement(NODE_LAST_PROJECT_DIR);
			element.appendChild(child);
		} else {
			child = (Element) list.item(0);
		}
		child.setAttribute(ATTRIBUTE_PATH, config.getLastProjectDir());
		
		// Save last screen position of the UI.
		list = element.getElementsByTagName(NODE_LAST_SCREEN_POSITION);
		if (list.getLength() == 0) {
			child = configDocument.createElement(NODE_LAST_SCREEN_POSITION);
			element.appendChild(child);
		} else {
			child = (Element) list.item(0);
		}
		// getLastScreenPosition must return a non-null Point here.
		child.setAttribute(ATTRIBUTE_POS_X, Integer.toString(config.getLastScreenPosition().x));
		child.setAttribute(ATTRIBUTE_POS_Y, Integer.toString(config.getLastScreenPosition().y));
	}

	/**
	 * Gets the TalriliaConfig object, which holds all the configuration
	 * attributes read from the config file.
	 * 
	 * @return the TalriliaConfig object
	 */
	public TalriliaConfig getConfig() {
		return config;
	}

}
