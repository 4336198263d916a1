/*
 * Stands in for the unserved commons-jci snapshot (1.0-406301) that drools-compiler 3.0.4 needs.
 * It hands the compile on to the JDK's own compiler (javax.tools).
 */
package org.apache.commons.jci.compilers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.apache.commons.jci.problems.CompilationProblem;
import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.ResourceStore;

public class EclipseJavaCompiler implements JavaCompiler {

	/**
	 * The settings are the Eclipse compiler's options, which the JDK's compiler does not read.
	 */
	public EclipseJavaCompiler(EclipseJavaCompilerSettings settings) {
	}

	public CompilationResult compile(String[] classNames, final ResourceReader reader, ResourceStore store, ClassLoader classLoader) {
		javax.tools.JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		List<JavaFileObject> sources = new ArrayList<JavaFileObject>();
		for (int i = 0; i < classNames.length; i++) {
			final String fileName = classNames[i].replace('.', '/') + ".java";
			sources.add(new SimpleJavaFileObject(URI.create("string:///" + fileName), JavaFileObject.Kind.SOURCE) {
				public CharSequence getCharContent(boolean ignoreEncodingErrors) {
					return new String(reader.getBytes(fileName));
				}
			});
		}
		// Class files are kept, and handed to the store, in the order the compiler writes them.
		final Map<String, ByteArrayOutputStream> classes = new LinkedHashMap<String, ByteArrayOutputStream>();
		JavaFileManager files = new ForwardingJavaFileManager<JavaFileManager>(javac.getStandardFileManager(diagnostics, null, null)) {
			public JavaFileObject getJavaFileForOutput(Location location, final String className, JavaFileObject.Kind kind, FileObject sibling) {
				return new SimpleJavaFileObject(URI.create("class:///" + className.replace('.', '/') + kind.extension), kind) {
					public OutputStream openOutputStream() {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						classes.put(className, out);
						return out;
					}
				};
			}
		};
		List<String> options = Arrays.asList("-nowarn", "-classpath", classPath(classLoader));
		javac.getTask(null, files, diagnostics, options, null, sources).call();

		List<CompilationProblem> errors = new ArrayList<CompilationProblem>();
		for (final Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
			if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
				errors.add(new CompilationProblem() {
					public String getFileName() {
						// The source's URI path without its leading slash is the name drools added it under.
						return diagnostic.getSource() == null ? null : diagnostic.getSource().toUri().getPath().substring(1);
					}

					public String getMessage() {
						return diagnostic.getMessage(null);
					}
				});
			}
		}
		for (Map.Entry<String, ByteArrayOutputStream> entry : classes.entrySet()) {
			store.write(entry.getKey(), entry.getValue().toByteArray());
		}
		return new CompilationResult(errors.toArray(new CompilationProblem[errors.size()]));
	}

	/**
	 * The class path of this JVM, followed by the URLs of the given class loader and its parents.
	 */
	private static String classPath(ClassLoader classLoader) {
		StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader loader = classLoader; loader != null; loader = loader.getParent()) {
			if (loader instanceof URLClassLoader) {
				URL[] urls = ((URLClassLoader) loader).getURLs();
				for (int i = 0; i < urls.length; i++) {
					if ("file".equals(urls[i].getProtocol())) {
						path.append(File.pathSeparator).append(new File(URI.create(urls[i].toString())).getPath());
					}
				}
			}
		}
		return path.toString();
	}
}
