/*
 * Round-trips a Configuration through the mapping file in a temporary project folder. Before
 * saving, a project without a file loads as null rather than as an empty configuration. After
 * saving, both lists load back in order, with each pair's model and project intact.
 */
package pum.simuref.configuration.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.core.Mapping;

class XMLProjectFileManagerTest {

  @TempDir
  Path folder;

  @Test
  void savedConfigurationLoadsBackAndAProjectWithoutFileHasNone() {
    IProject project = mock(IProject.class);
    // The file is both written and read under this location.
    when(project.getLocationURI()).thenReturn(URIUtil.toURI(folder.toString()));
    assertNull(XMLProjectFileManager.loadConfiguration(project));

    Configuration saved = new Configuration(project);
    saved.setMappedModelFiles(new ArrayList<String>(List.of("p/a.ecore", "p/b.ecore")));
    saved.setMappingListModelFileToProject(new ArrayList<Mapping>(List.of(new Mapping("p/a.ecore", "q"))));
    // The return value is not checked; the reload below shows that the write took place.
    XMLProjectFileManager.saveConfiguration(saved);

    Configuration loaded = XMLProjectFileManager.loadConfiguration(project);
    assertEquals(List.of("p/a.ecore", "p/b.ecore"), loaded.getMappedModelFiles());
    assertEquals(1, loaded.getMappingListModelFileToProject().size());
    // The model path and project name come back in their own fields, not swapped.
    assertEquals("p/a.ecore", loaded.getMappingListModelFileToProject().get(0).getPathModelFile());
    assertEquals("q", loaded.getMappingListModelFileToProject().get(0).getPathProjectFolder());
  }
}
