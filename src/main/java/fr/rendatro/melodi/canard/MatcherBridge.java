/*
 * Connects an external complex-matching jar to the SEALS tool-bridge interface. The two-URL align
 * downloads both ontologies into temporary files and writes a JSON parameter file naming them and
 * an EDOAL output file. It then runs the jar as a child process, echoes the child's output, and
 * returns the output file's URL once the process exits with status zero. The three-URL align is
 * rejected, and the tool always reports itself as runnable.
 */
package fr.rendatro.melodi.canard;

import eu.sealsproject.platform.res.domain.omt.IOntologyMatchingToolBridge;
import eu.sealsproject.platform.res.tool.api.ToolBridgeException;
import eu.sealsproject.platform.res.tool.api.ToolException;
import eu.sealsproject.platform.res.tool.api.ToolType;
import eu.sealsproject.platform.res.tool.impl.AbstractPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.json.Json;
import javax.json.JsonObject;

public class MatcherBridge extends AbstractPlugin implements IOntologyMatchingToolBridge {
	
	
	// Replaces the given file with the content found at the source URL
	public static void downloadOntology(String source, File file) throws IOException {
		// The temporary file already exists, and Files.copy without a replace option fails on an
		// existing target, so it must be deleted first.
		file.delete();
		try(InputStream in = URI.create(source).toURL().openStream()) {
		    Files.copy(in, Paths.get(file.toString()));
		} 
		catch (MalformedURLException e) {
			// Download errors are printed and passed on, so align stops when the file was not
			// written.
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}


	@Override
	public URL align(URL source, URL target) throws ToolBridgeException, ToolException {
		System.out.println("Starting ...");
		File sourceFile=null;
		File targetFile=null;
		File alignmentFile=null;
		File parameter=null;
		try {
			// All three files are created before any download, so their absolute paths are fixed
			// when the JSON is built.
			sourceFile = File.createTempFile("source",".owl");
			targetFile = File.createTempFile("target",".owl");
			alignmentFile = File.createTempFile("alignment",".edoal");
			downloadOntology(source.toString(), sourceFile);
			downloadOntology(target.toString(), targetFile);
	

			
			// The built object has the form
			// {"source_ontology":{"file":...},"target_ontology":{"file":...},"output":[{"file":...,"type":"edoal"}]}.
			JsonObject json = Json.createObjectBuilder()
				    .add("source_ontology", Json.createObjectBuilder()
				            .add("file", sourceFile.getAbsolutePath()))
				            
				    .add("target_ontology", Json.createObjectBuilder()
				            .add("file", targetFile.getAbsolutePath()))
				            
				    .add("output", Json.createArrayBuilder()
				            .add(Json.createObjectBuilder()
				                    .add("file", alignmentFile.getAbsolutePath())
				                    .add("type", "edoal")))
				    .build();
			
			parameter = File.createTempFile("parameter",".json");

			FileWriter fw = new FileWriter(parameter);
			fw.write(json.toString());
			System.out.println(json.toString());
			fw.flush();
			fw.close();
			

			System.out.println("Calling Complex matcher ...");
			// The jar is looked up in the working directory, and the parameter path is passed as one
			// argument.
			String[] command = {"java", "-Xmx4G", "-jar", "ComplexMatcher.jar", parameter.getAbsolutePath()};
			
			// Standard error is merged into standard output, so one reader drains both. Reading to
			// the end before waitFor keeps the child from stalling on a full pipe.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			
			
		    BufferedReader stdInput = new BufferedReader(new 
		         InputStreamReader(process.getInputStream()));
		    
		    String line;
		    while ((line = stdInput.readLine()) != null) {
		        // Each child line is echoed with an " inout " prefix.
		        System.out.println( new StringBuilder()
		        		.append(" inout ")
		        		.append(line)
		        		.toString());
		    }
			try {
				// Blocks until the matcher exits, once its output is read.
				if (process.waitFor() != 0)
					throw new ToolBridgeException("Complex matcher failed");
			} catch (InterruptedException e) {
				throw new ToolBridgeException(e.getMessage());
			}
			
			// The URL is that of the file named in the JSON output entry.
			return alignmentFile.toURI().toURL();
		} catch (IOException e) {
			// Failures in temp-file creation, downloading, writing parameters or starting the
			// process surface as ToolBridgeException carrying only the message.
			throw new ToolBridgeException(e.getMessage());
		}  
		catch (NumberFormatException numberFormatE) {
			throw new ToolBridgeException("Cannot correctly read from configuration file", numberFormatE);
		}
	}

	@Override
	public URL align(URL source, URL target, URL inputAlignment) throws ToolBridgeException, ToolException {
		// Matching with an input alignment is rejected on every call.
		throw new ToolException("functionality of called method is not supported");
	}

	@Override
	public boolean canExecute() {
		// Returns true without checking that ComplexMatcher.jar exists.
		return true;
	}

	@Override
	public ToolType getType() {
		return ToolType.OntologyMatchingTool;
	}
	
	
}
