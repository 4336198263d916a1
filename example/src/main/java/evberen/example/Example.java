package evberen.example;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import evberen.impl.ComponentFactory;
import evberen.impl.cosmosRules.AllInterfacesImplemented;
import evberen.impl.cosmosRules.CheckCompFactory;
import evberen.impl.cosmosRules.PackageImpl;
import evberen.impl.cosmosRules.PackageSpec;
import evberen.impl.cosmosRules.PackageSpecProv;
import evberen.impl.evolutionRules.Impact;
import evberen.spec.prov.IDroolsMgt;
import evberen.spec.prov.ImpactLevel;

/**
 * The host's part, from the command line:
 *   cosmos componentDir componentPackage       prints whether the component is Cosmos
 *   evolution oldMetadata newMetadata profile  prints the impact level of the evolution
 */
public class Example {
	
	public static void main(String[] args) throws IOException {
		IDroolsMgt engine = (IDroolsMgt) ComponentFactory.createInstance().getProvidedInterface("IDroolsMgt");
		if(args.length == 3 && args[0].equals("cosmos")){
			Object[] facts = {new File(args[1]), args[2], new PackageImpl(), new PackageSpec(),
					new PackageSpecProv(), new AllInterfacesImplemented(), new CheckCompFactory()};
			System.out.println(engine.fireRules(shipped("/evberen/impl/cosmosRules/cosmosRules.drl"), facts));
		}else if(args.length == 4 && args[0].equals("evolution")){
			String changeImpact = shipped("/evberen/impl/evolutionRules/changeImpact.xml");
			Object[] facts = {impact(args[1], changeImpact, args[3]), impact(args[2], changeImpact, args[3])};
			Object result = engine.fireRules(shipped("/evberen/impl/evolutionRules/evolutionRules.drl"), facts);
			// Where no rule fires, what fireRules gave is printed as it is.
			System.out.println(result instanceof Integer ? ImpactLevel.qualitative((Integer) result) : result);
		}else{
			System.err.println("Usage: cosmos <componentDir> <componentPackage>\n" +
					"       evolution <oldMetadata> <newMetadata> <profile>");
		}
	}
	
	private static Impact impact(String metadata, String changeImpact, String profile){
		Impact impact = new Impact();
		impact.setPath(metadata);
		impact.setRule(changeImpact);
		impact.setProfile(profile);
		return impact;
	}
	
	/**
	 * The engine and the measures read their files from disk, so a file shipped in a part's jar
	 * is copied to a temporary file first.
	 */
	private static String shipped(String resource) throws IOException {
		File file = File.createTempFile("evberen", resource.substring(resource.lastIndexOf('.')));
		file.deleteOnExit();
		InputStream in = Example.class.getResourceAsStream(resource);
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}finally{
			in.close();
		}
		return file.getPath();
	}
}
