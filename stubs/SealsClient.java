// Stand-in for the SEALS client, the host that loads the plug-in: it does the host's part and no more.
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import fr.rendatro.melodi.canard.MatcherBridge;

public class SealsClient {

	public static void main(String[] args) throws Exception {
		MatcherBridge bridge = new MatcherBridge();
		System.out.println("type: " + bridge.getType() + ", can execute: " + bridge.canExecute());
		URL alignment = args.length > 2 ? bridge.align(new URL(args[0]), new URL(args[1]), new URL(args[2]))
				: bridge.align(new URL(args[0]), new URL(args[1]));
		System.out.println(new String(Files.readAllBytes(Paths.get(alignment.toURI())), "UTF-8"));
	}
}
