// Stand-in for Minecraft's game test runner (the game is not available here): runs one @GameTest method in its own area, ticking the server until it succeeds, fails or times out; refuses a test whose template structure is not on the class path.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class GameTestRunner {
    private static int areas;
    private GameTestRunner() {}

    /** Throws GameTestAssertException with the test's message when it fails or times out. */
    public static void runTest(MinecraftServer server, Method test) throws Throwable {
        // The mod's holders are @PrefixGameTestTemplate(false): the template is <holder namespace>:<template>.
        String namespace = test.getDeclaringClass().getAnnotation(GameTestHolder.class).value(), template = test.getAnnotation(GameTest.class).template();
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
