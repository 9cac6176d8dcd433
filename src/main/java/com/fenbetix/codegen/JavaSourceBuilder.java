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
 * A JavaSourceBuilder object builds the source of your finished java file
 * line-by-line.  It keeps track of indentation and comments in java files, as
 * well as other common usages (e.g. javadocs).
 */
public class JavaSourceBuilder
{
    /**
     * constructor
     * @param baseDir--base directory used when writing merged sources
     * @param directory--like c:/MyPrograms/MyJava/com/fenbetix/codegen/source/builder
     * @param packageName--like com.fenbetix.codegen.source.builder
     * @param className--like JavaSourceBuilder
     */
    public JavaSourceBuilder(String baseDir, String directory, String packageName, String className){
        _fieldSet = new HashSet();
        _methodSet = new HashSet();
        _isInMethod = false;
        _methodBuf = new StringBuffer();

        _className = className;
        _baseDirectory = baseDir;
        _directory = directory;

        // Field initializers have already run, so the package line is written with no indentation.
        writePackageLine(packageName);

        //notify listeners
        notifyListeners(this);

        if (Logger2.isEnabled())
            BuildFlags.setFlags(new int[5] );

    }

    public static void removeAllListeners(){
        _classBuilderListeners.clear();
    }

    public static void addListener(BuilderListener l){
        _classBuilderListeners.add(l);
    }

    private static void notifyListeners(JavaSourceBuilder jbs){

        int i=0;
        while(i<_classBuilderListeners.size()){
            BuilderListener builderListener = (BuilderListener) _classBuilderListeners.get(i);
            // Listeners receive the file name, not the class name; for example,
            // "JavaSourceBuilder" becomes "JavaSourceBuilder.java".
            builderListener.update(jbs._className+".java");

            i++;
        }
    }

