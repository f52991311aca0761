/*
 * Decides whether QA mode skips a scenario's current stage and logs that skip. checkQA checks
 * every entry in every modes list; the map keys play no part in the match. The part before the
 * colon must equal the scenario's id or level, ignoring case, and the part after it must equal the
 * lowercased stage.
 */
package com.garlenix.qa.algorithm;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.ScenarioHelper;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QaHelper {

	private static final Logger logger = LogManager.getLogger(QaHelper.class);
	
	/**
	 * check if Qa mode is detected in any scenario matching with data
	 * 
	 * @param scenario
	 * @param modes
	 * @return Flag
	 */
	public static boolean checkQA(Scenario scenario, Map<String, String[]> modes) {
		for (String s : modes.keySet()) {
			for (String st : modes.get(s)) {
				// Each entry is read as name:stage, so "smoke:run" matches a scenario whose level
				// is SMOKE while its stage is "Run".
				String[] split = st.split(":");
				// look for scenario
				if (checkScenario(scenario, split[0])) {

					if (split[1].equals(scenario.getStage().toLowerCase()))
						return true;
				}
			}
		}
		return false;
	}

	

	public static void informQA(Scenario s) {
		logger.info("QA detected " + ScenarioHelper.calculatePath(s) + " in " + s.getStage() + " Ignoring execution");
		System.out.println("");
	}
	
	private static boolean checkScenario(Scenario scenario, String s) {
		return s.equalsIgnoreCase(scenario.getId()) || ((scenario.getLevel() != null) && s.equalsIgnoreCase(scenario.getLevel()));
	}
}
