/*
 * Most tests write the JSON, run Main in the same JVM with System.out redirected, and then assert
 * whole output lines in order. The unknown-scenario test instead starts a child JVM, because its
 * exit status must be read.
 */
package com.garlenix.qa.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job as a user starts it: Main on a Scenario.json in a temporary folder, checked on what it prints.
 */
class MainTest {

    @TempDir
    Path dir;

    /**
     * Any extra arguments come after "-d <temp folder>".
     */
    private String run(String json, String... extra) throws IOException {
        Files.writeString(dir.resolve("Scenario.json"), json);
        List<String> args = new ArrayList<>(List.of("-d", dir.toString()));
        args.addAll(List.of(extra));
        return main(args.toArray(new String[0]));
    }

    private static String main(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            Main.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Each line must appear whole, with a newline on both sides, and after the previous match. For
     * example, in "\nx\ny\n", x is found at 0, so from becomes 1, and "\ny\n" is then found at 2.
     * The closing newline of one match may serve as the opening newline of the next.
     */
    private static void assertInOrder(String output, String... lines) {
        int from = 0;
        for (String line : lines) {
            int at = output.indexOf("\n" + line + "\n", from);
            assertTrue(at >= from, line + " not found in order in:\n" + output);
            from = at + line.length();
        }
    }

    /**
     * The options text goes in before "run", so a non-empty value must end with a comma. Leaf a
     * prints SHARED, OWN, CLI and the folder name, which shows what it inherits from top and from
     * the command line.
     */
    private static String group(String options) {
        return """
            {"id": "top", "env": {"SHARED": "top", "OWN": "top"}, %s
             "run": ["SCENARIO(g)"], "test": [], "destroy": [],
             "leafs": {"g": [
               {"id": "a", "env": {"OWN": "a"}, "run": ["SHELL(echo run a $SHARED $OWN $CLI $(basename $PWD))"],
                "test": ["SHELL(echo test a)"], "destroy": ["SHELL(echo destroy a)"]},
               {"id": "b", "env": {}, "run": ["SHELL(echo run b $OWN)"],
                "test": ["SHELL(echo test b)"], "destroy": ["SHELL(echo destroy b)"]}]}}
            """.formatted(options);
    }

    @Test
    void runsRunTestAndDestroyInTheScenarioFolder() throws IOException {
        String out = run("""
            {"id": "top", "env": {}, "run": ["SHELL(echo run in $(pwd))"],
             "test": ["SHELL(echo test)"], "destroy": ["SHELL(echo destroy)"]}
            """);
        // The expected folder is the real path, since the test expects pwd to print the resolved
        // folder.
        assertInOrder(out, "run in " + dir.toRealPath(), "test", "destroy", "Test plan finished");
    }

    @Test
    void leavesTakeTheCallersEnvAndFolderInParallelOrInSequence() throws IOException {
        // With -e, CLI=cli and OWN=cli override both top's OWN and leaf a's own OWN=a. In parallel
        // runs, every run line comes before any test line, and every test line comes before any
        // destroy line.
        String parallel = run(group(""), "-e", "CLI=cli", "-e", "OWN=cli");
        assertInOrder(parallel, "run a top cli cli " + dir.getFileName(), "run b cli", "test a", "test b", "destroy a", "destroy b");

        // Without -e, leaf a keeps OWN=a and leaf b inherits OWN=top, and each leaf finishes all
        // its stages before the next one starts.
        String sequential = run(group("\"options\": [\"sequentialExecution\"],"));
        assertInOrder(sequential, "run a top a " + dir.getFileName(), "test a", "destroy a", "run b top", "test b", "destroy b");
    }

    @Test
    void failedRunOrTestDestroysThatScenarioAndSkipsItsLaterStages() throws IOException {
        // Leaf a fails in run, so its test is skipped but its destroy still runs. Leaf b fails in
        // test and is destroyed. Leaf c is unaffected.
        String out = run("""
            {"id": "top", "env": {}, "run": ["SCENARIO(g)"], "test": [], "destroy": [],
             "leafs": {"g": [
               {"id": "a", "env": {}, "run": ["SHELL(exit 3)"], "test": ["SHELL(echo test a)"], "destroy": ["SHELL(echo destroy a)"]},
               {"id": "b", "env": {}, "run": [], "test": ["SHELL(exit 4)"], "destroy": ["SHELL(echo destroy b)"]},
               {"id": "c", "env": {}, "run": [], "test": ["SHELL(echo test c)"], "destroy": ["SHELL(echo destroy c)"]}]}}
            """);
        assertTrue(out.contains("Error in command for scenario top/a in stage run"), out);
        assertTrue(out.contains("Command execution finished with exit status 3 id = top/a"), out);
        assertTrue(out.contains("Error in command for scenario top/b in stage test"), out);
        assertTrue(out.contains("Command execution finished with exit status 4 id = top/b"), out);
        assertFalse(out.contains("test a"), out);
        // "destroy b" is checked alone, so its position relative to the output of a and c is not
        // asserted.
        assertInOrder(out, "destroy b");
        assertInOrder(out, "destroy a", "test c", "destroy c");
    }

    @Test
    void commandThatCannotStartIsReportedAndThePlanGoesOn() {
        // With a 200000-character echo argument, the test expects the start-failure message, then
        // the test stage output and the finish line. The preemptive 30-second timeout turns a hang
        // into a failure.
        String out = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> run("""
            {"id": "top", "env": {}, "run": ["SHELL(echo %s)"], "test": ["SHELL(echo tested)"]}
            """.formatted("x".repeat(200000))));
        assertTrue(out.contains("Cannot run program"), out);
        assertInOrder(out, "tested", "Test plan finished");
    }

