/*
 * Builds the Commons CLI option set used both for parsing in Main and for the help text in
 * CommandExecutor; the private constructor throws, so the class is used only through its static
 * method.
 */
package com.garlenix.qa.cli;

import org.apache.commons.cli.Options;

public class OptionsHelper {

    private OptionsHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static Options setOptions(){
        Options options = new Options();
        // Every option but -h takes one argument. CommandExecutor matches options by these short
        // and long names, so a rename here needs the same change there.
        options.addOption("d","dir",true,"search directory for Scenario.json file and launches the test plan scenario");
        options.addOption("e","env",true,"adds argument to the runtime environment of the scenario");
        options.addOption("h","help",false,"shows this message");
        options.addOption("q","qa",true,"activates the selected qa mode");
        options.addOption("p","prop",true,"reads a properties file to add to the environment");
        options.addOption("m","mode",true,"activates debug mode printing env values");
        return options;
    }

}
