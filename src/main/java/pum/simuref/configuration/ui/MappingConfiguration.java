package pum.simuref.configuration.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

import pum.simuref.configuration.core.Mapping;
import pum.simuref.configuration.managers.ConfigurationManager;
import pum.simuref.configuration.managers.ProjectManager;

/**
 * The {@link MappingConfiguration} is a {@link PropertyPage} that is able to
 * store two different types of data: 1. The path to an EMF Ecore model
 * selected from the eclipse workspace 2. The path to a Java Project of the
 * actual Eclipse workspace and the corresponding model.
 * 
 */
public class MappingConfiguration extends PropertyPage {

	private Table tableMappedModels; // Table for the Models mapped to this
										// Java Project
	private Table tableModelCode; // Table for the Models <-> Java project
									// mappings

	// Text fields for path information
	private Text pathModelFile;
	private Text pathProjectFolder;
	// Button to activate mappings
	private Button btnAddMapping;
	// reference to the Java project which this property page refers to
	private IProject project;
	// list of mappings to be stored or filled with the table data
	private List<Mapping> listModelProjects;
	// list to store all models mapped to this project
	private List<String> listMappedModels;

	/**
	 * The defaults button exists only after the superclass has created the controls, so this call
	 * must come first.
	 */
	@Override
	public void createControl(Composite parent) {

		// call the function of the superclass
		super.createControl(parent);
		// do not show default buttons in project properties
		getDefaultsButton().setVisible(false);
	}

	/* stores project <-> model matchings */
	public boolean performOk() {
		// The table contents must be handed to the ConfigurationManager before saving, otherwise
		// the previous state is written. If writing fails, an error is shown and false keeps the
		// page open.
		saveConfiguration();
		boolean saved = ConfigurationManager.saveConfiguration(project);
		setErrorMessage(saved ? null : "The mappings could not be saved.");
		return saved;
	}

	/**
	 * Function that parses the data from the two tables out of the page and
	 * sets the corresponding field inside the {@link ConfigurationManager} to
	 * avoid configuration data loss.
	 */
	private void saveConfiguration() {
		// These locals hide the fields of the same name; the fields keep the values loaded when
		// the page opened.
		ArrayList<Mapping> listModelProjects = new ArrayList<Mapping>();
		ArrayList<String> listMappedModels = new ArrayList<String>();

		/* 1. Add the mapped models to the list */
		for (int i = 0; i < tableMappedModels.getItemCount(); i++) {
			listMappedModels.add(tableMappedModels.getItem(i).getText());
		}

		/* 2. Add the model <-> project mappings to the list */
		for (int i = 0; i < tableModelCode.getItemCount(); i++) {
			TableItem ti = tableModelCode.getItem(i);
			// Column 0 holds the model file and column 1 the project folder, matching the Mapping
			// constructor order.
			Mapping m = new Mapping(ti.getText(0), ti.getText(1));
			listModelProjects.add(m);
		}

		ConfigurationManager.setConfiguration(project, listModelProjects, listMappedModels);
	}

	protected void performApply() {
		// Apply performs the same save as OK.
		performOk();
	}

	/**
	 * Gets the previously loaded lists of the two mappings types from the
	 * {@link ConfigurationManager} and adds them into the corresponding tables
	 */
	private void fillTables() {
		// 1. Fill the list of the models mapped to the code of the current Java
		// project
		for (int i = 0; i < listMappedModels.size(); i++) {
			// Both lists must already be set by loadConfiguration.
			TableItem ti = new TableItem(tableMappedModels, SWT.NONE);
			ti.setText(listMappedModels.get(i));
		}

		// 2. Fill the list of Model to Java project mappings into the second
		// table
		for (int i = 0; i < listModelProjects.size(); i++) {
			TableItem ti = new TableItem(tableModelCode, SWT.NONE);
			ti.setText(0, listModelProjects.get(i).getPathModelFile());
			ti.setText(1, listModelProjects.get(i).getPathProjectFolder());
		}
	}

	/**
	 * Loads the two configurations - (1) Model to project mappings (2) Project
	 * to model mappings - from the corresponding data model into the
	 * {@link MappingConfiguration} property page via the
	 * {@link ConfigurationManager}.
	 */
	private void loadConfiguration() {
		// Uses the project set in createContents just before this call.
		this.listModelProjects = ConfigurationManager.getModelProjectMappings(project);
		this.listMappedModels = ConfigurationManager.getMappedModels(project);
	}

