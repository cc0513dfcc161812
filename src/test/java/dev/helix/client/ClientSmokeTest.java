package dev.helix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Starts the stand-in client in its own JVM the way the real client runs each smoke check.
class ClientSmokeTest {
    @ParameterizedTest
    @CsvSource({
            "clientSmoke, false, HELIX CLIENT SMOKE: Saved screenshot, helix-client-smoke.png",
            "labSmoke, true, HELIX LAB SMOKE: Saved screenshot, helix-laboratory-smoke.png",
            "genomeSmoke, true, HELIX GENOME: expression adjustment and removal update the live genome, helix-genome-sites.png helix-genome-preview.png",
            "mobSmoke, true, HELIX MOB: live status, helix-mob-status.png helix-mob-disconnected.png helix-mob-ownership.png",
            "diseaseSmoke, true, HELIX DISEASE: client status, helix-disease-status.png helix-disease-cured.png"})
    void smokeCheckReachesItsSuccessLine(String check, boolean world, String success, String pngs, @TempDir Path dir) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Dhelix." + check + "=true", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", dir.toString(), "--unthrottled", "--ticks", "3000"));
        if (world) command.addAll(List.of("--quickPlaySingleplayer", "smoke"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        assertTrue(out.contains(success), out);
        assertFalse(out.contains("FAILED"), out);
        for (String png : pngs.split(" ")) assertTrue(Files.size(dir.resolve("screenshots/" + png)) > 1000, png);
    }
}
