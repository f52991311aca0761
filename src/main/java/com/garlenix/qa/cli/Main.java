/*
 * Entry point: builds the option set, parses the arguments with DefaultParser and passes them to a
 * new CommandExecutor. A ParseException, such as an unknown option or missing argument, only
 * prints its stack trace, and nothing runs.
 */
package com.garlenix.qa.cli;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main {
    public static void main(String[] args) {
        Options options = OptionsHelper.setOptions();
        CommandLineParser parser = new DefaultParser();
        try
        {
            CommandLine cmd = parser.parse( options, args);
            CommandExecutor executor = new CommandExecutor();
            executor.executeCmdLine(cmd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
