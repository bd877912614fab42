/*
 * Checks Configuration on its own, with a null project: the lookup of projects for a model, and
 * the two has-mapping flags, each following one list.
 */
package pum.simuref.configuration.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

	@Test
	void mappedProjectsOfAModelComeInOrderAndEachListAnswersItsCheck() {
		// A fresh configuration has neither kind of mapping.
		Configuration configuration = new Configuration(null);
		assertFalse(configuration.hasModelToCodeMapping());
		assertFalse(configuration.hasCodeToModelMapping());

		configuration.setMappingListModelFileToProject(new ArrayList<Mapping>(List.of(new Mapping("p/a.ecore", "q"),
				new Mapping("p/b.ecore", "r"), new Mapping("p/a.ecore", "s"))));
		// a.ecore appears twice, so both of its projects come back in list order, skipping b; an
		// unknown model gives an empty list, not null.
		assertEquals(List.of("q", "s"), configuration.getMappedProjects("p/a.ecore"));
		assertEquals(List.of(), configuration.getMappedProjects("p/c.ecore"));
		assertTrue(configuration.hasModelToCodeMapping());
		assertFalse(configuration.hasCodeToModelMapping());

		// Setting the model list alone turns the code-to-model flag on.
		configuration.setMappedModelFiles(new ArrayList<String>(List.of("p/a.ecore")));
		assertTrue(configuration.hasCodeToModelMapping());
	}
}
