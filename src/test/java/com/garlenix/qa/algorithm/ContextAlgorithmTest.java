/*
 * Builds a ContextAlgorithm from a Scenario.json in a JUnit temporary folder and checks what its
 * stages do, either through captured standard output or through the log file. The helper sets the
 * run, test and clean implementations, and each test then adds the logs implementation. One test
 * may swap the run implementation after the helper has set it.
 */
package com.garlenix.qa.algorithm;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlenix.qa.algorithm.collectLogs.MockUpLogs;
import com.garlenix.qa.algorithm.collectLogs.NormalCollectLogs;
import com.garlenix.qa.algorithm.destroy.NormalDestroy;
import com.garlenix.qa.algorithm.run.MockUpRun;
import com.garlenix.qa.algorithm.run.NormalRun;
import com.garlenix.qa.algorithm.test.NormalTest;
import com.garlenix.qa.config.LocalLoad;
import com.garlenix.qa.config.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContextAlgorithmTest {

    @TempDir
    Path dir;

    /**
     * The run and test strings go straight into the JSON inside SHELL(...), so they must hold no
     * double quotes. The destroy stage always echoes "destroyed".
     */
    private ContextAlgorithm algorithm(String run, String test) throws IOException {
        Files.writeString(dir.resolve("Scenario.json"), """
            {"id": "top", "env": {}, "run": ["SHELL(%s)"], "test": ["SHELL(%s)"],
             "destroy": ["SHELL(echo destroyed)"]}
            """.formatted(run, test));
        ContextAlgorithm algorithm = new ContextAlgorithm(new LocalLoad(dir.toString()).getScenario());
        algorithm.setRunImp(new NormalRun());
        algorithm.setTestImp(new NormalTest());
        algorithm.setCleanImp(new NormalDestroy());
        return algorithm;
    }

    @Test
    void failedStageIsDestroyedAndLogsAreStillCollected() throws IOException {
        ContextAlgorithm algorithm = algorithm("echo ran", "exit 5");
        algorithm.setLogsImp(new MockUpLogs());
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each println to the buffer at once, and the finally block restores
        // System.out so a failing run cannot leave later tests writing into this buffer.
        System.setOut(new PrintStream(buffer, true));
        try {
            algorithm.run();
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        // (?s) lets .* cross newlines, so the pattern fixes an order: the run output, the exit
        // status 5 report for id top, the destroy output, and then the finish line of the logs
        // stage. The printed text is the failure message.
        assertTrue(printed.matches("(?s).*\nran\n.*exit status 5 id = top.*\ndestroyed\n.*Finished collectLogs stage.*"), printed);
    }

    @Test
    void withoutAScenarioNoStageRuns() {
        // The no-argument constructor leaves the algorithm with no scenario, so running all four
        // stages must not throw.
        ContextAlgorithm algorithm = new ContextAlgorithm();
        algorithm.setRunImp(new NormalRun());
        algorithm.setTestImp(new NormalTest());
        algorithm.setCleanImp(new NormalDestroy());
        algorithm.setLogsImp(new NormalCollectLogs());
        assertDoesNotThrow(algorithm::run);
    }

    @Test
    void collectedLogHoldsTheLastStageOutput() throws IOException {
        // MockUpRun replaces NormalRun, so "touch ran" must not create the file in the scenario
        // folder, as asserted below.
        ContextAlgorithm algorithm = algorithm("touch ran", "echo tested");
        algorithm.setRunImp(new MockUpRun());
        algorithm.setLogsImp(new NormalCollectLogs());
        // The logs folder is relative to the working directory, and the test removes it afterwards
        // only if the test itself created it.
        File logs = new File("logs");
        boolean existed = logs.exists();
        try {
            algorithm.run();
            assertTrue(LogHelper.getActualLog().getPath().startsWith("logs" + File.separator));
            // The log holds just the destroy output and not "tested", so it keeps only the last
            // stage's lines.
            assertEquals(List.of("destroyed"), Files.readAllLines(LogHelper.getActualLog().toPath()));
            assertFalse(Files.exists(dir.resolve("ran")));
        } finally {
            LogHelper.getActualLog().delete();
            if (!existed) {
                logs.delete();
            }
        }
    }
}
