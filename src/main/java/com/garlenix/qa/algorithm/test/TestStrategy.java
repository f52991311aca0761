/*
 * Contract for a test stage: init runs it on a scenario, then the getters expose its executors and
 * QA-mode flag.
 */
package com.garlenix.qa.algorithm.test;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.util.List;

public interface TestStrategy {

    public void launchTest();
    public void init(Scenario scenario);
    public ITestExecutor getExecutor();
    public List<ITestExecutor> getExecutors();
    public boolean getQa_mode();
}
