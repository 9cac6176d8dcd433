// Stand-in for jparser.visitors.FilePrinter of the JParser Java source parser (no Maven artifact):
// writes a parsed (and changed) source tree back to a file.
package jparser.visitors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jparser.nodes.ClassNode;
import jparser.nodes.FieldNode;
import jparser.nodes.MethodNode;
import jparser.nodes.PackageNode;
import jparser.nodes.StartNode;

/**
 * Writes a tree under a base directory, as base/package/path/FileName.java: the original text,
 * with the members added to each class placed at the end of its body.
 */
public class FilePrinter {

    private final String baseDirectory;

    public FilePrinter(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public void visit(StartNode root) {
        String source = root.getSource();
        String pkg = "";
        List<ClassNode> classes = new ArrayList<ClassNode>();
        for (PackageNode p : root.getPackages()) {
            pkg = p.getName();
            for (ClassNode c : p.getClasses()) {
                classes.add(c);
            }
        }
        // insert from the end of the file, so earlier positions stay valid
        classes.sort(new Comparator<ClassNode>() {
            public int compare(ClassNode a, ClassNode b) {
                return b.getBodyEnd() - a.getBodyEnd();
            }
        });
        StringBuilder out = new StringBuilder(source);
        for (ClassNode c : classes) {
            StringBuilder members = new StringBuilder();
            for (Object m : c.getAddedMembers()) {
                String text = m instanceof MethodNode ? ((MethodNode) m).getText() : ((FieldNode) m).getText();
                members.append('\n');
                for (String line : text.split("\r?\n", -1)) {
                    members.append(line.length() == 0 ? "" : "    " + line).append('\n');
                }
            }
            out.insert(c.getBodyEnd(), members);
        }
        File dir = pkg.length() == 0 ? new File(baseDirectory)
                : new File(baseDirectory, pkg.replace('.', File.separatorChar));
        dir.mkdirs();
        File file = new File(dir, root.getFileName() + ".java");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset())) {
            w.write(out.toString());
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file + ": " + e.getMessage(), e);
        }
    }
}
