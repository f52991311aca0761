/*
 * Contract for the stage that gathers a scenario's logs after a run.
 */
package com.garlenix.qa.algorithm.collectLogs;

import com.garlenix.qa.config.dao.Scenario;

public interface CollectLogsStrategy {

	
	public void init(Scenario scenario);
}
