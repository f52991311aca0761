/*
 * Test stub for the log collection stage: init ignores the scenario and only logs that the stage
 * finished, writing no log file.
 */
package com.garlenix.qa.algorithm.collectLogs;

import com.garlenix.qa.config.dao.Scenario;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MockUp Class for assert Unit Tests
 *
 */
public class MockUpLogs implements CollectLogsStrategy {
	private static final Logger logger = LogManager.getLogger(MockUpLogs.class);

	@Override
	public void init(Scenario scenario) {
		logger.info("Finished collectLogs stage");
	}
}
