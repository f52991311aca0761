/*
 * Starts a scenario's run commands unless a QA mode covers its "run" stage. TestExecutorFactory
 * turns each command into an executor that runs with its own Context. Executors that started a
 * process are set on the scenario, and ContextAlgorithm checks getQa_mode after init.
 */
package com.garlenix.qa.algorithm.run;

import com.garlenix.qa.algorithm.QaHelper;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.ITestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalRun implements RunStrategy {

	private ITestExecutor executor;
	private List<ITestExecutor> executors = new ArrayList<>();
	private TestExecutorFactory eFactory;
	/**
	 * Starts false and keeps its previous value when the scenario has no modes, since checkQA is
	 * then skipped.
	 */
	private boolean qa_mode =false;

	@Override
	public void init(final Scenario scenario) {

		scenario.setStage("Run");
		
		
		if (scenario.getModes() != null) {
			qa_mode = QaHelper.checkQA(scenario, scenario.getModes());
		}

		if (qa_mode) {
			QaHelper.informQA(scenario);
		} else {

			// Run New Scenario
			eFactory = new TestExecutorFactory();
			//Sets new Executors
			if (scenario.getRun() != null)
			for(String s: scenario.getRun()) {
				ITestExecutor executor= eFactory.getExecutor(s);
				// Create context for ExecutionCommand
				Context c = new Context(scenario);
				// Execute the command
				executor.exec(c);

				// Save for set after ok exec
				if (executor.getProcess() != null) {
					// The list is a field, so a second init on the same instance adds to the
					// executors kept by the first.
					executors.add(executor);
				}
			}
			// Set executors
			scenario.setExecutors(executors);

		}

	}

	@Override
	public ITestExecutor getExecutor() {
		return executor;
	}

	
	
	@Override
	public List<ITestExecutor> getExecutors() {
		return executors;
	}

	@Override
	public boolean getQa_mode() {
		return qa_mode;
	}

	@Override
	public ITestExecutor execute() {
		return null;
	}

	@Override
	public Iterator<String> getRemainingCommands() {
		return null;
	}

}
