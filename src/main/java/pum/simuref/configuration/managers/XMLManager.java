/*
 * Gives subclasses fresh JAXP parsers and transformers built from the default factories. A
 * configuration failure becomes a printed stack trace and a null return, so callers must check for
 * null.
 */
package pum.simuref.configuration.managers;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * Base of the XML file managers: creates the parser and the writer they use
 * 
 */
public class XMLManager {

	/**
	 * @return a new document builder (null if none can be created)
	 */
	protected static DocumentBuilder createDocumentBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return a transformer that writes a document to a file
	 */
	protected static Transformer createTransformer() {
		try {
			// A transformer made without a stylesheet copies the document unchanged, which is what
			// writing it out needs.
			return TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return null;
		}
	}
}
