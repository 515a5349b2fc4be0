package edu.bu.pas.pokemon;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

/**
 * The preset battles, each started as the README starts it: a child JVM on target/classes and
 * target/lib, silent, RandomAgent against RandomAgent.
 */
public class ProgramTests
{

    public static final long TIME_LIMIT_MINUTES = 5;

    private static void assertBattleEnds(String mainClass) throws IOException, InterruptedException
    {
        File output = File.createTempFile(mainClass, ".log");
        output.deleteOnExit();
        Process process = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", "target/classes" + File.pathSeparator + "target/lib/*",
            mainClass,
            "--t1Agent", "edu.bu.pas.pokemon.agents.RandomAgent",
            "--t2Agent", "edu.bu.pas.pokemon.agents.RandomAgent",
            "-s")
            .redirectErrorStream(true)
            .redirectOutput(output)
            .start();

        if(!process.waitFor(TIME_LIMIT_MINUTES, TimeUnit.MINUTES))
        {
            process.destroyForcibly();
            Assert.fail(mainClass + " did not end within " + TIME_LIMIT_MINUTES + " minutes");
        }
        List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
        Assert.assertEquals(String.join("\n", lines), 0, process.exitValue());
        Assert.assertTrue(lines.get(lines.size() - 1), lines.get(lines.size() - 1).matches("team [12] wins!|tie game!"));
        // the moves are printed turn by turn
        Assert.assertTrue(lines.stream().anyMatch(line -> line.contains(" used ")));
    }

    @Test
    public void testEasyBattleEnds() throws IOException, InterruptedException
    {
        assertBattleEnds("edu.bu.pas.pokemon.Easy");
    }

    @Test
    public void testMediumBattleEnds() throws IOException, InterruptedException
    {
        assertBattleEnds("edu.bu.pas.pokemon.Medium");
    }

    @Test
    public void testHardBattleEnds() throws IOException, InterruptedException
    {
        assertBattleEnds("edu.bu.pas.pokemon.Hard");
    }
}
