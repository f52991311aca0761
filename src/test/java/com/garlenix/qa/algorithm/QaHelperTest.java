/*
 * Checks QaHelper.checkQA against a mode map whose values are "name:stage" entries. The name part
 * may match the scenario's id or its level in any case, while the stage part must be the lowercase
 * form of the scenario's stage.
 */
package com.garlenix.qa.algorithm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlenix.qa.config.dao.Scenario;

import java.util.Map;

import org.junit.jupiter.api.Test;

class QaHelperTest {

    @Test
    void modeEntryMatchesIdOrLevelAndTheLowercaseStage() {
        Scenario s = new Scenario("Leaf");
        s.setStage("Test");
        assertTrue(QaHelper.checkQA(s, Map.of("m", new String[] {"other:run", "leaf:test"})));
        // "group:test" fails here because the level is still unset, and "leaf:run" names the wrong
        // stage.
        assertFalse(QaHelper.checkQA(s, Map.of("m", new String[] {"leaf:run", "group:test"})));
        // The stage is "Test", yet the entry "leaf:Test" does not match, because entries must give
        // the stage in lowercase.
        assertFalse(QaHelper.checkQA(s, Map.of("m", new String[] {"leaf:Test"})));
        s.setLevel("group");
        assertTrue(QaHelper.checkQA(s, Map.of("m", new String[] {"GROUP:test"})));
    }
}
