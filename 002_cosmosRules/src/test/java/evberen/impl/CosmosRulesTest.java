/*
 * Fires the shipped Cosmos rules over a component directory and also runs each check class alone.
 * The directory is 001_evberen's compiled classes, a copy of them, or a small tree built in a
 * temporary folder, down to empty directories and blank class files. The rules get the directory,
 * its package name and one instance of each check, and are expected to return TRUE or FALSE.
 */
package evberen.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evberen.impl.cosmosRules.AllInterfacesImplemented;
import evberen.impl.cosmosRules.CheckCompFactory;
import evberen.impl.cosmosRules.CosmosRulesManager;
import evberen.impl.cosmosRules.PackageImpl;
import evberen.impl.cosmosRules.PackageSpec;
import evberen.impl.cosmosRules.PackageSpecProv;
import evberen.spec.prov.IDroolsMgt;

public class CosmosRulesTest {

	private static final String RULES = "src/main/resources/evberen/impl/cosmosRules/cosmosRules.drl";
	/** 001_evberen's compiled classes: the component itself, in package evberen. */
	private static final File COMPILED = new File("../001_evberen/target/classes/evberen");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * ResultManager's static final result would otherwise carry over from an earlier test's rules.
	 */
	@Before
	public void clearResult() {
		ResultManager.setFinalResult(null);
	}

	private static Object check(File component, String componentPackage) {
		IDroolsMgt engine = (IDroolsMgt) ComponentFactory.createInstance().getProvidedInterface("IDroolsMgt");
		Object[] facts = { component, componentPackage, new PackageImpl(), new PackageSpec(), new PackageSpecProv(),
				new AllInterfacesImplemented(), new CheckCompFactory() };
		return engine.fireRules(RULES, facts);
	}

	/** A copy of the classes directly in the compiled component's impl and spec/prov, under a dotted directory. */
	private File copyOfTheComponent() throws IOException {
		File component = new File(folder.getRoot(), "my.work/evberen");
		for (String dir : new String[] { "impl", "spec/prov" }) {
			File to = new File(component, dir);
			to.mkdirs();
			// listFiles gives null for a missing folder, so this fails unless 001_evberen has been
			// compiled; only plain files are copied, leaving out the subpackages' folders.
			for (File file : new File(COMPILED, dir).listFiles(File::isFile)) {
				Files.copy(file.toPath(), new File(to, file.getName()).toPath());
			}
		}
		return component;
	}

	@Test
	public void theCompiledComponentIsCosmos() {
		assertEquals(Boolean.TRUE, check(COMPILED, "evberen"));
	}

	@Test
	public void aComponentWithoutSpecProvIsNotCosmos() throws IOException {
		File component = folder.newFolder("comp");
		new File(component, "impl").mkdir();
		assertEquals(Boolean.FALSE, check(component, "comp"));
	}

	@Test
	public void theInterfacesMustLoadAndMatch() throws IOException {
		AllInterfacesImplemented check = new AllInterfacesImplemented();
		File component = copyOfTheComponent();
		// The copy keeps only the classes directly in impl and spec/prov, which is expected to be
		// enough for the interfaces to load and match.
		assertTrue(check.checkImplementedInterfaces(component, "evberen"));

		// Under another package name the class files hold classes of the wrong name.
		assertFalse(check.checkImplementedInterfaces(component, "other"));

		// Without Facade, the class the factory registers as the provided service, the check is
		// expected to fail; a null directory gives false rather than an exception.
		new File(component, "impl/Facade.class").delete();
		assertFalse(check.checkImplementedInterfaces(component, "evberen"));
		assertFalse(check.checkImplementedInterfaces(null, "evberen"));
	}

	@Test
	public void aManagerThatInheritsIManagerFromAnAbstractClassIsChecked() throws IOException {
		File component = folder.newFolder("comp");
		File iManager = new File(component, "spec/prov/IManager.java");
		File factory = new File(component, "impl/ComponentFactory.java");
		iManager.getParentFile().mkdirs();
		factory.getParentFile().mkdirs();
		Files.writeString(iManager.toPath(), "package comp.spec.prov;\n"
				+ "public interface IManager { String[] getProvidedInterfaces(); }\n");
		Files.writeString(factory.toPath(), "package comp.impl;\n"
				+ "public class ComponentFactory { public static Object createInstance() { return new Manager(); } }\n"
				+ "abstract class AbstractManager implements comp.spec.prov.IManager {\n"
				+ "	public String[] getProvidedInterfaces() { return new String[0]; }\n}\n"
				+ "class Manager extends AbstractManager {}\n");
		// getSystemJavaCompiler gives null without a JDK; run returns 0 on success, and with no
		// output directory the class files land beside their sources.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, iManager.getPath(), factory.getPath()));
		// Manager reaches IManager only through AbstractManager, so the check is expected to
		// accept an IManager inherited from a superclass.
		assertEquals(Boolean.TRUE, check(component, "comp"));
	}

	@Test
	public void theComponentFactoryIsFoundInImplAboveOrBelow() throws IOException {
		CheckCompFactory check = new CheckCompFactory();
		// "impl" stands inside the name of the folder above the component.
		File component = folder.newFolder("simpler", "comp");
		File impl = new File(component, "impl");
		File below = new File(impl, "sub");
		below.mkdirs();
		assertFalse(check.checkComponentFactory(component));
		// An empty Manager.class does not count, while an empty ComponentFactory.class does, so
		// the check goes by the file's name.
		new File(impl, "Manager.class").createNewFile();
		assertFalse(check.checkComponentFactory(component));

		new File(impl, "ComponentFactory.class").createNewFile();
		assertTrue(check.checkComponentFactory(component));
		// The search also climbs from a folder below impl, but a file, a missing path or a folder
		// without impl gives false.
		assertTrue(check.checkComponentFactory(below));
		assertFalse(check.checkComponentFactory(new File(impl, "Manager.class")));
		assertFalse(check.checkComponentFactory(new File(folder.getRoot(), "missing")));
		assertFalse(check.checkComponentFactory(folder.newFolder("noImpl")));
	}

	@Test
	public void thePackagesMustStandInTheComponent() throws IOException {
		File component = folder.newFolder("comp");
		File missing = new File(folder.getRoot(), "missing");
		assertFalse(new PackageImpl().checkPackageImpl(component));
		assertFalse(new PackageImpl().checkPackageImpl(missing));
		assertFalse(new PackageSpec().checkPackageSpec(component));
		assertFalse(new PackageSpec().checkPackageSpec(missing));
		new File(component, "impl").mkdir();
		new File(component, "spec").mkdir();
		assertTrue(new PackageImpl().checkPackageImpl(component));
		assertTrue(new PackageSpec().checkPackageSpec(component));
		// spec alone does not pass for spec/prov, and each check is expected to give false rather
		// than throw on a missing directory.
		assertFalse(new PackageSpecProv().checkPackageSpecProv(component));
		assertFalse(new PackageSpecProv().checkPackageSpecProv(missing));
		new File(component, "spec/prov").mkdir();
		assertTrue(new PackageSpecProv().checkPackageSpecProv(component));
	}

	@Test
	public void everyCheckMustHold() {
		CosmosRulesManager.saveResult(true);
		CosmosRulesManager.saveResult(true);
		assertEquals(Boolean.TRUE, CosmosRulesManager.getFinalResult());
		// Once a false is saved, a later true does not bring the final result back to TRUE.
		CosmosRulesManager.saveResult(false);
		CosmosRulesManager.saveResult(true);
		assertEquals(Boolean.FALSE, CosmosRulesManager.getFinalResult());
	}
}
