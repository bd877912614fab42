/*
 * Exercises the MappingConfiguration property page in a real SWT shell. Each test builds the page
 * on a mocked project whose location is a temporary folder, then flattens its controls into a list
 * in tree order, finding tables and buttons by position and label. Workspace pick dialogs are
 * replaced by mocked constructions that answer OK with prepared resources, so clicks add rows
 * without user input. The tests cover filling both tables from the mapping file, adding and
 * removing rows in each table, and storing them with OK and Apply.
 */
package pum.simuref.configuration.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

import pum.simuref.configuration.core.Configuration;
import pum.simuref.configuration.managers.XMLProjectFileManager;

class MappingConfigurationTest {

	@TempDir
	Path folder;

	private Shell shell;
	private IProject project = mock(IProject.class);
	private List<Control> controls = new ArrayList<Control>();

	@BeforeEach
	void openShell() {
		// A real shell is needed because the page builds actual widgets into it.
		shell = new Shell(Display.getDefault());
		when(project.getLocationURI()).thenReturn(URIUtil.toURI(folder.toString()));
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	private MappingConfiguration open() {
		// Disposing the previous page keeps only the new one in the shell, so lookups by index
		// keep pointing at the right controls.
		for (Control control : shell.getChildren()) {
			control.dispose();
		}
		MappingConfiguration page = new MappingConfiguration();
		page.setElement(project);
		page.createControl(shell);
		// Cleared before collecting, so indices refer to the new page alone.
		controls.clear();
		collect(shell);
		return page;
	}

	/**
	 * Depth first with parents before children, so indices follow creation order.
	 */
	private void collect(Composite parent) {
		for (Control control : parent.getChildren()) {
			controls.add(control);
			if (control instanceof Composite) {
				collect((Composite) control);
			}
		}
	}

	private Table table(int index) {
		// The tests read index 0 as the code-to-model table and index 1 as the model-to-code
		// table.
		return (Table) controls.stream().filter(c -> c instanceof Table).toList().get(index);
	}

	private Button button(String text, int index) {
		// Labels repeat across sections, such as the two Remove buttons, so the index picks which
		// one is meant.
		return (Button) controls.stream().filter(c -> c instanceof Button && ((Button) c).getText().equals(text))
				.toList().get(index);
	}

	private void click(String text, int index) {
		// Sends a selection event straight to the button, running its listeners without a real
		// click.
		button(text, index).notifyListeners(SWT.Selection, new Event());
	}

	private static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			// A one-column table gives the path; a two-column one gives model and project joined,
			// such as p/b.ecore > q.
			rows.add(table.getColumnCount() == 1 ? item.getText() : item.getText(0) + " > " + item.getText(1));
		}
		return rows;
	}

	/** Clicks the button while the workspace tree dialog answers OK with each resource in turn. */
	private void pick(String button, String... resources) {
		// Each dialog construction takes the next name, so N resources need N clicks.
		Iterator<String> picks = List.of(resources).iterator();
		try (MockedStatic<ResourcesPlugin> plugin = mockStatic(ResourcesPlugin.class);
				MockedStatic<PlatformUI> platformUI = mockStatic(PlatformUI.class);
				var dialogs = mockConstruction(ElementTreeSelectionDialog.class, (dialog, context) -> {
					IFile picked = mock(IFile.class);
					// The page reads the pick through toString; the tests expect L/p/a.ecore to
					// appear as p/a.ecore and P/q as q.
					when(picked.toString()).thenReturn(picks.next());
					when(dialog.open()).thenReturn(Window.OK);
					when(dialog.getFirstResult()).thenReturn(picked);
				})) {
			// The static mocks hold only inside the try, which closes them so that the next pick
			// can create them again on the same thread.
			plugin.when(ResourcesPlugin::getWorkspace).thenReturn(mock(IWorkspace.class));
			platformUI.when(PlatformUI::getWorkbench).thenReturn(mock(IWorkbench.class, RETURNS_DEEP_STUBS));
			for (int i = 0; i < resources.length; i++) {
				click(button, 0);
			}
		}
	}

	@Test
	void tablesAreFilledFromTheMappingFileAndEmptyWithout() throws Exception {
		open();
		// With no mapping file yet, both tables start empty and Restore Defaults is hidden.
		assertEquals(0, table(0).getItemCount());
		assertEquals(0, table(1).getItemCount());
		assertFalse(button("Restore &Defaults", 0).getVisible());

		// Same folder under a new project object; the file written next is what the reopened page
		// must show.
		project = mock(IProject.class);
		when(project.getLocationURI()).thenReturn(URIUtil.toURI(folder.toString()));
		Files.writeString(folder.resolve(".emfmappings.xml"), "<mappingConfiguration>"
				+ "<mappingProjectToModel>p/a.ecore</mappingProjectToModel>"
				+ "<mappingModelToProject><model>p/b.ecore</model><code>q</code></mappingModelToProject>"
				+ "</mappingConfiguration>");
		open();
		assertEquals(List.of("p/a.ecore"), rows(table(0)));
		assertEquals(List.of("p/b.ecore > q"), rows(table(1)));
	}

	@Test
	void codeToModelAddsPickedFilesAndRemovesOnlyTheSelectedRow() {
		open();
		// Two picks give two rows in pick order.
		pick("Add", "L/p/a.ecore", "L/p/b.ecore");
		assertEquals(List.of("p/a.ecore", "p/b.ecore"), rows(table(0)));

		// With no row selected, Remove leaves both rows in place.
		click("Remove", 0);
		assertEquals(2, table(0).getItemCount());
		table(0).setSelection(0);
		click("Remove", 0);
		assertEquals(List.of("p/b.ecore"), rows(table(0)));
	}

	@Test
	void modelToCodeAddsABrowsedPairOnceBothAreSetAndRemovesTheSelectedPair() {
		open();
		// Add Mapping stays disabled until both a model and a project are set.
		assertFalse(button("Add Mapping", 0).getEnabled());
		pick("Browse Model", "L/p/a.ecore");
		assertFalse(button("Add Mapping", 0).getEnabled());
		pick("Browse Project", "P/q");
		assertTrue(button("Add Mapping", 0).getEnabled());
		click("Add Mapping", 0);
		assertEquals(List.of("p/a.ecore > q"), rows(table(1)));
		// Adding clears both fields, which disables the button again; a new model pick then fills
		// only the model field, leaving the project field empty.
		assertFalse(button("Add Mapping", 0).getEnabled());
		pick("Browse Model", "L/p/b.ecore");
		assertArrayEquals(new String[] { "p/b.ecore", "" }, controls.stream()
				.filter(c -> c instanceof Text).map(c -> ((Text) c).getText()).toArray());

		table(1).setSelection(0);
		// Index 1 is the Remove button of the model-to-code section.
		click("Remove", 1);
		assertEquals(0, table(1).getItemCount());
	}

	@Test
	void okStoresBothTablesAndReopeningShowsThem() {
		MappingConfiguration page = open();
		pick("Add", "L/p/a.ecore");
		pick("Browse Model", "L/p/b.ecore");
		pick("Browse Project", "P/q");
		click("Add Mapping", 0);
		// OK writes the mapping file, and loading it straight from the folder shows both lists.
		assertTrue(page.performOk());

		Configuration stored = XMLProjectFileManager.loadConfiguration(project);
		assertEquals(List.of("p/a.ecore"), stored.getMappedModelFiles());
		assertEquals("q", stored.getMappedProjects("p/b.ecore").get(0));
		// Reopening the page reads the stored file back into the tables.
		open();
		assertEquals(List.of("p/a.ecore"), rows(table(0)));
		assertEquals(List.of("p/b.ecore > q"), rows(table(1)));

		table(0).setSelection(0);
		click("Remove", 0);
		// Apply writes as well, so removing the only row leaves a file with an empty model list,
		// not a missing file.
		click("&Apply", 0);
		assertEquals(List.of(), XMLProjectFileManager.loadConfiguration(project).getMappedModelFiles());
	}
}
