/*
 * Turns parsed command-line options into a scenario run. The options are walked in order,
 * collecting environment entries, QA mode names and property files into local state, loading the
 * scenario from -d and adding -m debug modes to it. After the walk, a loaded scenario gets the
 * collected environment merged in and its modes narrowed to the -q selection or cleared. It is
 * then launched through a ScenarioTestExecutor.
 */
package com.garlenix.qa.cli;

import com.garlenix.qa.config.LocalLoad;
import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.Context;
import com.garlenix.qa.testExecutor.ITestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorImpl.ScenarioTestExecutor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;

public class CommandExecutor {
    /**
     * Holds keys from -e and -p; a later option with the same key overwrites an earlier one.
     */
    private Map<String,String> env;
    private List<String> selectedQa;
    /**
     * Null until a -d option loads one; a second -d replaces it, losing the -e and -m entries
     * written into the first.
     */
    private Scenario scenario;

    public CommandExecutor(){
        env = new HashMap<>();
        selectedQa = new ArrayList<>();
        scenario = null;
    }

    /**
     * Options are handled in command-line order. -e and -m write into the scenario that -d loads,
     * so -d must come before them: given before it, -e values reach only the top level's env and
     * -m is ignored. Nothing runs without -d, and the method always returns 0.
     */
    public int executeCmdLine(CommandLine cmd){

        for(Option opt : cmd.getOptions()){
            if(opt.getOpt().equals("e")||opt.getLongOpt().equals("env")){
                // Splits on every '='. "A=b" gives two parts. "A=" gives one part because trailing
                // empty strings are dropped, so it is looked up in the process environment.
                // "A=b=c" gives three parts, matches neither branch, and is dropped.
                String[] newEntry = opt.getValue().split("=");
                if(newEntry.length ==1){
                    // With only a name, the value comes from the process environment; an unset
                    // variable is skipped entirely.
                    String value = System.getenv(newEntry[0]);
                    if(value!=null){
                        env.put(newEntry[0],value);
                        // Besides env, the entry is recorded in the scenario's cliEnv, which is
                        // created on first use.
                        if(scenario!=null){
                            if(scenario.getCliEnv()== null){
                                scenario.setCliEnv(new HashMap<>());
                            }
                            scenario.getCliEnv().put(newEntry[0],value);
                        }
                    }
                }
                if(newEntry.length == 2){
                    env.put(newEntry[0],newEntry[1]);
                    if(scenario!=null){
                        if(scenario.getCliEnv()== null){
                            scenario.setCliEnv(new HashMap<>());
                        }
                        scenario.getCliEnv().put(newEntry[0],newEntry[1]);
                    }
                }
            }
            if(opt.getOpt().equals("q") || opt.getLongOpt().equals("qa")){
                selectedQa.add(opt.getValue());
            }
            if(opt.getOpt().equals("d") || opt.getLongOpt().equals("dir")){
                LocalLoad config = new LocalLoad(opt.getValue());
                // Null when Scenario.json can't be read, in which case nothing after the walk
                // runs.
                scenario = config.getScenario();
            }
            if(opt.getOpt().equals("p") || opt.getLongOpt().equals("prop")){
                addPropertiesToEnv(opt.getValue());
            }
            if(scenario!=null && (opt.getOpt().equals("m") || opt.getLongOpt().equals("mode"))){
                if(scenario.getDebugModes() == null){
                    scenario.setDebugModes(new ArrayList<>());
                }
                scenario.getDebugModes().add(opt.getValue());
            }
            // Help is printed, but processing continues, so with -d present the scenario still
            // runs.
            if(opt.getOpt().equals("h") || opt.getLongOpt().equals("help")){
                new HelpFormatter().printHelp("java -jar qa-automation.jar", OptionsHelper.setOptions());
            }
        }
        if(scenario!=null){
            // A scenario with no env map gets none of the -e or -p values, and TEST_DIR is not
            // set.
            if(scenario.getEnv()!=null){
                addEnvToScenario(scenario,env);
            }
            // Without -q the modes become null, which NormalTest treats as QA mode off.
            if(selectedQa.isEmpty()){
                scenario.setModes(null);
            }else selectQaMode(scenario,selectedQa);
            launchScenario(scenario);
        }

        return 0;
    }

    private void addEnvToScenario(Scenario s, Map<String, String> newEnv) {
        Map<String, String> env = s.getEnv();
        for (String key : newEnv.keySet()) {
            // Command-line values override same-named keys from Scenario.json. TEST_DIR is written
            // last, so it overrides both with the scenario's absolute directory.
            env.put(key, newEnv.get(key));
        }
        env.put("TEST_DIR",s.getAbsDir());
    }

    private void addPropertiesToEnv(String value) {
        String st;
        try (BufferedReader br = new BufferedReader(new FileReader(value))){
            while ((st = br.readLine()) != null) {
               // A line with exactly one '=' stores key and value. Any other line stores its first
               // part with an empty value, so "A=b=c" becomes A → "" and a blank line becomes an
               // empty key.
               String[] newEntry = st.split("=");
                if(newEntry.length == 2){
                    env.put(newEntry[0],newEntry[1]);
                }else env.put(newEntry[0],"");
            }
        } catch (IOException e) {
            // A missing or unreadable file is only reported; lines read before the failure stay in
            // env.
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the modes named with -q. A name the scenario lacks is left out.
     */
    private void selectQaMode(Scenario s, List<String> selectedQa) {
        Map<String, String[]> newModes = new HashMap<>();
        for(String st: selectedQa){
            // If the scenario has no modes, the result is an empty map, not null as in the no -q
            // case.
            if(s.getModes()!=null && s.getModes().containsKey(st)){
                newModes.put(st,s.getModes().get(st));
            }
        }
        s.setModes(newModes);
    }

    private void launchScenario(Scenario s){
        // One ScenarioTestExecutor keyed by the scenario id runs it, with a Context over the same
        // scenario so the merged env and modes reach it.
        ITestExecutor executor = new ScenarioTestExecutor(s.getId());
        Context c = new Context(s);
        System.out.println("--- QA-AUTOMATION ---\n");
        executor.exec(c);
        System.out.println("Test plan finished");
    }
}
