/*
 * Finds Scenario.json inside a directory and loads it, then stamps the scenario with the directory
 * as given and in absolute form.
 */
package com.garlenix.qa.config;

import com.garlenix.qa.config.dao.Scenario;

import java.io.File;

public class LocalLoad {
    private File file;
    private Scenario scenario;
    private String absPath;

    public LocalLoad(String path) {
        // When the path already ends in the platform separator, the file name is appended
        // directly, so "tests/" and "tests" both give tests/Scenario.json. An empty path throws
        // StringIndexOutOfBoundsException at charAt(-1).
        if(path.charAt(path.length()-1)==System.getProperty("file.separator").toCharArray()[0]){
            file = new File( path + "Scenario.json");
            // The parent of the resolved file is the given directory made absolute.
            absPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
        }else {
            file = new File( path + System.getProperty("file.separator") + "Scenario.json");
            absPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
        }
        // Null when Scenario.json can't be read or parsed; PersistenceHelper has printed why.
        scenario = PersistenceHelper.load(file,Scenario.class);
        if (scenario != null) {
            scenario.setDir(path);
            scenario.setAbsDir(absPath);
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }
}
