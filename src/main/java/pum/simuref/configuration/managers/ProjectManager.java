/*
 * Resolves the project the user works on, either from the workbench selection or from a property
 * page's element. It goes through Eclipse's adapter mechanism, so resources and adaptable tree
 * items alike lead to their project.
 */
package pum.simuref.configuration.managers;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * @description Finds the project that the user works on
 * 
 */
public class ProjectManager {

  /**
   * @return the project of the current selection in the active workbench
   *         window (null if the selection holds no resource)
   */
  public static IProject getActualProject() {
    ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
        .getSelection();
    // Only the first element of a structured selection counts; other selection kinds, such as
    // text, give null.
    if (selection instanceof IStructuredSelection) {
      IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
      if (resource != null) {
        return resource.getProject();
      }
    }
    return null;
  }

  /**
   * @return the project that the property page was opened on
   */
  public static IProject getActualProjectForPropertyPage(PropertyPage page) {
    // Null when the page element does not adapt to a project.
    return Adapters.adapt(page.getElement(), IProject.class);
  }

}
