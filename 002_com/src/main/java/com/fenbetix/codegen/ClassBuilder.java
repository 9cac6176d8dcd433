package com.fenbetix.codegen;

import com.fenbetix.util.FileHelper;
import com.fenbetix.util.ArgumentList;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

public class ClassBuilder
{
    protected String _className;
    protected String _baseDirectory;
    protected String _directory;
    protected String _indent = "    ";        // 4 spaces
    protected String _currentIndents = "";
    protected String _currentLine = "";
    protected ArgumentList _content = new ArgumentList();
    protected boolean _javaBracingStyle = false;

    protected boolean _isMerge = false;
    protected static boolean _toMerge = true;  //default is true
    protected StartNode _newSrcTree;
    protected ClassNode _classNode;
    protected ArrayList _newNodes = new ArrayList(); //newNode is method or field

    protected HashSet _fieldSet = new HashSet();
    protected HashSet _methodSet = new HashSet();
    protected boolean _isInMethod = false;
    protected StringBuffer _methodBuf = new StringBuffer();

    /**
     * @param baseDirectory The base deirectory of the source, such as /home/user/myproject/src/
     * @param directory The directory of the source file patially full qualified directory of the
     * package, such as /home/user/myproject/src/com/abc
     * @param packageName The package, such as com.abc
     * @param className The class name.
     */
    public ClassBuilder(String baseDirectory,
                        String directory,
                        String packageName,
                        String className)
    {
        _className = className;
        _baseDirectory = baseDirectory;
        _directory = directory;
        // A null or empty package name writes no package line.
        writePackageLine(packageName);

        // Listeners are static and shared by every builder. Each one receives only the file name,
        // such as Foo.java.
        notifyListeners(this);
    }

    static ArrayList _classBuilderListeners = new ArrayList();

    /**
     * Remove all ClassBulderListener's
     */
    public static void removeAllListeners()
    {
        _classBuilderListeners.clear();
    }

    /**
     * Add a listener.
     */
    public static void addListener(ClassBuilderListener listener)
    {
        _classBuilderListeners.add(listener);
    }
    
    private static void notifyListeners(ClassBuilder cb)
    {
        for(int c=0;c<_classBuilderListeners.size();c++)
        {
            ClassBuilderListener listener = (ClassBuilderListener)_classBuilderListeners.get(c);
            listener.update(cb._className+".java");
        }
    }

    /**
     * Parses the existing source file of the named class, if there is one, and records
     * its declared fields and methods for merging. This method should be executed
     * after the constructor and before the other opration.
     */
    public void startClass(String className)
    {
        String fullFile = FileHelper.getFullPath(_directory, className+".java");
        if(!new File(fullFile).isFile()) return;
        SableAdaptor adaptor = null;
        try
        {
            adaptor = new SableAdaptor();
            Logger2.debug("Parsing "+fullFile+"...");
            adaptor.compile(fullFile);
        }
        catch(Exception e)
        {
            Logger2.error(e);
            // A file that cannot be parsed is not overwritten when merging was asked for.
            _isMerge = _toMerge;
            return;
        }

        _newSrcTree = adaptor.getRoot();
        PackageNode[] packages = _newSrcTree.getPackages();

        for(int i = 0; i < packages.length; i++)
        {
            ClassNode[] classes = packages[i].getClasses();
            for(int j = 0; j < classes.length; j++)
            {
                // The break leaves only the inner loop, so a match in a later package replaces an
                // earlier one.
                if(classes[j].getShortName().equals(className))
                {
                    _classNode = classes[j];
                    break;
                }
            }
        }

        if(_classNode == null)
        {
            Logger2.debug("class node is null");
            return;
        }
        // Merging turns on only when the source file exists and declares the named class.
        // Otherwise close() overwrites the file with the generated content.
        _isMerge = _toMerge;

        FieldNode[] fields = _classNode.getDeclaredFields();
        for(int i = 0; i < fields.length; i++)
        {
            FieldNode f = fields[i];
            _fieldSet.add(f);
        }

        MethodNode[] methods = _classNode.getDeclaredMethods();
        for(int i = 0; i < methods.length; i++)
        {
            MethodNode m = methods[i];
            _methodSet.add(m);
        }
    }

    public void setBracingStyle(boolean isJavaBracingStyle)
    {
        _javaBracingStyle = isJavaBracingStyle;
    }

