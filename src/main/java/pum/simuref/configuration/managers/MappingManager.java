package pum.simuref.configuration.managers;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.core.Mapping;

/**
 * @description An interface for retrieving mapping information and accessing
 *              the internal project for a given Java Project via instance
 *              properties
 * 
 */
public class MappingManager {

  private static MappingManager singleton = null;

  private MappingManager() {
  }

  // global access point
  public synchronized static MappingManager getInstance() {

    // singleton instance
    if (singleton == null) {
      // Created on first use; the synchronized accessor keeps concurrent first calls from creating
      // two instances.
      singleton = new MappingManager();
    }
    return singleton;
  }

  /**
   * Gets the first mapped path of an Ecore model to a Java project by accessing
   * the internal configuration of the current project
   * 
   * @return path of the ecore model of the current project
   */
  public String getModelPathStringForJavaProject() {
    IProject project = ProjectManager.getActualProject();
    Configuration config = ConfigurationManager.getConfiguration(project);
    ArrayList<String> result = config.getMappedModelFiles();
    // Only the first mapped model file is returned; null when none is mapped.
    if (!result.isEmpty()) {
      return result.get(0);
    }
    return null;
  }

  /**
   * Gets the mapped Java projects for a given EMF element
   * 
   * @param eObject
   *          an element of the mapped EMF model
   * @return path of the project mapped to the model
   */
  public String getJavaProjectNameForEmfElement(EObject eObject) {
    // Only models loaded through a "platform" URI are looked up; any other scheme returns null.
    if (eObject.eResource().getURI().scheme().equals("platform")) {
      // eclipse workspace path
      IProject project = ProjectManager.getActualProject();
      Configuration config = ConfigurationManager.getConfiguration(project);
      ArrayList<Mapping> mappings = config.getMappingListModelFileToProject();
      ArrayList<String> result = new ArrayList<String>();

      // get Path of eclipse platform
      String pathEObject = eObject.eResource().getURI().path().replace("/resource/", "");
      if (!mappings.isEmpty()) {
        for (Mapping m : mappings) {
          // Exact string comparison, so the stored model path must have the same form as the
          // stripped URI path.
          if (m.getPathModelFile().equals(pathEObject)) {
            result.add(m.getPathProjectFolder());
          }
        }
      }
      // take the first mapped project
      if (!result.isEmpty()) {
        return result.get(0);
      }
    }
    return null;
  }

  /**
   * Returns the Java project for the currently active selection in the Eclipse
   * workspace
   * 
   * @return IProject reference of the current workspace
   */
  public IProject getActualProject() {
    return ProjectManager.getActualProject();
  }

}
