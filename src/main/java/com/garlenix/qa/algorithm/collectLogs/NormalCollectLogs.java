package com.garlenix.qa.algorithm.collectLogs;

import com.garlenix.qa.config.dao.Scenario;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NormalCollectLogs implements CollectLogsStrategy {

	
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

	@Override
	public void init(Scenario scenario) {
	}

	public void consolidateLogs() {
	}

	/**
	 * Names the file by the current time to the second, so two calls within one second give the
	 * same path.
	 */
	public String createNewLog() {
		String newLog = "logs/" + formatter.format(new Date()) + ".log";
		return newLog;
	}
	
	public void cleanTmpLogs() {
	}
}
