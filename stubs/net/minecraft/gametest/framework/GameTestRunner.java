// Stand-in for Minecraft's game test runner (the game is not available here): runs one @GameTest method in its own area, ticking the server until it succeeds, fails or times out; refuses a test whose template structure is not on the class path.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestRunner {
    private static int areas;
    private GameTestRunner() {}

    /** Throws GameTestAssertException with the test's message when it fails or times out. */
    public static void runTest(MinecraftServer server, Method test) throws Throwable {
        Class<?> holder = test.getDeclaringClass();
        PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
        String template = (prefix == null || prefix.value() ? holder.getSimpleName().toLowerCase(Locale.ROOT) + "." : "") + test.getAnnotation(GameTest.class).template();
        String namespace = holder.getAnnotation(GameTestHolder.class).value();
        if (GameTestRunner.class.getResource("/data/" + namespace + "/structure/" + template + ".nbt") == null)
            throw new GameTestAssertException("Missing test structure: " + namespace + ":" + template);
        GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(64 * areas++, 64, 0));
        try {
            test.invoke(null, helper);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        int timeout = test.getAnnotation(GameTest.class).timeoutTicks();
        while (!helper.succeeded) {
            if (helper.tick >= timeout) throw new GameTestAssertException("Game test timed out after " + timeout + " ticks: " + test.getName());
            server.tickServer();
            helper.tick++;
            for (GameTestHelper.Delayed d : java.util.List.copyOf(helper.delayed))
                if (d.tick() <= helper.tick) { helper.delayed.remove(d); d.task().run(); }
        }
    }
}
