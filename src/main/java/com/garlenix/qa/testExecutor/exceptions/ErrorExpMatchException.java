/*
 * Checked exception holding the scenario and the text line that matched an error expression; its
 * message is a fixed prefix that names neither.
 */
package com.garlenix.qa.testExecutor.exceptions;

import com.garlenix.qa.config.dao.Scenario;

public class ErrorExpMatchException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String message = "Error expression matched in id = ";
	private Scenario scenario;
	private String line;
	
	public ErrorExpMatchException(Scenario scenario, String line) {
		this.scenario = scenario;
		this.line = line;
	}
	
	public ErrorExpMatchException(ErrorExpMatchException e) {
		this.scenario = e.getScenario();
		this.line = e.getLine();
	}
	
	/**
	 * Returns the fixed prefix alone; neither the scenario nor the matched line is added to it.
	 */
	@Override
	public String getMessage() {
		return message;
	}
	public Scenario getScenario() {
		return scenario;
	}
	public void setScenario(Scenario scenario) {
		this.scenario = scenario;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
}
