/*
 * Runs a process from a ProcessBuilder on its own thread and stores each line of its standard
 * output in a list. A caller starts the thread, polls getProcess until it is non-null or the
 * thread has ended, and reads the lines once the thread finishes. If the process cannot start, the
 * message is printed and the process stays null.
 */
package com.garlenix.qa.testExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Execution extends Thread {

    private List<String> outLines;
    private ProcessBuilder procbuilder;
    private Process process;

    public Execution(ProcessBuilder procbuilder) {
        this.outLines = new ArrayList<>();
        this.procbuilder = procbuilder;
    }

    @Override
    public void run() {
        try {
            // process is assigned on this worker thread, so other threads read null until start
            // has returned.
            this.process = procbuilder.start();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String st;
            while ((st = bufferedReader.readLine()) != null) {
                this.outLines.add(st);
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    public List<String> getOutLines() {
        return this.outLines;
    }

    public void setOutLines(List<String> outLines) {
        this.outLines = outLines;
    }

    public ProcessBuilder getProcbuilder() {
        return this.procbuilder;
    }

    public void setProcbuilder(ProcessBuilder procbuilder) {
        this.procbuilder = procbuilder;
    }

    public Process getProcess() {
        return this.process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }


}
