/*
 * Static helpers that find scenarios in a tree, poll running processes until they end, and print
 * their output. iterateProcess takes either a map of processes or a list of scenarios, calls
 * manageProcess on each entry repeatedly, and drops entries once they have finished. The first
 * non-zero exit is rethrown as CommandExitErrorException after its entry is removed, so a caller
 * can call again to keep waiting on the rest. Output lines pass through printLine, which echoes
 * them unless they match one of the scenario's error expressions, and calculatePath gives the id
 * used in every log line.
 */
package com.garlenix.qa.testExecutor;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.exceptions.CommandExitErrorException;
import com.garlenix.qa.testExecutor.exceptions.ErrorExpMatchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScenarioHelper {


    private ScenarioHelper() {
        // All members are static, so construction is refused even from inside the class.
        throw new IllegalStateException("Utility class");
    }

    private static final Logger logger = LogManager.getLogger(ScenarioHelper.class);


    /**
     * Matches scePointer against the id of s, then against the leaf keys of s, then climbs the top
     * levels. Returns null once past the root.
     */
    public static Scenario[] getScenarios(String scePointer, Scenario s) {

        // Reaching null means the search has climbed past the root without a match.
        if (s == null) {
            return null;
        }

        if (scePointer.equals(s.getId())) {
            return new Scenario[] {s};
        } else {
            if (s.getLeafs() != null) {
                for (String key : s.getLeafs().keySet()) {
                    if (key.equals(scePointer)) {
                        Scenario[] scenarios = s.getLeafs().get(key);
                        for (Scenario sc : scenarios) {
                            // Each returned child gets s as its top level, which calculatePath and
                            // the caller's mergeEnv read later.
                            sc.setTopLevel(s);
                        }
                        return scenarios;
                    }
                }
            }
        }
        // Not found at this level: retry from the parent, so a pointer naming a leaf key of any
        // ancestor is found from any depth.
        return getScenarios(scePointer, s.getTopLevel());

    }

    public static void iterateProcess(Map<Scenario, Process> proc) throws CommandExitErrorException {

        Iterator<Map.Entry<Scenario, Process>> it;

        // The outer loop restarts iteration until every entry is removed; each entry visited costs
        // a 10 ms sleep, so one pass over 3 entries takes at least 30 ms.
        while (!proc.isEmpty()) {

            it = proc.entrySet().iterator();

            while (it.hasNext()) {
                try {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    Map.Entry<Scenario, Process> entry = it.next();
                    Scenario s = entry.getKey();
                    Process p = entry.getValue();

                    // A null process counts as finished and is dropped at once.
                    if (manageProcess(s, p)) {
                        it.remove();
                    }
                } catch (CommandExitErrorException e) {
                    it.remove();
                    throw new CommandExitErrorException(e);
                }

            }

        }

    }

    /**
     * Same polling as the map version, but each scenario's executors are checked through
     * manageProcess(Scenario).
     */
    public static void iterateProcess(List<Scenario> scenarios) throws CommandExitErrorException {

        Scenario s;
        Iterator<Scenario> it;

        while (!scenarios.isEmpty()) {

            it = scenarios.iterator();

            while (it.hasNext()) {
                try {

                    Thread.sleep(10);

                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                s = it.next();

                try {
                    if (manageProcess(s)) {
                        it.remove();
                    }

                } catch (CommandExitErrorException e) {
                    // Removed through the list rather than the iterator, since the throw leaves
                    // the loop right away; runAllScenarios relies on this removal to keep waiting
                    // on the other scenarios.
                    scenarios.remove(s);
                    throw new CommandExitErrorException(e);
                }

            }

        }


    }

    /**
     * Returns false while p is alive. Once it has ended, its error stream is printed, a non-zero
     * exit value is thrown, and a zero exit returns true.
     */
    public static boolean manageProcess(Scenario s, Process p) throws CommandExitErrorException {

        if (p == null) {
            return true;
        }

        if (!p.isAlive()) {
            System.out.println();
            logger.info("Starting " + s.getStage() + " id = " + calculatePath(s) + "\n");
            printScenarioError(s, p);
            if (p.exitValue() != 0) {
                throw new CommandExitErrorException(s, p.exitValue());
            }
            System.out.println();
            logger.info("End " + s.getStage() + " id = " + calculatePath(s) + "\n");
            return true;
        }

        return false;
    }

    /**
     * Returns false while any executor's process is alive; otherwise prints each executor's output
     * and throws on the first non-zero exit. A scenario with a null executor list counts as
     * finished.
     */
    public static boolean manageProcess(Scenario s) throws CommandExitErrorException {

        Process p;
        Iterator<ITestExecutor> it = null;

        if (s.getExecutors() != null) {
            it = s.getExecutors().iterator();
            while (it.hasNext()) {
                Execution exec = it.next().getExec();
                // Executors without an Execution, such as ScenarioTestExecutor, are removed from
                // the scenario's own list here, so the loop below can call getExec without a null
                // check.
                if (exec == null) it.remove();
                // Returning early leaves executors already removed in this pass removed.
                if (exec != null && exec.getProcess() != null && exec.getProcess().isAlive()) {
                    return false;
                }
            }
            if (!s.getExecutors().isEmpty())
                logger.info("Output " + s.getStage() + " id = " + calculatePath(s));

            for (ITestExecutor exe : s.getExecutors()) {

                p = exe.getExec().getProcess();
                printScenarioResults(s, exe.getExec());
                // exitValue does not throw here because the loop above returned while any process
                // was still alive; a null process skips the check.
                if (p != null && p.exitValue() != 0) {
                    throw new CommandExitErrorException(s, p.exitValue());
                }
            }

            if (!s.getExecutors().isEmpty()) {
                System.out.println();
                logger.info("End " + s.getStage() + " id = " + calculatePath(s) + "\n");
            }

            return true;
        }

        return true;
    }

    private static void printScenarioResults(Scenario s, Execution execution) {

        System.out.println();

        // Prints the lines once the process has ended and the Execution thread has stored them. A
        // background child that keeps stdout open is waited on for a second at most.
        if (execution.getProcess().isAlive() || execution.isAlive()) {
            try {
                execution.getProcess().waitFor();
                execution.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        for (String line : execution.getOutLines()) {
            printLine(s, line);
        }
    }

    /**
     * Reads the error stream to its end, passing each line through printLine so error expressions
     * apply to it too.
     */
    private static void printScenarioError(Scenario s, Process p) {

        String st;
        BufferedReader bf = new BufferedReader(new InputStreamReader(p.getErrorStream()));

        try {
            while ((st = bf.readLine()) != null) {
                printLine(s, st);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echoes the line, unless it matches an error expression. A matching line is logged as an
     * error instead.
     */
    private static void printLine(Scenario s, String st) {
        try {
            checkExp(s, st);
            System.out.println(st);
        } catch (ErrorExpMatchException e) {
            logger.error(e.getMessage() + ScenarioHelper.calculatePath(e.getScenario()));
            logger.error("**** " + e.getLine() + " ****");
        }
    }

    /**
     * Pattern.matches needs the whole line to match: the expression ERROR catches only a line that
     * is exactly ERROR, while .*ERROR.* catches any line containing it.
     */
    private static void checkExp(Scenario s, String st) throws ErrorExpMatchException {

        // A null list means no line is treated as an error.
        if (s.getErrorExpressions() != null) {
            for (String exp : s.getErrorExpressions()) {
                if (Pattern.matches(exp, st)) {
                    throw new ErrorExpMatchException(s, st);
                }
            }
        }

    }

    /**
     * Only one parent level is shown: c under b under a gives b/c, and a root gives its own id.
     */
    public static String calculatePath(Scenario s) {
        if (s.getTopLevel() == null) {
            return s.getId();
        }

        return s.getTopLevel().getId() + "/" + s.getId();
    }
}
