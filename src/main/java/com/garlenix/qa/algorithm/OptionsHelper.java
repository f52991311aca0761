package com.garlenix.qa.algorithm;

import com.garlenix.qa.config.dao.Scenario;

public class OptionsHelper {
	
	
	/**
	 * Check if sequentialExecution is set in scenario options
	 * @param s
	 * @return sequentialExecution
	 */
	public static boolean sequentialExecution(Scenario s) {
		if((s.getOptions()!=null)&&containsString(s.getOptions(),"sequentialExecution")) {
			return true;
		}
		return false;
	}

	
	/**
	 * Stops scanning at the first match.
	 */
	private static boolean containsString(String[] strings, String goal) {
		boolean found=false;
		
		for (int i=0;i<strings.length&&!found;i++) {
			if(strings[i].equals(goal)) {
				found=true;
			}
		}
		return found;
	}

}
