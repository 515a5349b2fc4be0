/*
 * Runs each preset battle's main class in a child JVM and checks four things: it ends in time, it
 * exits with status 0, its last output line names a winner or a tie, and it prints moves. One more
 * test runs a battle in-process with fixed teams and checks that the poisoning team wins without
 * losing HP. assertBattleEnds builds the command, waits for the child, then reads the log. The
 * in-process test calls Battle's four turn steps in a fixed order each turn.
 */
package edu.bu.pas.pokemon;

import edu.bu.pas.pokemon.agents.test.FreezeThenDoNothingAgent;
import edu.bu.pas.pokemon.agents.test.PoisonAgent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Stat;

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

    /**
     * The longest one child battle may run before it is killed and its test fails. waitFor reads
     * it in minutes, and the failure message repeats it.
     */
    public static final long TIME_LIMIT_MINUTES = 5;

    /**
     * Starts the child with the running JVM's own java binary. The classpath is relative, so the
     * tests must run from the directory that holds target.
     */
    private static void assertBattleEnds(String mainClass) throws IOException, InterruptedException
    {
        // Output goes to a file rather than a pipe, so the child never stalls on a full pipe
        // buffer while the parent is blocked in waitFor.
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

        // waitFor returns false on timeout. The child is then killed forcibly, so it does not
        // outlive the test run.
        if(!process.waitFor(TIME_LIMIT_MINUTES, TimeUnit.MINUTES))
        {
            process.destroyForcibly();
            Assert.fail(mainClass + " did not end within " + TIME_LIMIT_MINUTES + " minutes");
        }
        List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
        // The whole log is the failure message, so a nonzero exit shows what the child printed.
        Assert.assertEquals(String.join("\n", lines), 0, process.exitValue());
        // matches needs the entire line to fit, so the last line must be exactly "team 1 wins!",
        // "team 2 wins!" or "tie game!".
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

    @Test
    public void testTestMainBattlePoisonAgentWins() throws IOException
    {
        // TestMain's teams and turn loop, without its window and pauses
        CoreRegistry coreRegistry = new CoreRegistry();
        // These are the same IV and EV arrays as BattleTests, one entry per Stat in ordinal order.
        int[] ivs = new int[]{7, 8, 13, 5, 9, 9, 1, 1};
        int[] evs = new int[]{22850, 23140, 17280, 24795, 19625, 19625, 1, 1};
        Team t1 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(4, 81, ivs, evs,
            new Move[]{coreRegistry.getMove("Bap"), coreRegistry.getMove("makeSick")})}, new PoisonAgent());
        Team t2 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(25, 81, ivs, evs,
            new Move[]{coreRegistry.getMove("freeze")})}, new FreezeThenDoNothingAgent());
        Battle battle = new Battle(t1, t2);

        // Each turn runs nextTurn, then pre-turn conditions, then both moves, then post-turn
        // conditions. The 500-turn cap keeps a battle that never ends from hanging the test, and
        // the isOver assertion then fails.
        for(int turn = 0; turn < 500 && !battle.isOver(); ++turn)
        {
            battle.nextTurn();
            battle.applyPreTurnConditions();
            battle.getAndApplyMoves();
            battle.applyPostTurnConditions();
        }

        Assert.assertTrue(battle.isOver());
        Pokemon winner = t1.getActivePokemon();
        // t1 has a single pokemon. Ending at its initial HP shows it took no lasting damage over
        // the whole battle.
        Assert.assertEquals(winner.getInitialStat(Stat.HP), winner.getCurrentStat(Stat.HP));
        Assert.assertTrue(t2.getActivePokemon().hasFainted());
    }
}
