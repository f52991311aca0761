/*
 * Runs a scenario's destroy commands unless a QA mode covers its "destroy" stage. Each command
 * gets an executor from TestExecutorFactory and a fresh Context. Executors that started a process
 * become the scenario's executors.
 */
package com.garlenix.qa.algorithm.destroy;

import com.garlenix.qa.algorithm.QaHelper;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.ITestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorFactory;

import java.util.ArrayList;
import java.util.List;

public class NormalDestroy implements DestroyStrategy {

	private Context c;
	private ITestExecutor executor;
	private List<ITestExecutor> executors = new ArrayList<>();
	private TestExecutorFactory factory;
	private boolean qa_mode=false;
	
	@Override
	public void init(final Scenario scenario) {
		
		 // The stage must be set before checkQA, which compares mode entries against it in lower
		 // case.
		 scenario.setStage("Destroy");
		
		 if(scenario.getModes()!=null) {
			 qa_mode = QaHelper.checkQA(scenario,scenario.getModes());
		 }
		
		 if(qa_mode){
			 QaHelper.informQA(scenario);
		 }else {
			 // destroyScenario  atributes
				factory = new TestExecutorFactory();
				//create executors
				if (scenario.getDestroy() != null)
				for (String s : scenario.getDestroy()) {
					// This local executor hides the field, so getExecutor returns only what
					// setExecutor stored.
					ITestExecutor executor = factory.getExecutor(s);
					// Create context for ExecutionCommand
					c = new Context(scenario);
					// Execute the command
					executor.exec(c);

					// Save for set after ok exec
					if (executor.getProcess() != null) {
						// Commands whose executor has no process are left out of the list handed
						// to the scenario.
						executors.add(executor);
					}
				}

				// Set the executors of destroy
				scenario.setExecutors(executors);
		 }
		 
	}
	@Override
	public ITestExecutor getExecutor() {
		return executor;
	}
	
	public void setExecutor(ITestExecutor executor) {
		this.executor = executor;
	}
	@Override
	public boolean getQa_mode() {
		return qa_mode;
	}
	
}
