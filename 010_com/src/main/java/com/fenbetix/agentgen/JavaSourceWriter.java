/*
 * Builds Java source text line by line with tracked indentation, then either writes it out as a
 * new file or, when merging, adds only the members not already present to a parsed existing class
 * and prints that tree back. The constructor writes the package line and notifies the static
 * listeners. startClass has to run before members are printed, or there are no existing members to
 * compare against. openMethod and closeMethod bracket a method's text so it can be captured, and
 * close produces the final output. The merge flag and the listener list are static and shared by
 * every writer.
 */
package com.fenbetix.agentgen;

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

public class JavaSourceWriter {
    protected String _className;
    protected String _baseDirectory;
    protected String _directory;
    protected String _indent = "    "; // set default ident as 4 spaces.
    protected String _currentIndents = "";
    protected String _currentLine = "";
    protected ArgumentList _content = new ArgumentList();
    protected boolean _javaBracingStyle = false;
    
    protected boolean _isMerge = false;
    /**
     * Default for every writer; startClass copies it into _isMerge, so changing it later does not
     * affect a writer whose startClass already ran.
     */
    protected static boolean _toMerge = true;
    protected StartNode _newSrcTree;
    protected ClassNode _classNode;
    /**
     * Holds the FieldNode and MethodNode objects that were not found in _fieldSet or _methodSet;
     * close adds them to _classNode when merging.
     */
    protected ArrayList _newNodes = new ArrayList();
    protected HashSet _fieldSet = new HashSet();
    protected HashSet _methodSet = new HashSet();
    protected boolean _isInMethod = false;
    protected StringBuffer _methodBuf = new StringBuffer();
    
    static ArrayList _classBuilderListeners = new ArrayList();
    
    /**
     * Because the package line is printed first, it is the first content line when a package name
     * is given.
     */
    public JavaSourceWriter(String baseDirectory, String directory, 
        String packageName, String className) {
        _className = className;
        _baseDirectory = baseDirectory;
        _directory = directory;
        this.writePackageLine(packageName);
        JavaSourceWriter.notifyListeners(this);
        if (Logger2.getFlags() == null) {
            Logger2[] loggers = new Logger2[5];
            AgentCodeGenerator.loggers( loggers );
        }
    }
    
    /**
     * The listener list is static, so this affects every writer created afterwards.
     */
    public static void removeAllListeners() {
        _classBuilderListeners.clear();
    }
    
    public static void addListener(ClassBuilderListener listener) {
        _classBuilderListeners.add(listener);
    }
    
    private static void notifyListeners(JavaSourceWriter newClass) {
        for (int i=0; i<_classBuilderListeners.size(); ++i ) {
            ClassBuilderListener listener = 
                    (ClassBuilderListener)_classBuilderListeners.get(i);
            listener.update(newClass._className + ".java" );
        }
    }
    
    /**
     * If no file named existing + ".java" is in _directory, nothing changes and _isMerge stays
     * false, so close writes a fresh file.
     */
    public void startClass( String existing ){
        String filename = FileUtil.getFullPath(_directory, existing + ".java" );
        File file = new File(filename);
        if(!file.isFile()) {
            return;
        }else {
            SableAdaptor adaptor = null;
            try {
                adaptor = new SableAdaptor();
                Logger2.debug("Parsing " + filename + "...");
                adaptor.compile(filename);
            } catch( Exception e ) {
                Logger2.error(e);
                // A file that cannot be parsed is not overwritten when merging was asked for.
                _isMerge = _toMerge;
                return;
            };
            
            _newSrcTree = adaptor.getRoot();
            PackageNode[] packages =  _newSrcTree.getPackages();
            // The break leaves only the inner loop, so later packages are still scanned and a
            // later class with the same short name replaces an earlier match.
            for( int i=0; i<packages.length; i++ ) {
                ClassNode[] classes = packages[i].getClasses();
                for( int j=0; j<classes.length; j++ ) {
                    if( classes[j].getShortName().equals(existing) ){
                        _classNode = classes[j];
                        break;
                    }
                }
            }
            
            // If no class matched, _isMerge stays false and both member sets stay empty.
            if( _classNode != null ) {
                _isMerge = _toMerge;
            } else {
                Logger2.debug("class node is null");
                return;
            }
            
            FieldNode[] fieldNodes = _classNode.getDeclaredFields();
            for( int i=0; i<fieldNodes.length; i++ ) {
                FieldNode field = fieldNodes[i];
                _fieldSet.add(field);
            }
            
            MethodNode[] methodNodes = _classNode.getDeclaredMethods();
            for( int i=0; i<methodNodes.length; i++ ) {
                MethodNode method = methodNodes[i];
                _methodSet.add(method);
            }
        }
    }
    
