/*
 * Logs a failed command's scenario path, stage and exit status. For a run or test failure, it
 * hands the scenario to a new NormalDestroy through init and polls the scenario until its
 * processes end. A failure in that step re-enters the handler with stage destroy, so it is logged
 * once and not retried. A destroy failure is only logged, and any other stage logs a generic
 * error.
 */
package com.garlenix.qa.testExecutor;

import com.garlenix.qa.algorithm.destroy.NormalDestroy;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.exceptions.CommandExitErrorException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ScenarioErrorHandler {

    private static final Logger logger = LogManager.getLogger(ScenarioErrorHandler.class);

    public static void exitErrorHandler(CommandExitErrorException e) {

        int errorCode = e.getErrorCode();
        Scenario errorScenario = e.getErrorScenario();
        String stage = e.getStage();

        NormalDestroy destroy;

        logger.error("Error in command for scenario " + ScenarioHelper.calculatePath(errorScenario) + " in stage " + stage);
        logger.error("Command execution finished with exit status " + errorCode + " id = " + ScenarioHelper.calculatePath(errorScenario));
        logger.error("");

        switch (stage) {
            case "run":
            case "test":
                printToLogs();
                destroy = new NormalDestroy();
                destroy.init(errorScenario);
                try {
                    // Polls with no sleep; manageProcess returns false while any executor process
                    // of the scenario is alive.
                    while (!ScenarioHelper.manageProcess(errorScenario)) {
                    }
                } catch (CommandExitErrorException ce) {
                    ce.setStage("destroy");
                    exitErrorHandler(ce);
                }
                break;

            case "destroy":
                printToLogs();
                break;
            default:
                logger.error("Something went wrong in error handler");
                break;

        }

    }

    private static void printToLogs() {

        logger.error("Printing logs");

    }

}
