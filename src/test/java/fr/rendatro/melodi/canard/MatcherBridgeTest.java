/*
 * Checks MatcherBridge from outside: align takes URLs of sample ontologies and returns a URL of an
 * alignment file, which is read back as UTF-8 text. Bad input must raise ToolBridgeException, and
 * the three-argument align must raise ToolException.
 */
package fr.rendatro.melodi.canard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import eu.sealsproject.platform.res.tool.api.ToolBridgeException;
import eu.sealsproject.platform.res.tool.api.ToolException;

// Runs in the directory that holds the ComplexMatcher.jar stand-in, as the SEALS client does.
public class MatcherBridgeTest {

	/**
	 * The path is relative to the working directory, so it reaches the samples only from two
	 * levels below them; the file need not exist.
	 */
	static URL sample(String name) throws Exception {
		return new File("../../stubs/" + name).toURI().toURL();
	}

	@Test
	public void alignWritesTheMatchedClassesAsEdoal() throws Exception {
		URL alignment = new MatcherBridge().align(sample("source.owl"), sample("target.owl"));
		String edoal = new String(Files.readAllBytes(Paths.get(alignment.toURI())), "UTF-8");
		assertTrue(edoal.contains("conference#Paper\"/></entity1><entity2><edoal:Class rdf:about=\"http://ex.org/cmt/Paper\""));
		assertTrue(edoal.contains("conference#Author\"/></entity1><entity2><edoal:Class rdf:about=\"http://ex.org/cmt/author\""));
		// Splitting on each <Cell> gives one more piece than there are cells: two cells give three
		// pieces, hence the minus one.
		assertEquals(2, edoal.split("<Cell>").length - 1);
		assertFalse(edoal.contains("Review"));
	}

	@Test
	public void alignFailsOnAMissingOrUnreadableOntology() throws Exception {
		assertThrows(ToolBridgeException.class, () -> new MatcherBridge().align(sample("missing.owl"), sample("target.owl")));
		// A file that exists but is not an ontology must fail just as a missing one does.
		assertThrows(ToolBridgeException.class, () -> new MatcherBridge().align(sample("SealsClient.java"), sample("target.owl")));
	}

	@Test
	public void alignWithAnInputAlignmentIsRefused() {
		assertEquals("functionality of called method is not supported", assertThrows(ToolException.class,
				() -> new MatcherBridge().align(null, null, null)).getMessage());
	}
}