    public void setBracingStyle( boolean javaStyle ) {
        _javaBracingStyle = javaStyle;
    }
    
    /**
     * For example, width 2 gives "  " and width 0 gives an empty indent; keep the width unchanged
     * between an openBrace and its closeBrace, since closeBrace removes _indent.length()
     * characters.
     */
    public void setIndent( int width ) {
        String space = "";
        for( int i=0; i<width; i++ ) {
            space += " ";
        }
        _indent = space;
    }
    
    /**
     * Starts the indent at one level rather than none, and leaves any pending print text in
     * _currentLine.
     */
    public void clear() {
        _content.clear();
        _currentIndents = _indent;
    }
    
    public void printMemberVar( String line ){
        printMemberVar( line, null );
    }
    
    /**
     * With a comment, the semicolon goes before it, so line "int x" with comment "count" becomes
     * "int x; // count"; the field node is built from the line without the semicolon.
     */
    public void printMemberVar( String line, String comment ){
        if( comment == null || comment.length() == 0 ) {
            this.printCompleteLine(line);
        } else {
            this.println(line + "; // " + comment);
        }
        
        // This runs even when not merging, but _newNodes is only read by close in merge mode.
        FieldNode fn = NodeFactory.createField(line);
        
        //search node from field set
        boolean exist = _fieldSet.contains(fn);
        //add new field node to data structure 
        if (!exist) {
            _newNodes.add(fn);
        }
    }
    
    /**
     * Outside merge mode nothing is captured, because only merging compares methods.
     */
    public void openMethod(){
        if( !_isMerge ) {
            return;
        }
        _methodBuf.delete(0, _methodBuf.length());
        _isInMethod = true;
    }
    
    public void closeMethod(){
        if( !_isMerge ) {
            return;
        }
        _isInMethod = false;
        // The captured text still carries the indentation added by println; trim only removes it
        // from the two ends.
        MethodNode mn = NodeFactory.createMethod(_methodBuf.toString().trim());

        //search node from method set
        boolean exist = _methodSet.contains(mn);
        //add new method node to data structure 
        if (!exist) {
            _newNodes.add(mn);
        }
        _methodBuf.delete(0, _methodBuf.length());
    }
    
    /**
     * Without merging, every content line is written to _directory/_className.java, replacing any
     * existing file, and write errors end the call silently.
     */
    public void close(){
        if( !_isMerge ) {
            try{
                String filename = FileUtil.getFullPath(_directory, _className + ".java" );
                FileWriter fw = new FileWriter(filename);
                PrintWriter out = new PrintWriter(fw);
                String strings[] = this._content.toArray();
                for( int i=0; i<strings.length; i++ ) {
                    out.println(strings[i]);
                }
                out.close();
            }catch(Exception e){
                return;
            };
        	return;
        }
        
        // When merging and nothing is new, the existing file is left as it is.
        if (_newNodes.size()<=0) {
            return;
        }
        
        // _newSrcTree is null after a parse failure in startClass, so in that case no file is
        // written at all.
        if(_newSrcTree != null) {
            // merge the new members into the parsed class and write the tree back
            for( int i=0; i<_newNodes.size(); i++ ) {
                Object node = _newNodes.get(i);
                if (node!=null) {
                    if (node instanceof MethodNode){
                        if (_classNode != null) {
                            _classNode.add((MethodNode) node);
                        }
                    } else if (node instanceof FieldNode) {
                        if (_classNode!=null) {
                            _classNode.add((FieldNode) node);
                        }
                    }                    
                }
            }
            // The printer is given _baseDirectory, not _directory.
            FilePrinter fp = new FilePrinter( _baseDirectory );
            fp.visit(_newSrcTree);
            // Clearing both makes a second close do nothing.
            _newSrcTree = null;
            _newNodes.clear();
        }
    }
    
