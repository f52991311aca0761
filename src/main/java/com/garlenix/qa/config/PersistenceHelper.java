/*
 * Reads and writes objects as JSON with a new Jackson ObjectMapper per call. Both methods print
 * and swallow I/O and parse errors, so load then returns null and save simply returns.
 */
package com.garlenix.qa.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public class PersistenceHelper<T> {

	public static <T> T load(File f, Class<T> value){
		ObjectMapper om = new ObjectMapper();
		T obj = null;
		try {
            obj = om.readValue(f,value);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static <T> void save(T value, File f){
		ObjectMapper om = new ObjectMapper();
		try {
			om.writeValue(f,value);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
