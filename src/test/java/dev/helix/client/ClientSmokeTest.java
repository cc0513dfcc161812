/*
 * Each CSV row launches the client main class in a separate JVM with the current classpath,
 * headless AWT, a temporary game directory, --unthrottled and --ticks 3000. Every space-separated
 * word in the first column becomes a -Dhelix.<word>=true flag. Rows whose second column is true
 * also add --quickPlaySingleplayer smoke. The merged output is read to the end; then every
 * '|'-separated success line must appear in it, the word FAILED must not, and each listed
 * screenshot must be larger than 1000 bytes.
 */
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
    /**
     * Shared by two rows, so the full integration check and the multiblock-only check expect the
     * same four lines.
     */
    private static final String MULTIBLOCK = "HELIX MULTIBLOCK CLIENT: built-in array analysis identified a real fragment"
            + "|HELIX MULTIBLOCK CLIENT: array preview, review and saved plan passed"
            + "|HELIX MULTIBLOCK CLIENT: reactor processing, retained culture, output and water sync passed"
            + "|HELIX MULTIBLOCK CLIENT: culture banking/reseeding preserved mother, quality, lineage and returned vial";

    /**
     * Single quotes keep commas inside one cell; the third column splits on '|' into expected
     * lines, and the fourth splits on spaces into screenshot names.
     */
    @ParameterizedTest
    @CsvSource({
            "clientSmoke, false, HELIX CLIENT SMOKE: Saved screenshot, helix-client-smoke.png",
            "labSmoke, true, HELIX LAB SMOKE: Saved screenshot, helix-laboratory-smoke.png",
            "genomeSmoke, true, HELIX GENOME: expression adjustment and removal update the live genome, helix-genome-sites.png helix-genome-preview.png",
            "mobSmoke, true, HELIX MOB: live status, helix-mob-status.png helix-mob-disconnected.png helix-mob-ownership.png",
            "diseaseSmoke, true, HELIX DISEASE: client status, helix-disease-status.png helix-disease-cured.png",
            "integrationSmoke, true, 'HELIX INTEGRATION: all 33 guide pages and|HELIX INTEGRATION: JEI transfer filled inputs and set incubation conditions"
                    + "|HELIX INTEGRATION: multi-condition diagnostic report transferred and medicine blueprint produced|" + MULTIBLOCK
                    + "', helix-guideme-index.png helix-jei-incubator.png helix-jei-transfer.png helix-reactor-output.png",
            "integrationSmoke multiblockSmokeOnly, true, '" + MULTIBLOCK + "', helix-array-saved-plan.png helix-culture-reseeding-client.png",
            "integrationSmoke guideOnlySmoke, true, 'HELIX GUIDE: six complete/layer/cutaway scenes match live structure rules and annotated blocks"
                    + "|HELIX GUIDE: actual viewport drag, zoom button and hover tooltip passed"
                    + "|HELIX GUIDE: interactive scene widgets rendered and exported from actual GuideME renderer"
                    + "|HELIX GUIDE: actual reactor layer link click navigated correctly|HELIX GUIDE: larger scale 3.0"
                    + "|HELIX GUIDE: representative pages/scenes passed default and larger GUI-scale render check"
                    + "', guide-scene-array-rotated.png guide-reactor-layers-default.png guide-scene-reactor_layers-3.png guide-home-scale3.png"})
    void smokeCheckReachesItsSuccessLine(String check, boolean world, String success, String pngs, @TempDir Path dir) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main", "--gameDir", dir.toString(), "--unthrottled", "--ticks", "3000"));
        // Each flag is inserted at index 1, right after the java executable, so all of them come
        // before -cp and the main class.
        for (String property : check.split(" ")) command.add(1, "-Dhelix." + property + "=true");
        if (world) command.addAll(List.of("--quickPlaySingleplayer", "smoke"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading all output before waitFor drains the pipe, so the child process cannot stall on
        // a full output buffer; stderr is merged into it.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        for (String line : success.split("\\|")) assertTrue(out.contains(line), out);
        assertFalse(out.contains("FAILED"), out);
        // A screenshot must be larger than 1000 bytes, so an empty or near-empty file fails, and
        // the file name is reported.
        for (String png : pngs.split(" ")) assertTrue(Files.size(dir.resolve("screenshots/" + png)) > 1000, png);
    }
}
