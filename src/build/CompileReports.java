// Build step (pom.xml, phase process-classes): compiles the server's report designs
// (conf/report/*.jrxml) into the .jasper files beside them, the compiled reports that
// ReportSchedule fills from the server's conf/report folder.
import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;

public class CompileReports {
    public static void main(String[] args) throws Exception {
        for (File design : new File(args[0]).listFiles((dir, name) -> name.endsWith(".jrxml"))) {
            String compiled = design.getPath().substring(0, design.getPath().length() - ".jrxml".length()) + ".jasper";
            JasperCompileManager.compileReportToFile(design.getPath(), compiled);
        }
    }
}
