/*
 * Asks the mapping API about the project selected in the workbench and shows the answers in an
 * information dialog, also printing them to standard output. It collects the project's first
 * mapped model, the project mapped to that model's root element, the projects mapped to the model,
 * and the two has-mapping flags of the project's configuration. The model is loaded only when the
 * project maps to one; otherwise the root lookup is skipped and reported as null.
 */
package pum.simuref.configuration.example;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.managers.ConfigurationManager;
import pum.simuref.configuration.managers.MappingManager;

/**
 * The example caller of the mapping API: shows what it answers for the
 * project selected in the Project Explorer
 * 
 */
public class ShowMappingHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		MappingManager manager = MappingManager.getInstance();
		IProject project = manager.getActualProject();
		String model = manager.getModelPathStringForJavaProject();
		// Stays null when the project has no model, and the message then shows null for it.
		String mappedProject = null;
		if (model != null) {
			// load the model the way an EMF editor of the workspace does
			EObject root = new ResourceSetImpl().getResource(URI.createPlatformResourceURI(model, true), true)
					.getContents().get(0);
			mappedProject = manager.getJavaProjectNameForEmfElement(root);
		}
		// The configuration is loaded from the project's mapping file on first use; later runs
		// reuse the cached one.
		Configuration configuration = ConfigurationManager.getConfiguration(project);

		String answers = "Selected project: " + project.getName() + "\nFirst model of the project: " + model
				+ "\nProject of the model's root element: " + mappedProject + "\nProjects mapped to the model: "
				+ configuration.getMappedProjects(model) + "\nHas model to code mappings: "
				+ configuration.hasModelToCodeMapping() + "\nHas code to model mappings: "
				+ configuration.hasCodeToModelMapping();
		System.out.println(answers);
		// The dialog is parented on the shell that was active for this command event.
		MessageDialog.openInformation(HandlerUtil.getActiveShell(event), "EMF Mapping", answers);
		return null;
	}
}
