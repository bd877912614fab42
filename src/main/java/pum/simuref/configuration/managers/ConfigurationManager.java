/*
 * Caches one Configuration per project in a static map. On first request the map is filled from
 * the project's mapping file or, when there is none, with an empty Configuration. Every other
 * method goes through getConfiguration, so setters and getters act on the same cached object that
 * saveConfiguration later writes. Nothing shown here removes entries, so once a project is cached
 * its file is not read again.
 */
package pum.simuref.configuration.managers;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IProject;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.core.Mapping;

/**
 * @description Keeps the configuration of each project, loaded once from its
 *              mapping file, and saves it back
 * 
 */
public class ConfigurationManager {

  // the loaded configurations of the projects
  private static HashMap<IProject, Configuration> configurations = new HashMap<IProject, Configuration>();

  /**
   * Never instantiated: all state and methods are static.
   */
  private ConfigurationManager() {
  }

  /**
   * @return the configuration of the project, loaded from its mapping file on
   *         first use (empty if the project has none)
   */
  public static Configuration getConfiguration(IProject project) {
    Configuration configuration = configurations.get(project);
    if (configuration == null) {
      configuration = XMLProjectFileManager.loadConfiguration(project);
      // A null from the loader means the project has no mapping file; the empty Configuration is
      // cached instead, so the file is not looked for again.
      if (configuration == null) {
        configuration = new Configuration(project);
      }
      configurations.put(project, configuration);
    }
    return configuration;
  }

  /**
   * Puts both mapping lists into the configuration of the project
   */
  public static void setConfiguration(IProject project, ArrayList<Mapping> modelProjectMappings,
      ArrayList<String> mappedModels) {
    // Fetching first guarantees a cached entry, so both lists land in the object that
    // saveConfiguration writes.
    Configuration configuration = getConfiguration(project);
    configuration.setMappingListModelFileToProject(modelProjectMappings);
    configuration.setMappedModelFiles(mappedModels);
  }

  /**
   * Writes the configuration of the project to its mapping file
   * 
   * @return true if the file was written
   */
  public static boolean saveConfiguration(IProject project) {
    // Saves whatever is cached, loading it first if this project was never asked for.
    return XMLProjectFileManager.saveConfiguration(getConfiguration(project));
  }

  public static ArrayList<Mapping> getModelProjectMappings(IProject project) {
    return getConfiguration(project).getMappingListModelFileToProject();
  }

  public static ArrayList<String> getMappedModels(IProject project) {
    return getConfiguration(project).getMappedModelFiles();
  }

}
