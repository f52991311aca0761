/*
 * Runs a scenario's test stage. init marks the stage as "Test" and checks whether a QA mode
 * applies. If one does, it hands the scenario to QaHelper and stops. Otherwise it builds one
 * executor per name in the scenario's test list, runs each with a fresh Context, and stores on the
 * scenario those that still hold a process.
 */
package com.garlenix.qa.algorithm.test;

import com.garlenix.qa.algorithm.QaHelper;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.ITestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorFactory;

import java.util.ArrayList;
import java.util.List;

public class NormalTest implements TestStrategy {
    /**
     * Set only through setExecutor; the loop in init declares a local of the same name and never
     * writes this field.
     */
    private ITestExecutor executor;
    private List<ITestExecutor> executors = new ArrayList<>();
    private TestExecutorFactory executorFactory;
    private boolean qa_mode = false;

    @Override
    public void launchTest(){

    }

    @Override
    public void init(Scenario scenario) {
        scenario.setStage("Test");

        if(scenario.getModes() != null){
            qa_mode = QaHelper.checkQA(scenario,scenario.getModes());
        }

        if(qa_mode){
            QaHelper.informQA(scenario);
            // Returning here runs no test command and leaves the scenario's executor list
            // untouched.
            return;
        }

        executorFactory = new TestExecutorFactory();
        // A null test list runs nothing but still sets the empty list on the scenario.
        if(scenario.getTest() != null)
        for(String s: scenario.getTest()){
            ITestExecutor executor = executorFactory.getExecutor(s);
            Context c = new Context(scenario);
            executor.exec(c);
            // Executors without a process are run but not kept.
            if(executor.getProcess()!=null){
                executors.add(executor);
            }
        }
        scenario.setExecutors(executors);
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

    @Override
    public List<ITestExecutor> getExecutors() {
        return executors;
    }
}
