/*
 * Contract for the run stage: start a scenario's commands, expose the executors created and report
 * whether QA mode skipped them.
 */
package com.garlenix.qa.algorithm.run;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.util.Iterator;
import java.util.List;

public interface RunStrategy {
	public void init(Scenario scenario);

	public ITestExecutor getExecutor();
	
	public List<ITestExecutor> getExecutors();
	
	public boolean getQa_mode();

	public ITestExecutor execute() ;

	public Iterator<String> getRemainingCommands();
}