    @Test
    void everyLineOfACommandThatEndsRightAfterALongOutputIsPrinted() throws IOException {
        // The command prints many empty lines and then "end" as its final line, and the test is
        // repeated three times, so a lost last line would show up.
        for (int i = 0; i < 3; i++) {
            assertInOrder(run("""
                {"id": "top", "options": ["sequentialExecution"], "run": ["SHELL(printf '\\n%.0s' {1..65000} > lines; echo end >> lines; cat lines)"]}
                """), "end", "Test plan finished");
        }
    }

    @Test
    void missingScenarioFileOrEnvAndModeBeforeTheFolderDoNotStopTheProgram() throws IOException {
        // With no Scenario.json, main must return without printing "QA-AUTOMATION". After that, -e
        // and -m given before -d must still take effect.
        assertFalse(main("-d", dir.toString()).contains("QA-AUTOMATION"));
        Files.writeString(dir.resolve("Scenario.json"), """
            {"id": "top", "env": {}, "run": ["SHELL(echo value $E)"]}
            """);
        assertInOrder(main("-e", "E=cli", "-m", "debug", "-d", dir.toString()), "value cli");
    }

    @Test
    void unknownScenarioIsReportedAndStopsTheProgram() throws Exception {
        Files.writeString(dir.resolve("Scenario.json"), """
            {"id": "top", "run": ["SCENARIO(missing)"], "test": [], "destroy": []}
            """);
        // The child JVM uses the same classpath and merged stderr, so both its exit status of 1
        // and its message can be read.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Main.class.getName(), "-d", dir.toString())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(1, p.waitFor(), out);
        assertTrue(out.contains("Non-existing scenario invoked"), out);
    }

    @Test
    void cliAndPropertyValuesReachTheCommandsWithExpandedVariables() throws IOException {
        File props = dir.resolve("values.properties").toFile();
        Files.writeString(props.toPath(), "P=prop\n");
        // Expected values: B "${A}/y" gives x/y, C gives x, and D "$AB" gives z, because the whole
        // name AB is read and not A followed by B. LABEL gives US$5!, since "$5" is left as text.
        // E comes from -e, P from the properties file, and TEST_DIR is the absolute scenario
        // folder.
        String out = run("""
            {"id": "top", "env": {"A": "x", "AB": "z", "B": "${A}/y", "C": "$A", "D": "$AB", "COST": "US$5", "LABEL": "${COST}!"},
             "run": ["SHELL(echo $B ${C} $D $LABEL $E $P $TEST_DIR)"], "test": [], "destroy": []}
            """, "-e", "E=cli", "-p", props.getPath());
        assertInOrder(out, "x/y x z US$5! cli prop " + dir.toAbsolutePath());
    }

    @Test
    void qaModeSkipsTheNamedStageOfMatchingScenarios() throws IOException {
        // "a:test" skips only leaf a's test. "g:destroy" skips the destroy of both leaves in group
        // g, so no destroy line is printed. Without a modes map, -q quick skips nothing.
        String out = run(group("\"modes\": {\"quick\": [\"a:test\", \"g:destroy\"]},"), "-q", "quick");
        assertTrue(out.contains("QA detected top/a in Test Ignoring execution"), out);
        assertFalse(out.contains("test a"), out);
        assertFalse(out.contains("destroy"), out);
        assertInOrder(out, "test b");
        assertInOrder(run(group(""), "-q", "quick"), "test a", "test b", "destroy a");
    }

    @Test
    void debugModePrintsEnvValues() throws IOException {
        // "-e HOME" without a value takes HOME from the process environment, and debug mode prints
        // it next to the scenario's own K.
        String out = run("""
            {"id": "top", "env": {"K": "v"}, "run": ["SHELL(true)"], "test": [], "destroy": []}
            """, "-e", "HOME", "-m", "debug");
        assertTrue(out.contains("K = v"), out);
        assertTrue(out.contains("HOME = " + System.getenv("HOME")), out);
    }

    @Test
    void scenarioWithoutEnvTestOrDestroyStillRunsItsCommands() throws IOException {
        assertInOrder(run("""
            {"id": "top", "run": ["SHELL(echo plain)"]}
            """), "plain");
    }

    @Test
    void errorExpressionsFlagMatchingOutputLines() throws IOException {
        // A line matching the regex is printed wrapped in **** markers instead of as a plain line,
        // while other lines print normally.
        String out = run("""
            {"id": "top", "env": {}, "errorExpressions": [".*FAIL.*"],
             "run": ["SHELL(echo fine; echo a FAIL here)"], "test": [], "destroy": []}
            """);
        assertInOrder(out, "fine");
        assertTrue(out.contains("Error expression matched in id = top"), out);
        assertTrue(out.contains("**** a FAIL here ****"), out);
        assertFalse(out.contains("\na FAIL here\n"), out);
    }

    @Test
    void helpListsEveryOption() {
        // Help must show both the short and the long form of each option.
        String out = main("-h");
        for (String option : new String[] {"-d,--dir", "-e,--env", "-h,--help", "-m,--mode", "-p,--prop", "-q,--qa"}) {
            assertTrue(out.contains(option), out);
        }
    }
}
