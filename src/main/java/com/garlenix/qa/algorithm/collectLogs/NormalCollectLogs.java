/*
 * Moves each executor's captured output lines into a new timestamped log file. init builds the
 * path, creates its directory and registers the file with LogHelper. It then appends every
 * collected line and clears the executors' line lists.
 */
package com.garlenix.qa.algorithm.collectLogs;

import com.garlenix.qa.config.LogHelper;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NormalCollectLogs implements CollectLogsStrategy {

	
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
	private Scenario scenario;

	/**
	 * Starts a new log, writes the scenario's collected output into it and then drops that output.
	 */
	@Override
	public void init(Scenario scenario) {
		this.scenario = scenario;
		String newLog = createNewLog();
		// Creates the logs directory on first use; mkdirs leaves an existing directory alone.
		new File(newLog).getParentFile().mkdirs();
		LogHelper.setLogFile(newLog);
		consolidateLogs();
		cleanTmpLogs();
	}

	/**
	 * Appends the output lines collected by the scenario's executors to the current log.
	 */
	public void consolidateLogs() {
		if (scenario.getExecutors() == null) {
			return;
		}
		// Append mode keeps earlier content, which matters when two collections in the same second
		// produce the same file name.
		try (PrintWriter writer = new PrintWriter(new FileWriter(LogHelper.getActualLog(), true))) {
			for (ITestExecutor executor : scenario.getExecutors()) {
				for (String line : executor.getExec().getOutLines()) {
					writer.println(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String createNewLog() {
		return "logs/" + formatter.format(new Date()) + ".log";
	}
	
	public void cleanTmpLogs() {
		if (scenario.getExecutors() == null) {
			return;
		}
		for (ITestExecutor executor : scenario.getExecutors()) {
			// Clearing these lists means a later collection will not write the same lines again.
			executor.getExec().getOutLines().clear();
		}
	}
}
