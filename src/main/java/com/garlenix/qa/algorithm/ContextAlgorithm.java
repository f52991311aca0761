package com.garlenix.qa.algorithm;

import com.garlenix.qa.algorithm.collectLogs.CollectLogsStrategy;
import com.garlenix.qa.algorithm.destroy.DestroyStrategy;
import com.garlenix.qa.algorithm.run.RunStrategy;
import com.garlenix.qa.algorithm.test.TestStrategy;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ScenarioErrorHandler;
import com.garlenix.qa.testExecutor.ScenarioHelper;
import com.garlenix.qa.testExecutor.exceptions.CommandExitErrorException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Drives one scenario through run, test and destroy in that order, then collects logs whether or
 * not a stage failed.
 */
public class ContextAlgorithm {

	private static final Logger logger = LogManager.getLogger(ContextAlgorithm.class);

	private Scenario scenario;
	private RunStrategy runImp;
	private TestStrategy testImp;
	private DestroyStrategy cleanImp;
	private CollectLogsStrategy logsImp;

	/**
	 * Constructor without scenario
	 */

	public ContextAlgorithm() {
		// Each stage checks for a null scenario before it inits its strategy and waits on processes.
		this.scenario=null;
		logger.info("No scenarios detected");
	}

	public ContextAlgorithm(Scenario scenario) {
		this.scenario = scenario;
	}

	/**
	 * Execute Normal Run or Specific detected by data validation
	 * 
	 * @throws CommandExitErrorException
	 */
	public void runSc() throws CommandExitErrorException {
		List<Scenario> newScenarios=new ArrayList<>();
		if (scenario != null) runImp.init(scenario);
		try {
			// The scenario goes to iterateProcess only when one is set and the run strategy found no
			// QA mode for the "Run" stage.
			if ((scenario != null) && (!runImp.getQa_mode())) {
					newScenarios.add(scenario);
				ScenarioHelper.iterateProcess(newScenarios);
				
			}
		} catch (CommandExitErrorException e) {
			// Records which stage failed before rethrowing, so the handler in run() can tell the
			// stages apart.
			e.setStage("run");
			throw new CommandExitErrorException(e);

		} 
	}

	/**
	 * Execute Normal Test or Specific detected by data validation
	 * 
	 * @throws CommandExitErrorException
	 */
	public void test() throws CommandExitErrorException {
		if (scenario != null) testImp.init(scenario);
		try {
			if ((scenario != null)&&(!testImp.getQa_mode())) {
				// Repeats manageProcess with no pause until it returns true.
				while (!ScenarioHelper.manageProcess(scenario)) {
					// wait process destroyed
				}
			}
		} catch (CommandExitErrorException e) {
			e.setStage("test");
			throw new CommandExitErrorException(e);

		} 
	}

	/**
	 * Execute Normal CleanUp or Specific detected by data validation
	 * 
	 * @throws CommandExitErrorException
	 */
	public void cleanUp() throws CommandExitErrorException {
		if (scenario != null) cleanImp.init(scenario);
		try {
			if ((scenario != null)&&(!cleanImp.getQa_mode())) {
				while (!ScenarioHelper.manageProcess(scenario)) {
					// wait process destroyed
				}
			}
		} catch (CommandExitErrorException e) {
			e.setStage("destroy");
			throw new CommandExitErrorException(e);

		} 
	}

	/**
	 * Execute Normal CollectingLogs or Specific detected by data validation
	 */
	public void collectLogs() {
		if (scenario != null) logsImp.init(scenario);
	}

	/**
	 * Run following order
	 */
	public void run() {
		System.out.println();
		logger.info("--- QA-AUTOMATION ---\n");
		// A failure in one stage skips the stages after it; for example, cleanUp never runs if
		// test throws.
		try {
			runSc();
			test();
			cleanUp();
		} 
		catch (CommandExitErrorException e) {
			ScenarioErrorHandler.exitErrorHandler(e);
		}
		finally {
			// Reached on both the success and the error path, so logs are always collected.
			collectLogs();	
			logger.info("Test plan finished");
		}

	}

	public Scenario getScenario() {
		return scenario;
	}

	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}

	public RunStrategy getRunImp() {
		return runImp;
	}

	public void setRunImp(RunStrategy runImp) {
		this.runImp = runImp;
	}

	public TestStrategy getTestImp() {
		return testImp;
	}

	public void setTestImp(TestStrategy testImp) {
		this.testImp = testImp;
	}

	public DestroyStrategy getCleanImp() {
		return cleanImp;
	}

	public void setCleanImp(DestroyStrategy cleanImp) {
		this.cleanImp = cleanImp;
	}

	public CollectLogsStrategy getLogsImp() {
		return logsImp;
	}

	public void setLogsImp(CollectLogsStrategy logsImp) {
		this.logsImp = logsImp;
	}
}
