/*
 * Data model of one scenario as read by Jackson from Scenario.json: id, environment, stage command
 * lists, nested leaf scenarios, QA modes and options, plus runtime state set by the loader, the
 * command line and the stages. Fields marked @JsonIgnore are neither read from nor written to
 * JSON; executors and absDir are not marked, so they take part in both.
 */
package com.garlenix.qa.config.dao;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonRootName(value = "Scenario")
public class Scenario {
    private String id;
    /**
     * CommandExecutor adds command-line values and TEST_DIR to this same map in place.
     */
    private Map<String,String> env;
    private String[] errorExpressions;
    private String[] run;
    private String[] test;
    private String[] destroy;
    /**
     * Child scenarios grouped under named keys; each child is a full Scenario, so the tree can
     * nest to any depth.
     */
    private Map<String, Scenario[]> leafs;
    /**
     * CommandExecutor narrows this to the -q selection, or sets it to null when no -q is given.
     */
    private Map<String,String[]> modes;
    private String[] options;
    private String level;
    /**
     * Set by the test stage to the executors that still hold a process.
     */
    private List<ITestExecutor> executors;
    /**
     * Holds only the -e entries, kept apart from env; CommandExecutor creates it lazily, so it
     * stays null unless -e follows -d.
     */
    @JsonIgnore
    private Map<String,String> cliEnv;
    /**
     * Snapshot of the first map passed to setEnv; being a copy, it is not changed by later
     * in-place edits to env.
     */
    @JsonIgnore
    private Map<String,String> originalEnv;
    @JsonIgnore
    private Scenario topLevel;
    /**
     * Directory as given on the command line, before it is made absolute.
     */
    @JsonIgnore
    private String dir;
    /**
     * Name of the stage in progress, such as "Test" set by NormalTest.
     */
    @JsonIgnore
    private String stage;
    /**
     * A value in Scenario.json is read but replaced by LocalLoad; this is also the value TEST_DIR
     * gets.
     */
    private String absDir;
    /**
     * Filled by -m in command-line order, duplicates included.
     */
    @JsonIgnore
    private List<String> debugModes;

    /**
     * Jackson creates instances through this constructor, passing the JSON id, or null if absent;
     * id has no setter, so it is fixed from here on.
     */
    @JsonCreator
    public Scenario(@JsonProperty(value="id") String id) {
        this.id = id;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public List<ITestExecutor> getExecutors() {
        return executors;
    }

    public void setExecutors(List<ITestExecutor> executors) {
        this.executors = executors;
    }

    public String getId() {
        return id;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public void setEnv(Map<String, String> env) {
        // Only the first call takes a snapshot; later calls replace env but keep it. A null first
        // map throws NullPointerException from putAll.
        if (originalEnv==null){
            originalEnv = new HashMap<>();
            originalEnv.putAll(env);
        }
        // The caller's map itself is stored, so the caller's later edits show up in env.
        this.env = env;
    }

    public String[] getErrorExpressions() {
        return errorExpressions;
    }

    public void setErrorExpressions(String[] errorExpressions) {
        this.errorExpressions = errorExpressions;
    }

    public String[] getRun() {
        return run;
    }

    public void setRun(String[] run) {
        this.run = run;
    }

    public String[] getTest() {
        return test;
    }

    public void setTest(String[] test) {
        this.test = test;
    }

    public String[] getDestroy() {
        return destroy;
    }

    public void setDestroy(String[] destroy) {
        this.destroy = destroy;
    }

    public Scenario getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(Scenario topLevel) {
        this.topLevel = topLevel;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public Map<String,String[]> getModes() {
        return modes;
    }

    public void setModes(Map<String,String[]> modes) {
        this.modes = modes;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Map<String, Scenario[]> getLeafs() {
        return leafs;
    }

    public void setLeafs(Map<String, Scenario[]> leafs) {
        this.leafs = leafs;
    }

    public String getAbsDir() {
        return absDir;
    }

    public void setAbsDir(String absDir) {
        this.absDir = absDir;
    }

    public Map<String, String> getCliEnv() {
        return cliEnv;
    }

    public void setCliEnv(Map<String, String> cliEnv) {
        this.cliEnv = cliEnv;
    }

    public List<String> getDebugModes() {
        return debugModes;
    }

    public void setDebugModes(List<String> debugModes) {
        this.debugModes = debugModes;
    }

    public Map<String, String> getOriginalEnv() {
        return originalEnv;
    }

    public void setOriginalEnv(Map<String, String> originalEnv) {
        this.originalEnv = originalEnv;
    }
}
