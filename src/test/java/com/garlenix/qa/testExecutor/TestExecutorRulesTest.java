/*
 * Checks that TestExecutorFactory turns a "TYPE(body)" command into the matching executor, and
 * that ScenarioHelper finds scenarios by id or by leaf group key. The lookup climbs from a leaf up
 * to higher levels.
 */
package com.garlenix.qa.testExecutor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.garlenix.qa.config.dao.Scenario;
import com.garlenix.qa.testExecutor.TestExecutorImpl.ScenarioTestExecutor;
import com.garlenix.qa.testExecutor.TestExecutorImpl.ShellTestExecutor;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TestExecutorRulesTest {

    @Test
    void factoryParsesTypeAndBodyOfACommand() {
        TestExecutorFactory factory = new TestExecutorFactory();
        // The body keeps its inner parentheses, from the first "(" up to the last ")". An unknown
        // type such as OTHER falls back to a shell executor, and a null command gives null.
        assertEquals("echo (a) b", assertInstanceOf(ShellTestExecutor.class, factory.getExecutor("SHELL(echo (a) b)")).getCmd());
        assertEquals("ls", assertInstanceOf(ShellTestExecutor.class, factory.getExecutor("OTHER(ls)")).getCmd());
        assertInstanceOf(ScenarioTestExecutor.class, factory.getExecutor("SCENARIO(group)"));
        assertNull(factory.getExecutor(null));
    }

    @Test
    void scenariosAreFoundByIdOrGroupClimbingUpTheLevels() {
        Scenario top = new Scenario("top");
        Scenario leaf = new Scenario("leaf");
        Scenario sibling = new Scenario("sibling");
        // After setLeafs, each leaf reports top as its top level, which assertSame checks.
        top.setLeafs(Map.of("first", new Scenario[] {leaf}, "second", new Scenario[] {sibling}));

        assertArrayEquals(new Scenario[] {top}, ScenarioHelper.getScenarios("top", top));
        assertArrayEquals(new Scenario[] {leaf}, ScenarioHelper.getScenarios("first", top));
        assertSame(top, leaf.getTopLevel());
        // From leaf, the sibling group "second" and the id "top" are both found by climbing to
        // top. An unknown name gives null rather than an empty array.
        assertArrayEquals(new Scenario[] {sibling}, ScenarioHelper.getScenarios("second", leaf));
        assertArrayEquals(new Scenario[] {top}, ScenarioHelper.getScenarios("top", leaf));
        assertNull(ScenarioHelper.getScenarios("missing", leaf));
    }
}
