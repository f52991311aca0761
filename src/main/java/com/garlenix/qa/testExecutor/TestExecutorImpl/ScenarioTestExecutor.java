/*
 * Runs the group of scenarios named by a pointer, found in the scenario tree by starting at the
 * context's scenario. When the pointer names a different level, each found scenario inherits
 * environment, directories, error expressions, modes and options from the calling scenario. Then
 * either every scenario goes through run, test and destroy together, each phase waiting for all
 * processes before the next starts, or, with sequential execution, each scenario goes through the
 * three phases before the next one begins. A scenario that fails a phase skips its later phases,
 * and the error goes to ScenarioErrorHandler.
 */
package com.garlenix.qa.testExecutor.TestExecutorImpl;

import com.garlenix.qa.algorithm.OptionsHelper;
import com.garlenix.qa.algorithm.destroy.NormalDestroy;
import com.garlenix.qa.algorithm.run.NormalRun;
import com.garlenix.qa.algorithm.test.NormalTest;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.Execution;
import com.garlenix.qa.testExecutor.ITestExecutor;
import com.garlenix.qa.testExecutor.ScenarioErrorHandler;
import com.garlenix.qa.testExecutor.ScenarioHelper;
import com.garlenix.qa.testExecutor.exceptions.CommandExitErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScenarioTestExecutor implements ITestExecutor {


    private static final Logger logger = LogManager.getLogger(ScenarioTestExecutor.class);


    private String scePointer;
    /**
     * Scenarios found for scePointer; each parallel phase reads this list, and failing scenarios
     * are removed from it.
     */
    private List<Scenario> scenarios;

    /**
     * Replaced with a new instance for each scenario in each phase.
     */
    private NormalRun nr;
    private NormalTest nt;
    private NormalDestroy nd;

    public ScenarioTestExecutor(String scePointer) {
        this.scePointer = scePointer;
        this.nr = new NormalRun();
        this.nt = new NormalTest();
        this.nd = new NormalDestroy();
    }

    @Override
    public void exec(Context c) {

        System.out.println();
        logger.info("Starting " + c.getScenario().getStage() + " id = " + ScenarioHelper.calculatePath(c.getScenario()));
        System.out.println();
        logger.info("Accesing to scenario level: " + this.scePointer + "\n");

        // The lookup starts at the context's scenario itself and climbs through its top levels.
        this.scenarios = toList(ScenarioHelper.getScenarios(this.scePointer, c.getScenario()));

        // Ends the whole JVM with status 1 when nothing matches the pointer.
        if (scenarios == null) {
            logger.error("Non-existing scenario invoked");
            System.exit(1);
        }

        // Only scenarios found under a pointer other than the context's own id take the caller's
        // settings.
        if (!this.scePointer.equals(c.getScenario().getId())) {

            for (Scenario s : this.scenarios) {
                s.setLevel(this.scePointer);
                // mergeEnv reads s.getTopLevel(), which getScenarios sets on each scenario it
                // returns from a leaf key.
                s.setEnv(mergeEnv(c.getContextVariables(), s.getEnv(), s, s.getOriginalEnv()));
                s.setDir(c.getScenario().getDir());
                s.setAbsDir(c.getScenario().getAbsDir());
                s.setErrorExpressions(c.getScenario().getErrorExpressions());
                s.setModes(c.getScenario().getModes());
                if (c.getScenario().getOptions() != null) {
                    s.setOptions(c.getScenario().getOptions());
                }
            }

        }


        if (!OptionsHelper.sequentialExecution(c.getScenario())) {

            runAllScenarios();
            testAllScenarios();
            destroyAllScenarios();

        } else {

            sequentialExecution();

        }

        System.out.println();
        logger.info("End " + c.getScenario().getStage() + " id = " + ScenarioHelper.calculatePath(c.getScenario()));
        System.out.println();

    }

    /**
     * Copies each caller variable into actualEnv unless the scenario's original environment
     * defines that key, then lets the parent's CLI variables overwrite any key. Example: caller
     * A=1,B=2 and original B=9 give A=1,B=9, and a CLI entry B=5 then makes B=5. actualEnv is
     * changed in place and returned.
     */
    private Map<String, String> mergeEnv(Map<String, String> supLevelEnv, Map<String, String> actualEnv, Scenario s, Map<String, String> originalEnv) {

        for (String key : supLevelEnv.keySet()) {
            if (!originalEnv.containsKey(key)) {
                actualEnv.put(key, supLevelEnv.get(key));
            }
        }

        if (s.getTopLevel().getCliEnv() != null) {
            for (String key : s.getTopLevel().getCliEnv().keySet()) {
                actualEnv.put(key, s.getTopLevel().getCliEnv().get(key));
            }
            // Passed on so that a scenario whose top level is s gets the same CLI variables from
            // mergeEnv.
            s.setCliEnv(s.getTopLevel().getCliEnv());
        }

        return actualEnv;

    }

    /**
     * Initialises the run phase for every scenario but waits only on those whose NormalRun reports
     * qa_mode false.
     */
    private void runAllScenarios() {

        List<Scenario> newScenarios = new ArrayList<>();

        for (Scenario s : this.scenarios) {
            nr = new NormalRun();
            nr.init(s);
            if (!nr.getQa_mode()) {
                newScenarios.add(s);
            }
        }

        // A failed scenario leaves the list, and the others are still waited on.
        while (!newScenarios.isEmpty()) {
            try {
                // iterateProcess removes both finished and failed scenarios from newScenarios, so
                // the loop ends once every scenario has either finished or thrown.
                ScenarioHelper.iterateProcess(newScenarios);
            } catch (CommandExitErrorException e) {
                // Keeps the failed scenario out of the test and destroy phases; the handler runs
                // its destroy step itself.
                this.scenarios.remove(e.getErrorScenario());
                e.setStage("run");
                ScenarioErrorHandler.exitErrorHandler(e);
            }
        }

    }

    /**
     * Same pattern as runAllScenarios, applied to the test phase.
     */
    private void testAllScenarios() {

        List<Scenario> newScenarios = new ArrayList<>();

        for (Scenario s : this.scenarios) {
            nt = new NormalTest();
            nt.init(s);
            if (!nt.getQa_mode()) {
                newScenarios.add(s);
            }
        }

        while (!newScenarios.isEmpty()) {
            try {
                ScenarioHelper.iterateProcess(newScenarios);
            } catch (CommandExitErrorException e) {
                this.scenarios.remove(e.getErrorScenario());
                e.setStage("test");
                ScenarioErrorHandler.exitErrorHandler(e);
            }
        }

    }

    /**
     * Same pattern for destroy; here the handler only logs, since no phase follows.
     */
    private void destroyAllScenarios() {

        List<Scenario> newScenarios = new ArrayList<>();

        for (Scenario s : this.scenarios) {
            nd = new NormalDestroy();
            nd.init(s);
            if (!nd.getQa_mode()) {
                newScenarios.add(s);
            }
        }

        while (!newScenarios.isEmpty()) {
            try {
                ScenarioHelper.iterateProcess(newScenarios);
            } catch (CommandExitErrorException e) {
                this.scenarios.remove(e.getErrorScenario());
                e.setStage("destroy");
                ScenarioErrorHandler.exitErrorHandler(e);
            }
        }

    }

    /**
     * manageProcess is called once per phase and its boolean result is ignored, so a process still
     * alive is not waited on here; ShellTestExecutor waits for its own process when sequential
     * execution is set.
     */
    private void sequentialExecution() {

        for (Scenario s : this.scenarios) {
            nr = new NormalRun();
            nr.init(s);
            try {
                ScenarioHelper.manageProcess(s);
            } catch (CommandExitErrorException e) {
                e.setStage("run");
                ScenarioErrorHandler.exitErrorHandler(e);
                // A run failure skips this scenario's test and destroy, since the handler has
                // already run its destroy step.
                continue;
            }
            nt = new NormalTest();
            nt.init(s);
            try {
                ScenarioHelper.manageProcess(s);
            } catch (CommandExitErrorException e) {
                e.setStage("test");
                ScenarioErrorHandler.exitErrorHandler(e);
                // A test failure skips the destroy step here for the same reason.
                continue;
            }
            nd = new NormalDestroy();
            nd.init(s);
            try {
                ScenarioHelper.manageProcess(s);
            } catch (CommandExitErrorException e) {
                e.setStage("destroy");
                ScenarioErrorHandler.exitErrorHandler(e);
            }
        }

    }

    /**
     * Returns a mutable ArrayList, which the phases need because failed scenarios are removed from
     * it.
     */
    private List<Scenario> toList(Scenario[] array) {
        // no scenario found: let the caller report it
        if (array == null) {
            return null;
        }
        List<Scenario> res = new ArrayList<Scenario>();
        for (Scenario s : array) {
            res.add(s);
        }
        return res;
    }

    /**
     * This executor owns no process of its own, so all four accessors return null; manageProcess
     * removes it from a scenario's executors for that reason.
     */
    @Override
    public Process getProcess() {
        return null;
    }

    @Override
    public String getCmd() {
        return null;
    }

    @Override
    public Process getEnvSubProcess() {
        return null;
    }

    @Override

    public Execution getExec() {
        return null;
    }

}
