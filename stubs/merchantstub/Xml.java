/*
 * Part of the stand-in for the merchant web service (see MerchantServer): builds the body of an
 * operation's result (elements with escaped text, no whitespace between tags) and reads and changes
 * the in-memory data (the DOM of stubs/merchant-data.xml).
 */
package merchantstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xml {

    private final StringBuilder sb = new StringBuilder();

    /** Appends <name>value</name>, the value escaped; null is written as empty. */
    public Xml el(String name, Object value) {
        sb.append('<').append(name).append('>');
        sb.append(esc(value == null ? "" : value.toString()));
        sb.append("</").append(name).append('>');
        return this;
    }

    /** Opens a nesting element; close it with close(name). */
    public Xml open(String name) {
        sb.append('<').append(name).append('>');
        return this;
    }

    public Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    /** Appends one el(child name, child text) for every child element of source (the data's rows). */
    public Xml copy(Element source) {
        for (Element c : children(source, null)) {
            el(c.getTagName(), c.getTextContent().trim());
        }
        return this;
    }

    /** Appends source's child elements inside <name>...</name>. */
    public Xml copyAs(String name, Element source) {
        return open(name).copy(source).close(name);
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    public static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(ch);
            }
        }
        return out.toString();
    }

    // ---- the data (DOM) ----

    /** Direct child elements of parent named tag (all of them when tag is null). */
    public static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        if (parent == null) {
            return list;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** First direct child element named tag, or null. */
    public static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Trimmed text of the first direct child named tag; "" when there is none. */
    public static String text(Element parent, String tag) {
        Element c = child(parent, tag);
        return c == null ? "" : c.getTextContent().trim();
    }

    /** Sets the text of the direct child named tag, creating the child when missing. */
    public static void set(Element parent, String tag, String value) {
        Element c = child(parent, tag);
        if (c == null) {
            c = add(parent, tag);
        }
        c.setTextContent(value);
    }

    /** Appends a new child element named tag (a new row) and returns it. */
    public static Element add(Element parent, String tag) {
        Element c = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(c);
        return c;
    }

    /** First element named tag under scope (any depth) whose attribute attr equals value, or null. */
    public static Element find(Element scope, String tag, String attr, String value) {
        if (scope == null || value == null) {
            return null;
        }
        NodeList nl = scope.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            if (value.equals(e.getAttribute(attr))) {
                return e;
            }
        }
        return null;
    }

    /** Elements named tag under scope, any depth. */
    public static List<Element> all(Element scope, String tag) {
        List<Element> list = new ArrayList<>();
        if (scope != null) {
            NodeList nl = scope.getElementsByTagName(tag);
            for (int i = 0; i < nl.getLength(); i++) {
                list.add((Element) nl.item(i));
            }
        }
        return list;
    }

    /** Today as yyyyMMdd, the app's date form. */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** yyyyMMdd as MM/dd/yyyy; anything else as it is. */
    public static String readable(String date) {
        return date.length() == 8 ? date.substring(4, 6) + "/" + date.substring(6) + "/" + date.substring(0, 4) : date;
    }
}
