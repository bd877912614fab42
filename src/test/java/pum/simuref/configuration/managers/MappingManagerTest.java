/*
 * Drives MappingManager against a mocked workbench and a mocked project whose location is a
 * temporary folder holding a mapping file. Each test starts with that project selected, so the
 * manager finds it through the selection and reads the file from its location. PlatformUI is
 * mocked statically per test and must be closed afterwards, since Mockito refuses a second static
 * mock of the same class on one thread.
 */
package pum.simuref.configuration.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class MappingManagerTest {

  @TempDir
  Path folder;

  private MockedStatic<PlatformUI> platformUI;
  /**
   * Deep stubs let the whole chain from workbench window to selection be stubbed in one call.
   */
  private IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
  private IProject project = mock(IProject.class);

  @BeforeEach
  void selectProject() throws Exception {
    // The mapping file is read from under this location, so the project resolves to the temporary
    // folder.
    when(project.getLocationURI()).thenReturn(URIUtil.toURI(folder.toString()));
    // The selected project is adapted to a resource and then asked for its project; an unstubbed
    // mock would answer null here.
    when(project.getProject()).thenReturn(project);
    platformUI = mockStatic(PlatformUI.class);
    platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
    select(project);
    // Two code-to-model entries and three model-to-code pairs, with model.ecore mapped twice so
    // that only the first match counts.
    Files.writeString(folder.resolve(".emfmappings.xml"), "<mappingConfiguration>"
        + "<mappingProjectToModel>p/first.ecore</mappingProjectToModel>"
        + "<mappingProjectToModel>p/second.ecore</mappingProjectToModel>"
        + "<mappingModelToProject><model>p/other.ecore</model><code>r</code></mappingModelToProject>"
        + "<mappingModelToProject><model>p/model.ecore</model><code>q</code></mappingModelToProject>"
        + "<mappingModelToProject><model>p/model.ecore</model><code>s</code></mappingModelToProject>"
        + "</mappingConfiguration>");
  }

  @AfterEach
  void close() {
    platformUI.close();
  }

  /**
   * Replaces what the selection service answers, letting a test switch to another project.
   */
  private void select(Object element) {
    when(workbench.getActiveWorkbenchWindow().getSelectionService().getSelection())
        .thenReturn(new StructuredSelection(element));
  }

  /**
   * Wraps an empty EPackage in a resource with the given URI, so the cases differ only in that
   * URI.
   */
  private static EObject elementOf(URI uri) {
    EObject element = EcoreFactory.eINSTANCE.createEPackage();
    new ResourceImpl(uri).getContents().add(element);
    return element;
  }

  @Test
  void firstModelOfTheSelectedProject() {
    // first.ecore precedes second.ecore in the file, so it is the answer.
    assertEquals("p/first.ecore", MappingManager.getInstance().getModelPathStringForJavaProject());

    IProject unmapped = mock(IProject.class);
    // A location without a mapping file gives a project with no models, so the answer is null.
    when(unmapped.getLocationURI()).thenReturn(URIUtil.toURI(folder.resolve("none").toString()));
    when(unmapped.getProject()).thenReturn(unmapped);
    select(unmapped);
    assertNull(MappingManager.getInstance().getModelPathStringForJavaProject());
  }

  @Test
  void firstProjectMappedToTheModelOfAnElement() {
    MappingManager manager = MappingManager.getInstance();
    // model.ecore maps to q and then to s; only q, the first, comes back.
    assertEquals("q", manager.getJavaProjectNameForEmfElement(
        elementOf(URI.createPlatformResourceURI("p/model.ecore", true))));
    assertNull(manager.getJavaProjectNameForEmfElement(
        elementOf(URI.createPlatformResourceURI("p/unmapped.ecore", true))));
    // The same path as a file URI instead of a platform resource URI matches no mapping.
    assertNull(manager.getJavaProjectNameForEmfElement(elementOf(URI.createFileURI(folder + "/p/model.ecore"))));
  }

  @Test
  void actualProjectIsThatOfTheSelectedResource() {
    // A selected file leads to its project through getProject.
    IFile file = mock(IFile.class);
    when(file.getProject()).thenReturn(project);
    select(file);
    assertSame(project, MappingManager.getInstance().getActualProject());

    // An adaptable element that is not itself a resource is reached through its IResource adapter.
    IAdaptable element = mock(IAdaptable.class);
    when(element.getAdapter(IResource.class)).thenReturn(file);
    select(element);
    assertSame(project, MappingManager.getInstance().getActualProject());
  }
}
