/*
 * Checked exception carrying the scenario whose command exited with an error and its exit code,
 * plus an optional stage label that stays null until set; every field can be replaced later
 * through its setter.
 */
package com.garlenix.qa.testExecutor.exceptions;

import com.garlenix.qa.config.dao.Scenario;

public class CommandExitErrorException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private Scenario errorScenario;
	private int errorCode;
	private String stage = null;
	
	public CommandExitErrorException(Scenario s, int code) {
		errorScenario = s;
		errorCode = code;
	}
	
	/**
	 * Copies scenario, exit code and stage from another instance; the other instance's message and
	 * cause are not carried over.
	 */
	public CommandExitErrorException(CommandExitErrorException e) {
		errorScenario = e.getErrorScenario();
		errorCode = e.getErrorCode();
		if (e.getStage() != null)
			stage = e.getStage();
	}
	
	public Scenario getErrorScenario() {
		return errorScenario;
	}
	public void setErrorScenario(Scenario errorScenario) {
		this.errorScenario = errorScenario;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}

}
