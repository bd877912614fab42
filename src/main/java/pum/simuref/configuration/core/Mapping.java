package pum.simuref.configuration.core;

/**
 * @description Simple POJO Class to map Java projects to EMF models
 * 
 */
public class Mapping {
  private String pathProjectFolder;
  private String pathModelFile;

  /**
   * The model path comes first, the opposite of the field order. Swapped string arguments still
   * compile.
   */
  public Mapping(String pathModelFile, String pathProjectFolder) {
    this.pathProjectFolder = pathProjectFolder;
    this.pathModelFile = pathModelFile;
  }

  public String getPathProjectFolder() {
    return pathProjectFolder;
  }

  public String getPathModelFile() {
    return pathModelFile;
  }

}
