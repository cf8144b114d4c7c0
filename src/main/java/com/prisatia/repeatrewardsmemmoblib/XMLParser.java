package com.prisatia.repeatrewardsmemmoblib;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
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

	/** The reply as a DOM; text that is not XML (a connection error) gives an empty Document. */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// errors become exceptions only, without printing
			db.setErrorHandler(new DefaultHandler());
			try {
				return db.parse(new InputSource(new StringReader(xml)));
			} catch (Exception e) {
				return db.newDocument();
			}
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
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
