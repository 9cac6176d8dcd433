package com.fenbetix.codegen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The code generator writes an agent for a MIB from a project file; the agent compiles, runs as
 * the agent builder runs it, and serves the MIB's object over SNMP on the engine.
 */
class GeneratedAgentTest
{
    @Test
    void generatedAgentCompilesRunsAndAnswersSnmp(@TempDir Path dir) throws Exception
    {
        generate(dir, "com.example.agent", "no", "yes");
        Path classes = compile(dir, dir);

        Files.writeString(dir.resolve("snmpagent.xml"),
            "<snmpagent><properties port=\"17164\" version=\"2\" readCommunity=\"public\" writeCommunity=\"private\""
            + " testObjects.testName=\"from config\"/></snmpagent>");
        Process agent = start(classes, dir, "com.example.agent.Agent");
        try {
            String name = ".1.3.6.1.4.1.99999.1.1.0";
            String value = "";
            for (int i = 0; i < 50 && !value.contains("from config"); i++) {
                Thread.sleep(200);
                value = run("snmpget", "-v2c", "-c", "public", "-t", "1", "-r", "0", "127.0.0.1:17164", name);
            }
            assertTrue(value.contains("STRING: \"from config\""), value);
            run("snmpset", "-v2c", "-c", "private", "127.0.0.1:17164", name, "s", "set by manager");
            assertTrue(run("snmpget", "-v2c", "-c", "public", "127.0.0.1:17164", name).contains("\"set by manager\""));
            // the read community may not write, and an unknown community gets no answer
            run("snmpset", "-v2c", "-c", "public", "-t", "1", "-r", "0", "127.0.0.1:17164", name, "s", "not allowed");
            assertTrue(run("snmpget", "-v2c", "-c", "nobody", "-t", "1", "-r", "0", "127.0.0.1:17164", name).contains("Timeout"));
            assertTrue(run("snmpget", "-v2c", "-c", "public", "127.0.0.1:17164", name).contains("\"set by manager\""));
        } finally {
            agent.destroy();
            agent.waitFor();
        }
    }

    @Test
    void rowConstructorWithoutMemberPrefixSetsTheRowsColumns(@TempDir Path dir) throws Exception
    {
        generate(dir, "com.example.noprefix", "no", "no");
        String entry = Files.readString(dir.resolve("com/example/noprefix/TestEntry.java"));
        assertTrue(entry.contains("this.testIndex = testIndex ;"), entry);
    }

    /** Generates the test MIB's agent into dir with the project file the agent builder writes. */
    static void generate(Path dir, String packageName, String addPdu, String prefix) throws Exception
    {
        Path project = dir.resolve("project.properties");
        Files.writeString(project, String.join("\n", "packageName=" + packageName, "directory=" + dir,
            "objectNameDomain=ExampleVendor", "mibFiles=src/test/resources/mibs/TEST-MIB.txt", "agentType=0",
            "prefix=" + prefix, "merge=no", "preset=yes", "snmpType=no", "addPdu=" + addPdu, "excludedClasses=", "version=4.1"));
        GeneratorLauncher.main(new String[] {project.toString()});
    }

    /** Compiles the .java files under source into dir/classes. */
    static Path compile(Path source, Path dir) throws Exception
    {
        List<File> sources;
        try (Stream<Path> files = Files.walk(source)) {
            sources = files.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList());
        }
        assertTrue(sources.stream().anyMatch(f -> f.getName().equals("Agent.java")), sources.toString());
        Path classes = Files.createDirectory(dir.resolve("classes"));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null)) {
            assertTrue(javac.getTask(null, fm, null, List.of("-classpath", System.getProperty("java.class.path"), "-d",
                classes.toString(), "-nowarn"), null, fm.getJavaFileObjectsFromFiles(sources)).call());
        }
        return classes;
    }

    /** Runs the agent's main with the settings directory the agent builder's Run Agent gives it. */
    static Process start(Path classes, Path configDir, String main) throws Exception
    {
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            classes + File.pathSeparator + System.getProperty("java.class.path"), "-Dcom.fenbetix.configDir=" + configDir,
            main).inheritIO().start();
    }

    static String run(String... command) throws Exception
    {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }
}
