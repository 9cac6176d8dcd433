package com.fenbetix.codegen;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;

import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.MethodNode;
import jparser.nodes.NodeFactory;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;
import jparser.sable.SableAdaptor;
import jparser.visitors.FilePrinter;

/**
 * ClassBuilder let people concentrate on the code they want to generate. This
 * class provided various routines to generate comon code blocks, (eg.
 * ClassBuilder.printReturn(retVal)).
 * <p>
 * Once a ClassBuilder is created, it writes the package line. The above
 * normal invocations are provided to help constructing native Java language
 * elements. Once generation is done, calls ClassBuilder.close().
 * </p>
 */
public class ClassBuilder {
	protected String _className;
	protected String _baseDirectory;
	protected String _directory;
	protected String _indent = "    ";
	protected String _currentIndents = "";
	protected String _currentLine = "";
	protected ArgumentList _content = new ArgumentList();
	protected boolean _javaBracingStyle = false;
	protected boolean _isMerge = false;
	/**
	 * This is shared by all builders.
	 */
	protected static boolean _toMerge = true;
	protected StartNode _newSrcTree;
	protected ClassNode _classNode;
	protected ArrayList _newNodes = new ArrayList();
	protected HashSet _fieldSet = new HashSet();
	protected HashSet _methodSet = new HashSet();
	protected boolean _isInMethod = false;
	protected StringBuffer _methodBuf = new StringBuffer();

	static ArrayList _classBuilderListeners = new ArrayList();

	public ClassBuilder(String baseDirectory, String directory,
			String packageName, String className) {
		_className = className;
		_baseDirectory = baseDirectory;
		_directory = directory;
		// The package line, if any, is always the first line of _content.
		writePackageLine(packageName);
		// Listeners are told the file name (for example "Foo.java") as soon as the builder exists,
		// before any content.
		notifyListeners(this);
	}

	public static void removeAllListeners() {
		_classBuilderListeners.clear();
	}

	public static void addListener(BuildListener listener) {
		_classBuilderListeners.add(listener);
	}

	private static void notifyListeners(ClassBuilder builder) {
		for (int i = 0; i < _classBuilderListeners.size(); i++) {
			((BuildListener) _classBuilderListeners.get(i)).update(builder._className + ".java");
		}
	}