    /**
     * Parses an existing source file of the class, if there is one, so that
     * newly generated members can be merged into it.
     */
    public void startClass(String className){
        String filename= FileUtil.getFullPath(_directory, className+".java");
        File f=new File(filename);
        if(f.isFile()){

            SableAdaptor p= null;
            try{
                p =new SableAdaptor();
                Logger2.debug("Parsing "+filename+"...");
                p.compile(filename);
            }catch(Exception e){
                Logger2.error(e);
                // A file that cannot be parsed is not overwritten when merging was asked for.
                _isMerge = _toMerge;
                return;
            }

            _newSrcTree =p.getRoot();
            PackageNode[] pkgNodes = _newSrcTree.getPackages();
            for (int i = 0; i < pkgNodes.length; i++)
            {
                ClassNode[] clsNodes = pkgNodes[i].getClasses();
                for (int j = 0; j < clsNodes.length; j++)
                {
                    if(clsNodes[j].getShortName().equals(className)){
                        _classNode = clsNodes[j];
                        // The break leaves only the inner loop, so a same-named class in a later
                        // package replaces this match.
                        break;
                    }
                }
            }

            if (_classNode == null)
            {
                Logger2.debug("class node is null");
                return;
            }
            // Merging is only switched on when an existing file holds the class, so openMethod and
            // closeMethod do nothing unless startClass ran first and found it.
            _isMerge = _toMerge;

            FieldNode[] fields = _classNode.getDeclaredFields();
            for (int i = 0; i < fields.length; i++)
            {
                _fieldSet.add(fields[i]);
            }

            MethodNode[] methods = _classNode.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++)
            {
                _methodSet.add(methods[i]);
            }
        }
    }

    public void setBracingStyle(boolean newBracingStyle) {
        _javaBracingStyle = newBracingStyle;
 	}

 	/**
 	 * Zero or a negative count gives no indentation; the new width only applies from the next
 	 * clear(), openBrace or closeBrace.
 	 */
 	public void setIndent(int indent){
 		String spaces = "";
        int i = 0;
 		while(i<indent){
 			spaces += " ";
            i++;
 		}
 		_indent = spaces;
 	}

    public void clear(){
      _content.clear();
      // Indentation restarts at one level, not zero; with the default indent that is four spaces.
      _currentIndents = _indent;
    }

    /**
     * Writes a line that declares a member variable
     * @param var-like private boolean isOn
     */
    public void printMemberVar(String var){
         printMemberVar(var, null);
    }

    /**
     * Writes a line that declares a member variable with a comment at
     * the end of the line.
     * @param var-like private boolean isOn
     */
    public void printMemberVar(String var, String comment){

      if(comment != null && comment.length()!=0){
        println(var+"; // "+comment);
      }else{
        printCompleteLine(var);
      }

      FieldNode fn = NodeFactory.createField(var);
      // Only declarations not already present in the parsed class are queued for merging.
      boolean exist = _fieldSet.contains(fn);
      if(!exist)
            _newNodes.add(fn);
    }

    public void openMethod(){
       if(_isMerge){
          _methodBuf.delete(0, _methodBuf.length());
          _isInMethod = true;
       }
    }

    public void closeMethod(){
       if(!_isMerge){
          return;
       }
       _isInMethod = false;

       // The captured method text is trimmed before parsing, so the leading indentation does not
       // affect the comparison with existing methods.
       MethodNode mn = NodeFactory.createMethod(_methodBuf.toString().trim());
       if(!_methodSet.contains(mn))
            _newNodes.add(mn);

       _methodBuf.delete(0, _methodBuf.length());
    }

    /**
     * Closes the class where you are writing code and creates the new source
     */
    public void close(){
        // In merge mode with nothing new queued, the existing file is left untouched; without
        // merging, the whole file is rewritten from _content.
        if (!_isMerge || (_isMerge && _newNodes.size() > 0)){

        if(_isMerge && _newSrcTree != null){
            for (int i = 0; i < _newNodes.size(); i++)
            {
                Object node = _newNodes.get(i);
                if(node != null){
                    if(node instanceof MethodNode){
                        if(_classNode != null)
                        _classNode.add((MethodNode)node);
                    }else
                    if(node instanceof FieldNode){
                        if(_classNode != null)
                        _classNode.add((FieldNode)node);
                    }
                }
            }
            // The merged tree is written relative to the base directory, while the non-merge path
            // writes into _directory.
            FilePrinter p = new FilePrinter(_baseDirectory);
            p.visit(_newSrcTree);
            // Clearing the tree means a second close in merge mode writes nothing, because neither
            // branch below applies.
            _newSrcTree = null;
            _newNodes.clear();
        }else if(!_isMerge){
            // failures while writing the file are logged
            try{
                FileWriter fout=new FileWriter(FileUtil.getFullPath(_directory, _className+".java"));
                PrintWriter pw=new PrintWriter(fout);

                String[] code=_content.toArray();
                int i = 0;
                while(i<code.length){
                    pw.println(code[i]);
                    i++;
                }
                pw.close();
                if(pw.checkError()){
                    Logger2.error("Could not write " + _className + ".java");
                }
            }catch(Exception e){
                Logger2.error(e);
            }
        }
        }
    }

    /**
     * prints a line
     */
    public void println(String line){
        // Text gathered by print() goes after the indentation and before the given text, and is
        // consumed here.
        line= _currentIndents+_currentLine+line;
        _content.add(line);
        _currentLine="";
        if(_isInMethod){
            _methodBuf.append(line).append("\n");
        }
    }

    public void print(String words){
        String temp = _currentLine;
        temp += words;
        _currentLine = temp;
    }

    public void println(){
        // Only the indentation is added as a line; text pending from print() is kept for the next
        // println(String).
        _content.add(_currentIndents);
        if(_isInMethod){
            _methodBuf.append("\n");
        }
    }

    /**
     * would like to print the text + a semicolon
     */
    public void printCompleteLine(String text){
        println(text+";");
    }

    /**
     * prints a package line.  The line will look like this:
     * package com.fenbetix.codegen.source.builder;
     */
    public void writePackageLine(String packageName){

        if(packageName != null){
            if(packageName.length()>0)
                println("package "+packageName+";");
        }
    }

    /**
     * prints "return x;" -- the generated line will look like this:
     * return isReadOnly;
     */
    public void printReturn(String value){
        println("return "+value+";");
    }

    /**
     * prints a line that calls a method.
     * Example: BER.encodeID("1234");
     */
    public void printMethodInvocation(String objectName, String methodName, String arg){
        println(objectName+"."+methodName+"(\""+arg+"\");");
    }

    /**
     * prints assignment statement.  ie x = y ;
     */
    public void printAssignment(String leftValue, String rightValue){
        println(leftValue+" = "+rightValue+" ;");
    }

    /**
     * writes "{" to the file
     */
    public void openBrace(){

        if(_javaBracingStyle){
            // Java bracing style appends " {" to the last recorded line, so at least one line must
            // already exist.
            int index = _content.size()-1;
            String value = _content.get(index);
            _content.set(index, value+" {");
        }else{
            println("{");
        }
        _currentIndents += _indent;
    }

    /** writes "}" to the file at the current identation level */
    public void closeBrace(){
        // Each closeBrace must match an earlier openBrace made with the same _indent; closing more
        // than was opened makes substring throw.
        _currentIndents =
            _currentIndents.substring(0, _currentIndents.length() -
                                      _indent.length());
        println("}");
    }

    public void printImport(String classname)
    {
    	println("import "+classname+";");
    }

    public void printImportJavaIoAndUtil()
    {
        println("import java.io.*;");
        println("import java.util.*;");
    }

    public void printTry()
    {
        println("try");
        openBrace();
    }

    /**
     * print catch statement
     */
    public void printCatch(String exceptionClassName, String catchStmt)
    {
        // This closes the block opened by printTry, so it must follow it, and it leaves the
        // indentation where it was before the try.
        closeBrace();
        println("catch("+exceptionClassName+" e)");
        openBrace();

        println(catchStmt);
        closeBrace();
    }

    /**
     * print catch statement
     */
    public void printCatch(String exceptionClassName, String catchStmt, String exStmt)
    {
        // This follows the same brace order as the two-statement catch, with the extra statement
        // on its own line inside the block.
        closeBrace();
        println("catch("+exceptionClassName+" e)");
        openBrace();

        println(catchStmt);
        println(exStmt);
        closeBrace();
    }

    /** writes your text to the file, but puts the line on the next line*/
    public void printOnNextLine(String s){
        // The extra indent level makes a continuation line sit deeper than the statement it
        // continues.
        println(_indent + s);
    }

    /**
     * prints a single line comment
     */
    public void printComment(String comment){
        println("// "+comment);
    }

    /** prints a multiple line header comment (use javadoc syntax) */
    public void printJavadocComment(String [] lines){
        println("/**");
        int i = 0;
        while(i<lines.length){
            println(" * "+lines[i]);
            i++;
        }
        println(" */");
    }

    /** prints a single line header comment (use javadoc syntax) */
    public void printJavadocComment(String line){

        println("/**");
        println(" * "+line);
        println(" */");
    }

    /**
     * prints a line with a java main --   "public static void main(String[] args)"
     */
    public void printMain(){
        println("public static void main(String[] args)");
    }

    public static void setMerge(boolean v){
        _toMerge = v;
    }

    public static boolean isMerge(){
        return _toMerge;
    }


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
     * This is static, so the setting is shared by every builder and is read in each startClass.
     */
    protected static boolean _toMerge = true;
    protected StartNode _newSrcTree;
    protected ClassNode _classNode;
    protected ArrayList _newNodes = new ArrayList();
    protected HashSet _fieldSet;
    protected HashSet _methodSet;
    protected boolean _isInMethod;
    protected StringBuffer _methodBuf;

    /**
     * The list is shared by all builders, and every constructor notifies it.
     */
    static ArrayList _classBuilderListeners = new ArrayList();
}