    public void println( String line ){
        // Pending text from print is flushed here; with indent "    ", print("int ") then
        // println("x;") gives "    int x;".
        line = _currentIndents + _currentLine + line;
        _content.add( line );
        _currentLine = "";
        if (_isInMethod) {
            _methodBuf.append(line).append("\n");
        }
    }
    
    public void print( String line ){
        _currentLine = _currentLine + line;
    }
    
    /**
     * Adds a line holding only the current indentation and does not flush _currentLine.
     */
    public void println(){
        _content.add( _currentIndents );
        if (_isInMethod) {
            _methodBuf.append("\n");
        }
    }
    
    public void printCompleteLine( String line ) {
        this.println( line + ";");
    }
    
    public void writePackageLine( String packageName ) {
        if( packageName == null || packageName.length() <= 0 ){
            return;
        }else{
            this.println("package " + packageName + ";");
        }
    }
    
    public void printReturn(String varName) {
        this.println("return " + varName + ";");
    }
    
    public void printMethodInvocation(
    	String objectName, String methodName, String paraName ) {
        this.println(
            objectName + "." + methodName + "(\"" + paraName + "\");" );
    }
    
    public void printAssignment(String left, String right ) {
        this.println( left + " = " + right + " ;");
    }
    
    /**
     * Java style puts the brace on the previous content line, so at least one line must already
     * exist.
     */
    public void openBrace() {
        if( _javaBracingStyle ) {
            //append " {" to the end of the last line.
            int index = _content.size() - 1;
            String line = _content.get( index );
            _content.set( index, line + " {" );
        }else {
            this.println("{");
        }
        _currentIndents = _currentIndents + _indent;
    }
    
    /**
     * Calling this with no matching openBrace makes the substring end negative and throws
     * StringIndexOutOfBoundsException.
     */
    public void closeBrace() {
        _currentIndents = _currentIndents.substring(
            0, _currentIndents.length() - _indent.length() );
        this.println("}");
    }
    
    public void printImport(String packageName) {
        this.println("import " + packageName + ";");
    }
    
    public void printImportJavaIoAndUtil() {
        this.println("import java.io.*;");
        this.println("import java.util.*;" );
    }
    
    public void printTry() {
        this.println("try");
        this.openBrace();
    }
    
    /**
     * Closes the block that printTry opened, so it must follow printTry; the indentation returns
     * to the try level.
     */
    public void printCatch(String exceptionName, String line, String line2 ) {
        this.closeBrace();
        this.println("catch(" + exceptionName + " e)");
        this.openBrace();
        this.println(line);
        this.println(line2);
        this.closeBrace();
    }
    
    public void printCatch(String exceptionName, String line ) {
        this.closeBrace();
        this.println("catch(" + exceptionName + " e)" );
        this.openBrace();
        this.println(line);
        this.closeBrace();
    }
    
    /**
     * Adds one extra indent level for a continuation line without changing _currentIndents.
     */
    public void printOnNextLine( String line ) {
        this.println("" + _indent + line );
    }
    
    public void printComment(String line) {
        this.println("// " + line );
    }
    
    public void printJavadocComment( String lines[] ) {
        this.println("/**");
        for( int i=0; i<lines.length; i++ ) {
            this.println(" * " + lines[i] );
        }
        this.println(" */");
    }
    
    public void printJavadocComment( String line ) {
        this.println("/**");
        this.println(" * " + line );
        this.println(" */");
    }
    
    public void printMain() {
        this.println("public static void main(String[] args)");
    }
    
    /**
     * Only writers whose startClass runs after this call pick up the new value.
     */
    public static void setMerge(boolean isMerge) {
        _toMerge = isMerge;
    }
    
    public static boolean isMerge() {
        return _toMerge;
    }
    
}
