package com.garlenix.qa.testExecutor;

import com.garlenix.qa.config.dao.Scenario;

import java.util.HashMap;
import java.util.Map;

/**
 * What one executor runs with: the scenario and its env as context variables. The env is kept by
 * reference, so resolving the variables changes the scenario's env. A scenario without env gets an
 * empty map, so its commands still run.
 */
public class Context {

    private Scenario scenario;
    private Map<String, String> contextVariables;

    public Context(Scenario scenario) {
        this.scenario = scenario;
        this.contextVariables = scenario.getEnv() != null ? scenario.getEnv() : new HashMap<>();
    }

    public Scenario getScenario() {
        return scenario;
    }

    public Map<String, String> getContextVariables() {
        return contextVariables;
    }
}
