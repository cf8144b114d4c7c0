package com.prisatia.repeatrewardsmemmoblib;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the web service's replies. Parsing is namespace-unaware, so getElementsByTagName finds
 * the reply's unprefixed elements by their names as written.
 */
public class XMLParser {

	public XMLParser() {
	}

	/**
	 * The reply as a DOM; text that is not XML (a connection error) gives an empty Document.
	 * Whitespace between tags is dropped, so the children of a result element are its elements.
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// errors become exceptions only, without printing
			db.setErrorHandler(new DefaultHandler());
			try {
				Document doc = db.parse(new InputSource(new StringReader(xml)));
				dropWhitespace(doc.getDocumentElement());
				return doc;
			} catch (Exception e) {
				return db.newDocument();
			}
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Removes whitespace-only text that stands beside other nodes, as an indented reply has it. */
	private static void dropWhitespace(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; ) {
			Node next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()
					&& (next != null || n.getPreviousSibling() != null)) {
				parent.removeChild(n);
			} else {
				dropWhitespace(n);
			}
			n = next;
		}
	}

	/** Text of the first descendant of item named tagName, "" when there is none. */
	public String getValue(Element item, String tagName) {
		NodeList n = item.getElementsByTagName(tagName);
		if (n.getLength() == 0) {
			return "";
		}
		String text = n.item(0).getTextContent();
		return text == null ? "" : text;
	}
}
