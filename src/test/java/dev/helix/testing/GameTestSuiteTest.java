/*
 * Turns each public @GameTest method on the mod's @GameTestHolder classes into its own JUnit
 * dynamic test, named Class.method and ordered by class simple name, then method name. Each call
 * of the factory loads the mod for the dedicated-server side once. Every generated test runs its
 * method through GameTestRunner against the same MinecraftServer instance.
 */
package dev.helix.testing;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.gametest.GameTestHolder;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every @GameTest of the mod's @GameTestHolder classes through the stand-in's game test runner, one JUnit test each. */
class GameTestSuiteTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        // Every lambda below captures this one server, so any state a game test leaves on it is
        // seen by the tests that run after it.
        MinecraftServer server = new MinecraftServer();
        return ModLoader.annotated(GameTestHolder.class).stream()
                .flatMap(holder -> Arrays.stream(holder.getMethods()))
                .filter(method -> method.isAnnotationPresent(GameTest.class))
                .sorted(Comparator.comparing((Method m) -> m.getDeclaringClass().getSimpleName()).thenComparing(Method::getName))
                .map(method -> DynamicTest.dynamicTest(method.getDeclaringClass().getSimpleName() + "." + method.getName(),
                        () -> GameTestRunner.runTest(server, method)));
    }
}
