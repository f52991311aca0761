/*
 * Test stub for the cleanup stage: init only logs, getQa_mode always reports false and getExecutor
 * returns null, so no destroy commands are started.
 */
package com.garlenix.qa.algorithm.destroy;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MockUp Class for assert Unit Tests
 *
 */
public class MockUpDestroy implements DestroyStrategy {

	private static final Logger logger = LogManager.getLogger(MockUpDestroy.class);
	@Override
	public void init(Scenario scenario) {

		logger.info("Finished cleanUp stage");

	}

	@Override
	public boolean getQa_mode() {
		return false;
	}

	@Override
	public ITestExecutor getExecutor() {
		return null;
	}

}
