package edu.bu.pas.pokemon;

import edu.bu.pas.pokemon.core.Agent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.rendering.BattlePanel;
import edu.bu.pas.pokemon.rendering.SpriteRegistry;

import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.impl.Arguments;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

/**
 * Entry point for the smaller preset battle: one pokemon on team 1 against two on team 2, with
 * agents chosen on the command line.
 */
public class Easy
{
    public static final long SEED = 12345;

    /**
     * Loads an agent by fully-qualified class name through its public no-argument constructor. On
     * any failure it prints the error and exits with -1, so callers only ever get a non-null agent
     * back.
     */
    public static Agent getAgent(String className)
    {
        Agent agent = null;

        try {
            // The class must implement Agent; if it does not, the cast fails and the exit path
            // below is taken.
            agent = (Agent)Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            System.err.println("[ERROR] Main.main: error when instantiating " + className);
            e.printStackTrace();
            System.exit(-1);
        }

        return agent;
    }

    public static void main(String[] args)
    {
        // An unknown flag or a bad value makes parseArgsOrFail print usage and end the program
        // before any agent is loaded.
        ArgumentParser parser = ArgumentParsers.newFor("Main").build()
            .defaultHelp(true)
            .description("Play a game of 1vs1 Pokemon");

        parser.addArgument("--t1Agent")
            .type(String.class)
            .setDefault("src.pas.pokemon.agents.TreeTraversalAgent")
            .help("Specify fully-qualified class for team1's agent");

        parser.addArgument("--t2Agent")
            .type(String.class)
            .setDefault("edu.bu.pas.pokemon.agents.RandomAgent")
            .help("Specify fully-qualified class for team2's agent");

        // Silent is false unless the flag is given, so the later boolean unboxing never sees null.
        parser.addArgument("-s", "--silent")
            .action(Arguments.storeTrue());

        Namespace n = parser.parseArgsOrFail(args);

        // This string is e.g., 'src.pas.pokemon.agents.TreeTraversalAgent'
        // the dots in the string denote the folders this class lies in. These are like nested directories.
        // ex: 'src.pas.pokemon.agents.TreeTraversalAgent' is nested within the folder 'agents' which is within the folder 'pokemon'...
        String team1AgentClass = n.get("t1Agent");
        String team2AgentClass = n.get("t2Agent");
        // Both agents are built before any battle state, so a bad class name exits without
        // creating a registry or a window.
        Agent team1Agent = getAgent(team1AgentClass);
        Agent team2Agent = getAgent(team2AgentClass);
        boolean silent = n.get("silent");

        // work the magic!
        try {
            CoreRegistry coreRegistry = new CoreRegistry();

            Team team1 = new Team(new Pokemon[]{

                coreRegistry.spawnPokemon(
                    1, // id
                    13, // level
                    new int[] {15,15,15,15,15,15,1,1}, // individual values ranging between [0-15]
                    new int[] {65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                    new Move[] {
                        coreRegistry.getMove("Scratch"),
                        coreRegistry.getMove("Growl"),
                        coreRegistry.getMove("Vine Whip"),
                        coreRegistry.getMove("Razor Leaf"),
                    }
                )

                }, team1Agent);

            Team team2 = new Team(new Pokemon[]{
                coreRegistry.spawnPokemon(
                    74, // id
                    12, // level
                    new int[] {15,15,15,15,15,15,1,1}, // individual values ranging between [0-15]
                    new int[] {65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                    new Move[] {
                        coreRegistry.getMove("Tackle"),
                        coreRegistry.getMove("Defense Curl"),
                    }
                ),

                coreRegistry.spawnPokemon(
                    95, // id
                    14, // level
                    new int[] {15,15,15,15,15,15,1,1}, // individual values ranging between [0-15]
                    new int[] {65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                    new Move[] {
                        coreRegistry.getMove("Tackle"),
                        coreRegistry.getMove("Screech"),
                        coreRegistry.getMove("Bide"),
                        coreRegistry.getMove("Bind"),
                    }
                ),

            }, team2Agent);

            // The battle keeps the two teams by reference; the win check below reads them back
            // through the battle.
            Battle battle = new Battle(team1, team2);

            // getting sprites requires downloading and loading files locally, so if running in silent mode, don't do that.
            // if all rendering is turned off here, we likely wont need to call dispose()
            SpriteRegistry sr = null;
            // Sprites, frame and panel are either all created or all left null. The loop and
            // shutdown code test for null rather than testing silent again.
            if (!silent) {sr = new SpriteRegistry(coreRegistry);} // get all pokemon sprites and store them locally. only need to do once
            JFrame frame = null;
            if (!silent) {frame = new JFrame("Pokemon");} // create a new dynamically resizing window
            BattlePanel battlePanel = null;
            if (!silent) {battlePanel = new BattlePanel(battle, coreRegistry, sr);} // this class is like our JPanel (i.e., the canvas we will draw on)
            if (frame != null) {
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // The panel is added before pack() so the window is sized to fit the panel.
                frame.add(battlePanel);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }

            boolean quit = false;
            // The loop always plays at least one turn, because isOver() is checked only after a
            // full turn.
            while (!quit) {
                // The turn order is: advance the turn, apply pre-turn conditions, apply moves,
                // then apply post-turn conditions. Repainting after both the move step and the
                // post-turn step shows the state at each stage.
                battle.nextTurn();
                battle.applyPreTurnConditions();
                battle.getAndApplyMoves();
                if (battlePanel != null) {battlePanel.repaint();}

                battle.applyPostTurnConditions();
                if (battlePanel != null) {battlePanel.repaint();}

                // Each turn is paced at one second, even in silent mode. An interrupt only cuts
                // that wait short.
                try {TimeUnit.SECONDS.sleep(1);} catch(Exception e) {}
                quit = battle.isOver();
            }

            // a team loses only when every one of its pokemon has fainted
            boolean team1Loses = true;
            // Empty team slots are skipped, so they never count as fainted or alive. A team with
            // no non-null pokemon counts as having lost.
            for (Pokemon p : battle.getTeam1().getPokemon()) {
                if (p != null) {
                    team1Loses = team1Loses && p.hasFainted();
                }
            }
            boolean team2Loses = true;
            for (Pokemon p : battle.getTeam2().getPokemon()) {
                if (p != null) {
                    team2Loses = team2Loses && p.hasFainted();
                }
            }

            if (team1Loses && team2Loses) {
                System.out.println("tie game!");
            } else if (!team1Loses) {
                System.out.println("team 1 wins!");
            } else if (!team2Loses) {
                System.out.println("team 2 wins!");
            }

            // Sending WINDOW_CLOSING runs the EXIT_ON_CLOSE set above. System.exit(0) still ends
            // the program when no frame exists.
            if (frame != null) {frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));}
            System.exit(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
}
