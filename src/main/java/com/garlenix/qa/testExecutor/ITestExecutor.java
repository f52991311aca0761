/*
 * Common contract for executors run with a Context and queried for processes.
 */
package com.garlenix.qa.testExecutor;

public interface ITestExecutor {

    void exec(Context c);
    Process getProcess();
    Process getEnvSubProcess();
    String getCmd();
    Execution getExec();

}
