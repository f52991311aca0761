/*
 * A test strategy that does no work: init only logs around a call to launchTest. It reports QA
 * mode as off, and both executor getters return null.
 */
package com.garlenix.qa.algorithm.test;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MockUpTest implements TestStrategy {
	private static final Logger logger = LogManager.getLogger(MockUpTest.class);
	
	@Override
    public void launchTest(){
		logger.info("Launching tests ...");
    }

    @Override
    public void init(Scenario scenario) {
        launchTest();
        logger.info("Finished test stage");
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
		// Returns null rather than an empty list, so a caller that iterates it must check for null
		// first.
		return null;
	}
}
