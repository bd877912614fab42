package pum.simuref.configuration.core;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;

/**
 * @description The configuration contains and manages all information about
 *              mappings between EMF models and subfolders of a given Java
 *              project
 * 
 */
public class Configuration {
	// Mappings from model files to projects
	private ArrayList<Mapping> mappingListModelFileToProject;
	// List of all model files (without the projects they are mapped to)
	private ArrayList<String> mappedModelFiles;
	// The corresponding project to this configuration
	private IProject project;

	/**
	 * Both lists start empty, so both has-mapping checks return false until a setter or caller
	 * fills them.
	 */
	public Configuration(IProject project) {
		this.mappingListModelFileToProject = new ArrayList<Mapping>();
		this.mappedModelFiles = new ArrayList<String>();
		this.project = project;
	}

	public ArrayList<String> getMappedModelFiles() {
		return mappedModelFiles;
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * The given list itself is stored, so later changes made by the caller show through here.
	 */
	public void setMappedModelFiles(ArrayList<String> mappedModelFiles) {
		this.mappedModelFiles = mappedModelFiles;
	}

	public ArrayList<Mapping> getMappingListModelFileToProject() {
		return mappingListModelFileToProject;
	}

	public void setMappingListModelFileToProject(ArrayList<Mapping> mappingList) {
		this.mappingListModelFileToProject = mappingList;
	}

	/**
	 * Returns all mapped projects for a given model file
	 */
	public ArrayList<String> getMappedProjects(String modelFilePath) {
		// Matching is exact string equality. Every match is added in list order, duplicates
		// included, and an empty list comes back when nothing matches.
		ArrayList<String> resultListProjects = new ArrayList<String>();
		for (Mapping mapping : mappingListModelFileToProject) {
			if (mapping.getPathModelFile().equals(modelFilePath)) {
				resultListProjects.add(mapping.getPathProjectFolder());
			}
		}
		return resultListProjects;
	}

	/**
	 * check if there are model to code mappings
	 */
	public boolean hasModelToCodeMapping() {
		return !this.mappingListModelFileToProject.isEmpty();
	}

	/**
	 * check if there are code to model mappings
	 */
	public boolean hasCodeToModelMapping() {
		// Code-to-model refers to the plain list of model files, not to the Mapping pairs.
		return !this.mappedModelFiles.isEmpty();
	}

}