	@Override
	public Control createContents(Composite parent) {
		Composite containerCodeModel = new Composite(parent, SWT.NONE);
		containerCodeModel.setLayout(new GridLayout(1, false));

		TabFolder tabFolder = new TabFolder(containerCodeModel, SWT.NONE);
		GridData gd_tabFolder = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_tabFolder.widthHint = 600;
		tabFolder.setLayoutData(gd_tabFolder);
		// The grid layout recomputes these bounds, so the width hint above decides the size.
		tabFolder.setBounds(0, 0, 150, 50);

		TabItem tbtmCodeToModel = new TabItem(tabFolder, SWT.NONE);
		tbtmCodeToModel.setText("Code to Model");

		Composite compositeCodeModel = new Composite(tabFolder, SWT.NONE);
		tbtmCodeToModel.setControl(compositeCodeModel);
		// Two columns fill in creation order; the empty Labels are spacers that keep each control
		// in its intended column.
		compositeCodeModel.setLayout(new GridLayout(2, false));

		Label lblModelFilesMapped = new Label(compositeCodeModel, SWT.NONE);
		lblModelFilesMapped.setBounds(0, 0, 59, 14);
		lblModelFilesMapped.setText("Model files mapped to this project:");
		new Label(compositeCodeModel, SWT.NONE);

		tableMappedModels = new Table(compositeCodeModel, SWT.BORDER | SWT.FULL_SELECTION);
		// The table spans two rows, so the Remove button sits in the second column beside its
		// lower half.
		GridData gd_tableMappedModels = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_tableMappedModels.heightHint = 113;
		gd_tableMappedModels.widthHint = 295;
		tableMappedModels.setLayoutData(gd_tableMappedModels);
		tableMappedModels.setHeaderVisible(true);
		tableMappedModels.setLinesVisible(true);

		TableColumn tblclmnModelFile = new TableColumn(tableMappedModels, SWT.NONE);
		tblclmnModelFile.setWidth(518);
		tblclmnModelFile.setText("Model File");

		new Label(compositeCodeModel, SWT.NONE);

		Button btnRemoveModel = new Button(compositeCodeModel, SWT.NONE);
		GridData gd_btnRemoveModel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnRemoveModel.widthHint = 99;
		btnRemoveModel.setLayoutData(gd_btnRemoveModel);
		btnRemoveModel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// -1 means no row is selected; then nothing is removed.
				if (tableMappedModels.getSelectionIndex() != -1) {
					tableMappedModels.remove(tableMappedModels.getSelectionIndex());
				}
			}
		});
		btnRemoveModel.setText("Remove");

		new Label(compositeCodeModel, SWT.NONE);

		/*
		 * Set add new model (selection from workspace tree) specified listener
		 */
		Button btnAddModel = new Button(compositeCodeModel, SWT.NONE);
		btnAddModel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		btnAddModel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// this dialog displays the Eclipse workspace tree
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
						new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
				dialog.setTitle("Model Selection");
				dialog.setMessage("Select the model file from the tree:");
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				switch (dialog.open()) {
				// OK Button was pressed
				case Window.OK:
					// Catch the resulting value
					Object o = dialog.getFirstResult();
					// The first two characters of the selected element's string form are dropped.
					// The result is stored and later saved exactly as shown.
					String stringModel = o.toString().substring(2);
					TableItem ti = new TableItem(tableMappedModels, SWT.NONE);
					ti.setText(stringModel);
				// Case OK has no break, but the fall-through only reaches this break.
				default:
					break;
				}
			}

		});
		btnAddModel.setText("Add");

		TabItem tbtmModelToCode = new TabItem(tabFolder, SWT.NONE);
		tbtmModelToCode.setText("Model to Code");

		/*
		 * 2. Configure the Model <-> Java Project Mapping TAB
		 */
		Composite compositeModelCode = new Composite(tabFolder, SWT.NONE);
		tbtmModelToCode.setControl(compositeModelCode);
		compositeModelCode.setLayout(new GridLayout(2, false));

		Label lblModelFilesMapped_1 = new Label(compositeModelCode, SWT.NONE);
		lblModelFilesMapped_1.setText("Model files mapped to the corresponding code project:");
		new Label(compositeModelCode, SWT.NONE);

		tableModelCode = new Table(compositeModelCode, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd_tableModelCode = new GridData(SWT.CENTER, SWT.FILL, true, true, 1, 1);
		gd_tableModelCode.widthHint = 461;
		gd_tableModelCode.heightHint = 74;
		tableModelCode.setLayoutData(gd_tableModelCode);
		tableModelCode.setHeaderVisible(true);
		tableModelCode.setLinesVisible(true);

		TableColumn tblclmnModel = new TableColumn(tableModelCode, SWT.NONE);
		tblclmnModel.setWidth(230);
		tblclmnModel.setText("Model File");

		TableColumn tblclmnProjectFolder = new TableColumn(tableModelCode, SWT.NONE);
		tblclmnProjectFolder.setWidth(236);
		tblclmnProjectFolder.setText("Project Folder");

		Button btnRemoveModelCode = new Button(compositeModelCode, SWT.NONE);

		btnRemoveModelCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Removes only the selected row; -1 means nothing is selected.
				if (tableModelCode.getSelectionIndex() != -1) {
					tableModelCode.remove(tableModelCode.getSelectionIndex());
				}
			}
		});

		btnRemoveModelCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnRemoveModelCode.setText("Remove");

		Label lblNewMapping = new Label(compositeModelCode, SWT.SEPARATOR | SWT.HORIZONTAL);
		lblNewMapping.setText("New Mapping");
		// Spans both columns so the separator takes a full row.
		GridData gd_lblNewMapping = new GridData(SWT.CENTER, SWT.FILL, false, false, 2, 1);
		gd_lblNewMapping.heightHint = 11;
		gd_lblNewMapping.widthHint = 381;
		lblNewMapping.setLayoutData(gd_lblNewMapping);

		Label lblModelFile = new Label(compositeModelCode, SWT.NONE);
		lblModelFile.setText("Model File:");
		new Label(compositeModelCode, SWT.NONE);

		pathModelFile = new Text(compositeModelCode, SWT.BORDER);
		pathModelFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		pathModelFile.setBounds(0, 0, 64, 19);

		/*
		 * Handle the selection of the model file of the Java project mapping
		 * table
		 */
		Button btnBrowseModel = new Button(compositeModelCode, SWT.NONE);
		btnBrowseModel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// this dialog displays the Eclipse workspace tree
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
						new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
				dialog.setTitle("Model Selection");
				dialog.setMessage("Select the model file from the tree:");
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				switch (dialog.open()) {
				// OK Button was pressed
				case Window.OK:
					// Catch the resulting value
					Object o = dialog.getFirstResult();
					// Set the new selection as path through reassigning the
					// text of the text box
					String stringModel = o.toString().substring(2);
					pathModelFile.setText(stringModel);
					// Only the browse buttons call checkReady. Typing directly into the fields
					// does not enable Add Mapping.
					checkReady();
				default:
					break;
				}
			}
		});
		btnBrowseModel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnBrowseModel.setText("Browse Model");

		Label lblProjectFolder = new Label(compositeModelCode, SWT.NONE);
		lblProjectFolder.setText("Project Folder:");
		new Label(compositeModelCode, SWT.NONE);

		pathProjectFolder = new Text(compositeModelCode, SWT.BORDER);
		pathProjectFolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowseProject = new Button(compositeModelCode, SWT.NONE);
		btnBrowseProject.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println(e);
				// Again each interaction displays the Workbench tree
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
						new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());
				dialog.setTitle("Code Selection");
				dialog.setMessage("Select the code project from the tree:");
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				switch (dialog.open()) {
				// OK Button was pressed
				case Window.OK:
					// Catch the resulting value
					Object o = dialog.getFirstResult();
					// Set the new selection as path through reassigning the
					// text of the text box
					String stringProject = o.toString().substring(2);
					pathProjectFolder.setText(stringProject);
					checkReady();
				default:
					break;
				}
			}
		});

		btnBrowseProject.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnBrowseProject.setText("Browse Project");
		new Label(compositeModelCode, SWT.NONE);

		btnAddMapping = new Button(compositeModelCode, SWT.NONE);
		btnAddMapping.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The pair is added as shown, without checking for duplicates or empty values.
				TableItem ti = new TableItem(tableModelCode, SWT.NONE);
				String[] values = { pathModelFile.getText(), pathProjectFolder.getText() };
				ti.setText(values);
				pathModelFile.setText("");
				pathProjectFolder.setText("");
				// Both fields are now empty, so the button stays disabled until both are chosen
				// again.
				btnAddMapping.setEnabled(false);
			}
		});
		// Starts disabled because both path fields start empty.
		btnAddMapping.setEnabled(false);
		btnAddMapping.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		btnAddMapping.setText("Add Mapping");

		/*
		 * Load configuration from property page
		 */
		this.project = ProjectManager.getActualProjectForPropertyPage(this);
		// preload current configuration data from the data model and fill the
		// two tables with the data
		this.loadConfiguration();
		// Must run last. The project must be set before loading, and both tables must exist before
		// filling.
		this.fillTables();

		return containerCodeModel;
	}

	private void checkReady() {

		// Enables only when both paths are non-empty; otherwise the button state is left as it is.
		if (!this.pathProjectFolder.getText().isEmpty() && !this.pathModelFile.getText().isEmpty()) {
			this.btnAddMapping.setEnabled(true);
		}
	}
}