    /**
     * Make the current indent tabsize spaces.
     */
    public void setIndent(int tabSize)
    {
        String spaces = "";
        for(int index = 0; index < tabSize; index++)
        {
            spaces += " ";
        }

        // A tabSize of zero or less gives an empty indent. Changing it between openBrace and
        // closeBrace unbalances the indents.
        _indent = spaces;
    }

    /**
     * Clear the content and reset the context for writting future methods.
     */
    public void clear()
    {
        _content.clear();
        // This starts one indent level deep, for members inside the class body. Pending print()
        // text is not reset.
        _currentIndents = _indent;
    }

    public void printMemberVar(String mv)
    {
        printMemberVar(mv, null);
    }

    /**
     * Write a member variable declaration, such as 'private String _domain'. If
     * comment is not null, will write a comment after the statement such as "//
     * domain of the user".
     *
     * @param mv Member variable declaration statment such as 'private String
     * _domain'.
     * @param comment The comment afterwards.
     */
    public void printMemberVar(String mv, String comment)
    {
        if(comment == null || comment.length() == 0)
        {
            printCompleteLine(mv);
        }
        else
        {
            // The semicolon goes before the trailing comment.
            println(mv + "; // " + comment);
        }

        // The declaration is queued even when not merging. Only merge mode ever reads the queue.
        FieldNode field = NodeFactory.createField(mv);
        if(!_fieldSet.contains(field))
        {
            _newNodes.add(field);
        }
    }

    /**
     * Start collecting the lines of a method, when merging.
     */
    public void openMethod()
    {
        if(!_isMerge)
        {
            return;
        }
        _methodBuf.delete(0, _methodBuf.length());
        _isInMethod = true;
    }

    /**
     * Finish the collected method and queue it if the source file doesn't declare it yet.
     */
    public void closeMethod()
    {
        if(!_isMerge)
        {
            return;
        }

        _isInMethod = false;
        // The method text is exactly the lines printed since openMethod, trimmed before parsing.
        MethodNode mn = NodeFactory.createMethod(_methodBuf.toString().trim());

        if(!_methodSet.contains(mn))
        {
            _newNodes.add(mn);
        }

        _methodBuf.delete(0, _methodBuf.length());
    }

    /**
     * Flush the generated code to the file. If _isMerge is true, new methods
     * and fields are merged into the parsed source java file.
     */
    public void close()
    {
        if(_isMerge == false)
        {
            FileWriter fileWriter;
            try
            {
                fileWriter = new FileWriter(FileHelper.getFullPath(_directory, _className + ".java"));
                PrintWriter writer = new PrintWriter(fileWriter);
                String[] lines = _content.toArray();

                for(int i = 0; i < lines.length; i++)
                {
                    writer.println(lines[i]);
                }
                writer.close();
                if(writer.checkError())
                {
                    throw new IOException("Could not write " + _className + ".java");
                }
                return;
            }
            catch(Exception ex)
            {
                Logger2.error(ex);
                return;
            }
        }

        // In merge mode the generated text is never written. Only the queued fields and methods
        // are added, and with none queued the file is left as it is.
        if(_newNodes.size() <= 0)
        {
            return;
        }

        if(_newSrcTree != null)
        {
            for(int i = 0; i < _newNodes.size(); i++)
            {
                Object node = _newNodes.get(i);
                if(node == null)
                {
                    continue;
                }

                if(node instanceof MethodNode && _classNode != null)
                {
                    _classNode.add((MethodNode)node);
                }
                else if(node instanceof FieldNode && _classNode != null)
                {
                    _classNode.add((FieldNode)node);
                }
            }
            // The whole parsed tree is printed back, relative to the base directory rather than
            // the package directory.
            new FilePrinter(_baseDirectory).visit(_newSrcTree);
            _newNodes.clear();
            // With the tree dropped and the queue emptied, a second close() writes nothing more.
            _newSrcTree = null;
            Object node = null;
        }
    }

    /**
     * Write a new line. Note that this is different from a blank line, which
     * has no indents.
     */
    public void println(String l)
    {
        // Text collected by print() goes after the indent and before l, then it is cleared.
        String line = _currentIndents + _currentLine + l;

        _content.add(line);

        _currentLine = "";

        if(_isInMethod)
        {
            _methodBuf.append(line).append("\n");
        }

    }

    public void print(String l)
    {
        _currentLine += l;
    }

