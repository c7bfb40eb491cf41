// Stand-in for ComplexMatcher.jar, the matcher program that MatcherBridge runs: it matches the classes
// of both ontologies whose local names are equal, ignoring case, and writes them as an EDOAL alignment.
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComplexMatcher {

	static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	// The path that MatcherBridge writes in the parameter file between the given parts
	static String path(String json, String before, String after) {
		Matcher m = Pattern.compile(before + "\"file\":\"([^\"]*)\"" + after).matcher(json);
		m.find();
		return m.group(1);
	}

	static List<String> classes(String file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		NodeList nodes = factory.newDocumentBuilder().parse(new File(file))
				.getElementsByTagNameNS("http://www.w3.org/2002/07/owl#", "Class");
		List<String> classes = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			String about = ((Element) nodes.item(i)).getAttributeNS(RDF, "about");
			if (!about.isEmpty()) classes.add(about);
		}
		return classes;
	}

	static String localName(String uri) {
		return uri.substring(Math.max(uri.lastIndexOf('#'), uri.lastIndexOf('/')) + 1);
	}

	public static void main(String[] args) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
		int count = 0;
		try (PrintWriter out = new PrintWriter(path(json, "\\{", ",\"type\":\"edoal\""), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			out.println("<rdf:RDF xmlns=\"http://knowledgeweb.semanticweb.org/heterogeneity/alignment#\" xmlns:rdf=\""
					+ RDF + "\" xmlns:edoal=\"http://ns.inria.org/edoal/1.0/#\">");
			out.println("<Alignment><level>2EDOAL</level>");
			for (String source : classes(path(json, "source_ontology\":\\{", "")))
				for (String target : classes(path(json, "target_ontology\":\\{", "")))
					if (localName(source).equalsIgnoreCase(localName(target))) {
						out.println("<map><Cell><entity1><edoal:Class rdf:about=\"" + source + "\"/></entity1><entity2><edoal:Class rdf:about=\""
								+ target + "\"/></entity2><relation>=</relation><measure>1.0</measure></Cell></map>");
						count++;
					}
			out.println("</Alignment></rdf:RDF>");
		}
		System.out.println(count + " correspondences found");
	}
}
