package pum.simuref.configuration.managers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.core.Mapping;

/**
 * XML File Manager that saves and loads XML files for configuration matters
 * 
 */
public class XMLProjectFileManager extends XMLManager {

	// the configuration file
	private static final String MAP_CONFIG = ".emfmappings.xml";
	// XML related
	private static final String CONFIGURATOR_TAG = "mappingConfiguration";

	/**
	 * Saves a complete configuration of a Java project to an XML file
	 * 
	 * @param configuration
	 * @return true if the file was written
	 */
	public static boolean saveConfiguration(Configuration configuration) {
		// Without a builder nothing is written and false is returned.
		DocumentBuilder builder = createDocumentBuilder();
		if (builder != null) {
			Document doc = builder.newDocument();
			Element root = doc.createElement(CONFIGURATOR_TAG);
			doc.appendChild(root);

			// Plain model files are written before the model/code pairs. Loading reads each tag by
			// name, so this order is not relied on.
			for (String mappedModel : configuration.getMappedModelFiles()) {
				Element mappingEntry = doc.createElement("mappingProjectToModel");
				mappingEntry.setTextContent(mappedModel);
				root.appendChild(mappingEntry);
			}

			for (Mapping m : configuration.getMappingListModelFileToProject()) {
				Element mappingEntry = doc.createElement("mappingModelToProject");
				Element sourceEntry = doc.createElement("model");
				Element targetEntry = doc.createElement("code");
				sourceEntry.setTextContent(m.getPathModelFile());
				targetEntry.setTextContent(m.getPathProjectFolder());
				// Model before code; loading takes the first model and first code child of each
				// entry.
				mappingEntry.appendChild(sourceEntry);
				mappingEntry.appendChild(targetEntry);
				root.appendChild(mappingEntry);
			}

			Transformer transformer = createTransformer();
			DOMSource source = new DOMSource(doc);

			// The <code>.emfmappings.xml</code> will be written to the root
			// folder of the project
			URI uri = configuration.getProject().getLocationURI();
			// The target is the location URI text plus the file name, e.g.
			// "file:/ws/proj/.emfmappings.xml".
			StreamResult result = new StreamResult(uri + "/" + MAP_CONFIG);

			try {
				// A failed write is printed and reported to the caller as false.
				transformer.transform(source, result);
				return true;
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Creates an configuration out of the standard configuration file
	 * (./.emfmappings.xml) in the project folder.
	 * 
	 * @return Instance of Configuration (null if the configuration file does
	 *         not exist)
	 * 
	 */
	public static Configuration loadConfiguration(IProject project) {

		// no configuration without a configuration file
		if (!configurationFileExists(project)) {
			// Null only when the file is absent. A file that cannot be read or parsed throws, so
			// its mappings are never taken for empty and overwritten.
			return null;
		}

		Configuration configuration = new Configuration(project);
		DocumentBuilder builder = createDocumentBuilder();
		if (builder != null) {

			Document doc = null;

			try {
				URI uri = project.getLocationURI();
				doc = builder.parse(uri + "/" + MAP_CONFIG);
			} catch (SAXException e) {
				throw new IllegalStateException(e);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}

			if (doc != null) {
				Element root = doc.getDocumentElement();

				/* Creates the list representing the code to model mappings */
				NodeList entryListC2M = root.getElementsByTagName("mappingProjectToModel");
				ArrayList<String> mappedModelFiles = new ArrayList<String>();
				for (int i = 0; i < entryListC2M.getLength(); i++) {
					Element entry = (Element) entryListC2M.item(i);
					mappedModelFiles.add(entry.getTextContent());
				}
				configuration.setMappedModelFiles(mappedModelFiles);

				/* Creates the list containing the model to code mappings */
				NodeList entryListM2C = root.getElementsByTagName("mappingModelToProject");
				ArrayList<Mapping> mappingModelFileProject = new ArrayList<Mapping>();
				for (int i = 0; i < entryListM2C.getLength(); i++) {
					Element entry = (Element) entryListM2C.item(i);

					NodeList nodeListSource = entry.getElementsByTagName("model");
					NodeList nodeListTarget = entry.getElementsByTagName("code");
					// Each entry needs both a model and a code child, otherwise item(0) is null
					// and this throws.
					Mapping m = new Mapping(nodeListSource.item(0).getTextContent(), nodeListTarget.item(0)
							.getTextContent());
					mappingModelFileProject.add(m);
				}

				configuration.setMappingListModelFileToProject(mappingModelFileProject);

				return configuration;
			}
		}
		// Reached when no builder was obtained: an empty configuration for the
		// project.
		return configuration;
	}

	private static boolean configurationFileExists(IProject project) {
		URI uri = project.getLocationURI();
		// This uses the decoded URI path while load and save use the full URI string; both must
		// name the same file.
		String path = uri.getPath() + "/" + MAP_CONFIG;
		File file = new File(path);
		return file.exists();
	}
}
