/*
 * Runs one shell command for a scenario. exec first resolves references between the context
 * variables, copies them into the process environment, logs the command with variables expanded
 * through envsubst, and then runs it under bash in the scenario's absolute directory with stderr
 * merged into stdout. The process runs on an Execution thread that collects its output; with
 * sequential execution, exec also waits for the process to end.
 */
package com.garlenix.qa.testExecutor.TestExecutorImpl;

import com.garlenix.qa.algorithm.OptionsHelper;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.Execution;
import com.garlenix.qa.testExecutor.ITestExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ShellTestExecutor implements ITestExecutor {

    private static final Logger logger = LogManager.getLogger(ShellTestExecutor.class);

    /**
     * Reused for the envsubst call and the real command, so both see the same environment and
     * directory.
     */
    private ProcessBuilder procbuild;
    private Execution exec;
    /**
     * Process of the last envsubst call; it stays null when the command has no '$'.
     */
    private Process envSubproc;
    private String cmd;

    public ShellTestExecutor(String cmd) {
        this.procbuild = new ProcessBuilder();
        this.cmd = cmd;
    }

    @Override
    public void exec(Context c) {

        logger.info("Executing: " + this.cmd + "\n");

        resolveVars(c);
        addToEnv(c);
        try {

            // Set before subsEnv so envsubst also runs in the scenario directory.
            procbuild.directory(new File(c.getScenario().getAbsDir()));

            // The expanded text is only logged; the command actually run keeps its references,
            // which bash expands from the environment set in addToEnv.
            logger.info("cmd : " + subsEnv(procbuild, c, this.cmd));

            // Changes the stored command, so getCmd returns the wrapped form after exec: ls -l
            // becomes (ls -l) 2>&1.
            this.cmd = "(" + this.cmd + ")" + " 2>&1";

            procbuild.command("/bin/bash", "-c", this.cmd);

            exec = new Execution(procbuild);
            exec.start();

            // Waits until the Execution thread has assigned the process, or has ended because the
            // process could not start; that error is printed and the executor is not kept.
            while (exec.getProcess() == null && exec.isAlive()) {
                Thread.sleep(100);
            }

            if (exec.getProcess() != null && OptionsHelper.sequentialExecution(c.getScenario()))
                exec.getProcess().waitFor();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every context variable into the builder's environment, overwriting any inherited
     * value with the same name; when the debug mode is listed, each pair is also printed.
     */
    private void addToEnv(Context c) {

        if (null != c.getContextVariables()) {

            Map<String, String> map = procbuild.environment();

            List<String> debugModes = c.getScenario().getDebugModes();

            for (String key : c.getContextVariables().keySet()) {

                if (debugModes != null) {

                    if (debugModes.contains("debug")) {
                        System.out.println(key + " = " + c.getContextVariables().get(key));
                    }

                }

                map.put(key, c.getContextVariables().get(key));

            }

        }

    }

    /**
     * Returns the last line envsubst prints, or null if the process cannot start.
     */
    private String subsEnv(ProcessBuilder procbuild, Context c, String cmd) {

        if (!cmd.contains("$")) {
            return cmd;
        }

        // Example: with DIR=/tmp in the environment, ls $DIR is returned as ls /tmp.
        String envsubcmd = "echo \"" + cmd + "\" | envsubst";

        procbuild.command("/bin/bash", "-c", envsubcmd);
        try {
            this.envSubproc = procbuild.start();
            BufferedReader bf = new BufferedReader(new InputStreamReader(this.envSubproc.getInputStream()));
            String st;
            while ((st = bf.readLine()) != null) {
                cmd = st;
            }

            return cmd;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces ${KEY} and $KEY inside each value with the other values, in a single pass in map
     * order. A="x" and B="${A}/y" give B="x/y". $KEY ends where the name ends, so $AB is not $A
     * followed by B, and a '$' in a value is kept as it is.
     */
    private void resolveVars(Context context) {

        // The context's own map is rewritten in place, so addToEnv copies the resolved values.
        Map<String, String> map = context.getContextVariables();

        for (String var : map.keySet()) {

            String aux = map.get(var);

            for (String key : map.keySet()) {

                aux = aux.replaceAll("\\$\\{" + key + "\\}", Matcher.quoteReplacement(map.get(key)));
                aux = aux.replaceAll("\\$" + key + "(?!\\w)", Matcher.quoteReplacement(map.get(key)));

            }

            map.put(var, aux);
        }
    }

    /**
     * Valid only after exec has created the Execution; before that getExec returns null.
     */
    @Override
    public Process getProcess() {
        return getExec().getProcess();
    }

    @Override
    public String getCmd() {
        return this.cmd;
    }

    @Override
    public Process getEnvSubProcess() {
        return this.envSubproc;
    }

    @Override
    public Execution getExec() {
        return this.exec;
    }

    public void setExec(Execution exec) {
        this.exec = exec;
    }

}