	/**
	 * Merging is enabled only when className.java already exists in _directory and a class with
	 * that short name is found in it, or the file cannot be parsed (then nothing is written).
	 * Otherwise _isMerge stays false and close() overwrites the file from _content.
	 */
	public void startClass(String className) {

		String path = FileUtil.getFullPath(_directory, className + ".java");
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		SableAdaptor sableAdaptor = null;
		try {
			sableAdaptor = new SableAdaptor();
			Logger2.debug("Parsing " + path + "...");

			sableAdaptor.compile(path);
		} catch (Exception e) {
			Logger2.error(e);
			_isMerge = _toMerge;
			return;
		}
		_newSrcTree = sableAdaptor.getRoot();
		PackageNode[] packages = _newSrcTree.getPackages();
		for (int i = 0; i < packages.length; i++) {
			ClassNode[] classes = packages[i].getClasses();
			for (int j = 0; j < classes.length; j++) {
				if (classes[j]
						.getShortName()
						.equals(className)) {
					_classNode = classes[j];
					break;
				}
			}
		}
		if (_classNode == null) {
			Logger2.debug("class node is null");
			return;
		}
		// The static _toMerge is read here, so setMerge() changes only builders whose startClass()
		// runs afterwards.
		_isMerge = _toMerge;
		FieldNode[] fields = _classNode.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			_fieldSet.add(fields[i]);
		}
		MethodNode[] methods = _classNode.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			_methodSet.add(methods[i]);
		}

	}

	public void setBracingStyle(boolean javaBracingStyle) {
		_javaBracingStyle = javaBracingStyle;
	}

	/**
	 * Sets the indentation to the given number of spaces.
	 */
	public void setIndent(int spaceNumber) {
		// For example, 2 gives "  ", while 0 or a negative number gives no indentation.
		String indent = "";
		for (int i = 0; i < spaceNumber; i++) {
			indent += " ";
		}
		_indent = indent;
	}

	/**
	 * clear ArgumentList.
	 */
	public void clear() {
		_content.clear();
		// Resets to one indent level, not zero, matching code inside a class body.
		_currentIndents = _indent;
	}

	/**
	 * print out member variable declaration.
	 */
	public void printMemberVar(String decl) {
		printMemberVar(decl, null);
	}

	/**
	 * print out member variable declaration with comment.
	 */
	public void printMemberVar(String decl, String cmt) {
		if (cmt == null || cmt.length() == 0) {
			printCompleteLine(decl);
		} else {
			println(decl + "; // " + cmt);
		}
		FieldNode field = NodeFactory.createField(decl);
		// Only declarations not already in the parsed class are queued. They are used only in
		// merge mode.
		if (!_fieldSet.contains(field)) {
			_newNodes.add(field);
		}
	}

	/**
	 * Outside merge mode no method text is captured, and closeMethod() queues nothing.
	 */
	public void openMethod() {
		if (!_isMerge) {
			return;
		}
		_methodBuf.delete(0, _methodBuf.length());
		_isInMethod = true;
	}

	public void closeMethod() {
		if (!_isMerge) {
			return;
		}
		_isInMethod = false;
		String str = _methodBuf.toString();
		// The captured method text is trimmed before it is parsed and compared with the existing
		// methods.
		MethodNode methodNode = NodeFactory.createMethod(str.trim());
		if (!_methodSet.contains(methodNode)) {
			_newNodes.add(methodNode);
		}
		_methodBuf.delete(0, _methodBuf.length());
	}

	/**
	 * In merge mode the collected _content is never written. New fields and methods are added to
	 * the parsed tree and FilePrinter writes that tree under _baseDirectory. If nothing new was
	 * queued, nothing is written at all.
	 */
	public void close() {
		if (_isMerge) {
			if (_newNodes.size() <= 0) {
				return;
			}
			if (_newSrcTree != null) {
				for (int i = 0; i < _newNodes.size(); i++) {
					Object node = _newNodes.get(i);
					if (node != null) {
						if (node instanceof MethodNode && _classNode != null) {
							_classNode.add((MethodNode) node);
						} else if (node instanceof FieldNode && _classNode != null) {
							_classNode.add((FieldNode) node);
						}
					}
				}

				FilePrinter filePrinter = new FilePrinter(_baseDirectory);
				filePrinter.visit(_newSrcTree);
				_newNodes.clear();
				_newSrcTree = null;
				return;
			}
			return;
		}

		try {
			FileWriter fileWriter = new FileWriter(
					FileUtil.getFullPath(_directory, _className + ".java"));
			PrintWriter writer = new PrintWriter(fileWriter);
			String[] arr = _content.toArray();
			for (int i = 0; i < arr.length; i++) {
				writer.println(arr[i]);
			}
			writer.close();
		} catch (Exception ex) {
			// write failures are logged and reported to the caller
			Logger2.error(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * print out a statment seperated by current indentation.
	 */
	public void println(String s) {
		// Text gathered by print() is prepended once and then cleared, so print("int x").println("
		// = 1;") yields one line.
		String line = _currentIndents + _currentLine + s;
		_content.add(line);
		_currentLine = "";

		if (_isInMethod) {
			_methodBuf.append(line).append("\n");
		}
	}

	/**
	 * append a string to the end of a line and wait until println() be called.
	 */
	public void print(String s) {
		_currentLine += s;
	}

	/**
	 * insert a blank line after prior statment.
	 */
	public void println() {
		// This adds only indentation and leaves any pending print() text for the next println(s).
		_content.add(_currentIndents);
		if (_isInMethod) {
			_methodBuf.append("\n");
		}
	}

	/**
	 * print out a complete statement, appending a semicolon.
	 */
	public void printCompleteLine(String s) {
		println(s + ";");
	}

	/**
	 * write out the package line.
	 */
	public void writePackageLine(String packageName) {
		if (packageName == null || packageName.length() <= 0) {
			return;
		}
		println("package " + packageName + ";");
	}

	/**
	 * print out a return statment like:
	 * <p>
	 * return retVal;
	 * </p>
	 */
	public void printReturn(String s) {
		println("return " + s + ";");
	}

	/**
	 * print out a commom method invocation like:
	 * <p>
	 * className.methodName("key");
	 * </p>
	 */
	public void printMethodInvocation(String className, String methodName,
			String resourceKey) {
		// The key is placed between quotes as given, without escaping.
		println(className + "." + methodName + "(\"" + resourceKey + "\");");
	}

	/**
	 * print out an assignment statment in Java fashion, in which case the left
	 * hand value is defined toward the right hand value, eg. int i = 0;
	 */
	public void printAssignment(String left, String right) {
		// This produces a space before the semicolon, for example "int i = 0 ;".
		println(left + " = " + right + " ;");
	}

	/**
	 * Opens a block, either on its own line or appended to the previous line
	 * in Java bracing style, and increases the indentation.
	 */
	public void openBrace() {
		// Java style appends " {" to the last stored line, so at least one line must already be in
		// _content.
		if (_javaBracingStyle) {
			int lastIndex = _content.size() - 1;
			String lastLine = _content.get(lastIndex);
			_content.set(lastIndex, lastLine + " {");
			if (_isInMethod) {
				int end = _methodBuf.length() > 0 ? _methodBuf.length() - 1 : 0;
				_methodBuf.insert(end, " {");
			}
		} else {
			println("{");
		}
		_currentIndents += _indent;
	}

	/**
	 * print out a closing brace.
	 */
	public void closeBrace() {
		// Every closeBrace() must match an earlier openBrace() made with the same _indent. An
		// extra close makes substring throw.
		_currentIndents = _currentIndents.substring(0, _currentIndents.length()
				- _indent.length());
		println("}");
	}

	public void printImport(String value) {
		println("import " + value + ";");
	}

	public void printImportJavaIoAndUtil() {
		println("import java.io.*;");
		println("import java.util.*;");
	}

	public void printTry() {
		println("try");
		openBrace();
	}

	/**
	 * print out a typical:
	 * <p>
	 * catch block with only one statement in it, closing the preceding block,
	 * </p>
	 */
	public void printCatch(String type, String key) {
		// This closes the open try block before starting the catch.
		closeBrace();
		println("catch(" + type + " e)");
		openBrace();
		println(key);
		closeBrace();
	}

	public void printCatch(String type, String key, String value) {
		closeBrace();
		println("catch(" + type + " e)");
		openBrace();
		println(key);
		println(value);
		closeBrace();
	}

	/**
	 * print out a line on the next line and includes one level of indentation.
	 */
	public void printOnNextLine(String s) {
		println(_indent + s);
	}

	/**
	 * print a line comment.
	 */
	public void printComment(String s) {
		println("// " + s);
	}

	/**
	 * print out a javadoc comment for a list of strings.
	 */
	public void printJavadocComment(String[] strings) {
		println("/**");
		for (int i = 0; i < strings.length; i++) {
			println(" * " + strings[i]);
		}
		println(" */");
	}

	/**
	 * print out a javadoc comment for the string given.
	 */
	public void printJavadocComment(String str) {
		println("/**");
		println(" * " + str);
		println(" */");
	}

	/**
	 * write out the signature line of a typical 'main(String[] args)' function.
	 */
	public void printMain() {
		println("public static void main(String[] args)");
	}

	public static void setMerge(boolean b) {
		_toMerge = b;
	}

	public static boolean isMerge() {
		return _toMerge;
	}
}
