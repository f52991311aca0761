/*
 * Test stub for the run stage: init only logs, getQa_mode always reports false and every other
 * method returns null. With this stub, ContextAlgorithm still passes the scenario to
 * ScenarioHelper.iterateProcess, because QA mode is never reported.
 */
package com.garlenix.qa.algorithm.run;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MockUp Class for assert Unit Tests
 *
 */
public class MockUpRun implements RunStrategy {

	private static final Logger logger = LogManager.getLogger(MockUpRun.class);

	@Override
	public void init(Scenario scenario) {
		logger.info("Finished setenv stage");
	}

	@Override
	public ITestExecutor getExecutor() {
		return null;
	}

	@Override
	public boolean getQa_mode() {
		return false;
	}

	@Override
	public List<ITestExecutor> getExecutors() {
		return null;
	}

	@Override
	public ITestExecutor execute() {
		return null;
	}

	@Override
	public Iterator<String> getRemainingCommands() {
		return null;
	}

	
}
