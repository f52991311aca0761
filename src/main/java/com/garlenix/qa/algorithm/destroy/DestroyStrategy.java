/*
 * Contract for the cleanup stage: run a scenario's destroy commands and report QA-mode skipping.
 */
package com.garlenix.qa.algorithm.destroy;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

public interface DestroyStrategy {
	public void init(Scenario scenario);

	public ITestExecutor getExecutor();
	
	public boolean getQa_mode();
}
