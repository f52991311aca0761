/*
 * Builds an executor from a command written as TYPE(body): SCENARIO gives a ScenarioTestExecutor,
 * while SHELL or any other type gives a ShellTestExecutor. Each gets the text between the first
 * '(' and the last character.
 */
package com.garlenix.qa.testExecutor;

import com.garlenix.qa.testExecutor.TestExecutorImpl.ScenarioTestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorImpl.ShellTestExecutor;

public class TestExecutorFactory {

    public ITestExecutor getExecutor(String command) {
        if (command == null) {
            return null;
        }

        String[] cmd = parseCommand(command);

        switch (cmd[0]) {
            case "SHELL":
                return new ShellTestExecutor(cmd[1]);
            case "SCENARIO":
                return new ScenarioTestExecutor(cmd[1]);
            default:
                return new ShellTestExecutor(cmd[1]);
        }
    }

    private String[] parseCommand(String command) {
        boolean found = false;
        int i;
        // Stops with i one past the '(': for SHELL(ls -l), i is 6, so type is SHELL and body is ls
        // -l without the final ')'.
        for (i = 0; i < command.length() && !found; i++) {
            if (command.charAt(i) == '(') {
                found = true;
            }
        }
        String type = command.substring(0, i - 1);
        String cmd = command.substring(i, command.length() - 1);
        return new String[] {type, cmd};
    }

}