    /**
     * Write a line with no chars except the indents.
     */
    public void println()
    {
        // A blank line leaves pending print() text in place, and the method buffer gets only a
        // newline, not the indents.
        _content.add(_currentIndents);

        if(_isInMethod)
        {
            _methodBuf.append("\n");
        }
    }

    /**
     * Write a statement that ends with a ';' to the output buffer
     * @param statement "i=0;"
     */
    public void printCompleteLine(String statement)
    {
        println(statement + ";");
    }

    /**
     * Write a package line, such as package com.yoyodyne.mlds.link;
     * to the file.
     * @param packageName "com.yoyodyne.mlds.link"
     */
    public void writePackageLine(String packageName)
    {
        if(packageName==null) return;

        if(packageName.length()>0) println("package "+packageName+";");
    }

    /**
     * Write a return statement, such as return retVal;
     */
    public void printReturn(String retVal)
    {
        println("return "+retVal+";");
    }

    /**
     * Make a method invocation, such as var.endsWith("abc");
     * @param var, the var that the method is invoked on.
     * @param methodName, the name of the method, such as endsWith
     * @param param, the parameter inside the ().
     */
    public void printMethodInvocation(String var, String methodName, String param)
    {
        // param is placed between double quotes, so it becomes the content of a string literal.
        println(var+"."+methodName+"(\""+param+"\");");
    }

    /**
     * Make a assginment statement, such as var = obj;
     */
    public void printAssignment(String var, String value)
    {
        println(var+" = "+value+" ;");
    }

    /**
     * Write a { and adjust the current indents.
     */
    public void openBrace()
    {
        if(_javaBracingStyle)
        {
            // Java bracing appends " {" to the last written line, so at least one line must
            // already be in the content.
            int lastLineIdx = _content.size() - 1;
            String line = (String)_content.get(lastLineIdx);
            _content.set(lastLineIdx, line + " {");
        }
        else
        {
            println("{");
        }

        // The brace itself stays at the outer level and only the lines after it are indented one
        // step deeper.
        _currentIndents = _currentIndents + _indent;

    }

    /**
     * Write a } and adjust the current indents.
     */
    public void closeBrace()
    {
        // Indent shrinks before the brace is printed so it lines up with its opener, e.g. 8 spaces
        // minus a 4-space indent leaves 4. This needs a matching openBrace and an indent unchanged
        // since then, or the length goes negative or wrong.
        _currentIndents = _currentIndents.substring(0, _currentIndents.length() - _indent.length());
        println("}");
    }

    /**
     * Write import line such as: import com.xx.xx; to the file.
     * @param statement The whole import statement but 'import' and ';', such as com.xx.xx
     */
    public void printImport(String statement)
    {
        println("import"+" "+statement+";");
    }

    public void printImportJavaIoAndUtil()
    {
        println("import"+" java.io.*;");
        println("import"+" java.util.*;");
    }

    public void printTry()
    {
        println("try");
        openBrace();
    }

    public void printCatch(String exceptionType, String block1)
    {
        // This first closes the try block, so it follows printTry and the try body.
        closeBrace();
        println("catch(" + exceptionType + " e)");
        openBrace();
        println(block1);
        closeBrace();
    }

    public void printCatch(String exceptionType, String block1, String block2)
    {
        closeBrace();
        println("catch(" + exceptionType + " e)");
        openBrace();
        println(block1);
        println(block2);
        closeBrace();
    }

    public void printOnNextLine(String line)
    {
        // One extra indent level marks a continuation of the previous line.
        println(_indent+line);
    }

    public void printComment(String comment)
    {
        println("// "+comment);
    }

    /**
     * Print a JavaDoc comment suh as
     * /**
     *  * comments 1 ...
     *  * comments 2 ...
     *  * ...
     *  * /
     */
    public void printJavadocComment(String[] info)
    {
        println("/**");

        for(int i = 0; i < info.length; i++)
        {
            println(" * "+info[i]);
        }

        println(" */");
    }

    public void printJavadocComment(String str)
    {
        println("/**");

        println(" * "+str);

        println(" */");
    }

    /**
     * Print a main method such as
     * "public static void main(String[] args)"
     */
    public void printMain()
    {
        println("public static void main(String[] args)");
    }

    public static void setMerge(boolean toMerge)
    {
        // This only affects builders whose startClass runs after this call.
        _toMerge = toMerge;
    }

    public static boolean isMerge()
    {
        return _toMerge;
    }
}
