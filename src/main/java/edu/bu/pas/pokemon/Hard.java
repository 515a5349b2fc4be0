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
 * Entry point for the larger preset battle: five pokemon per side, with agents chosen on the
 * command line.
 */
public class Hard {
    public static final long SEED = 12345;

    /**
     * Loads an agent by fully-qualified class name through its public no-argument constructor. Any
     * failure, including a class that is not an Agent, prints the error and exits with -1, so a
     * null is never returned.
     */
    public static Agent getAgent(String className) {
        Agent agent = null;

        try {
            agent = (Agent) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            System.err.println("[ERROR] Main.main: error when instantiating " + className);
            e.printStackTrace();
            System.exit(-1);
        }

        return agent;
    }

    public static void main(String[] args) {
        // An unknown flag or a bad value makes parseArgsOrFail print usage and exit before any
        // agent is loaded.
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

        // storeTrue defaults to false, so silent always holds a boolean when it is unboxed below.
        parser.addArgument("-s", "--silent")
                .action(Arguments.storeTrue());

        Namespace n = parser.parseArgsOrFail(args);

        // This string is e.g., 'src.pas.pokemon.agents.TreeTraversalAgent'
        // the dots in the string denote the folders this class lies in. These are like nested directories.
        // ex: 'src.pas.pokemon.agents.TreeTraversalAgent' is nested within the folder 'agents' which is within the folder 'pokemon'...
        String team1AgentClass = n.get("t1Agent");
        String team2AgentClass = n.get("t2Agent");
        // Agents are instantiated before the registry and teams, so a bad class name exits before
        // any battle setup happens.
        Agent team1Agent = getAgent(team1AgentClass);
        Agent team2Agent = getAgent(team2AgentClass);
        boolean silent = n.get("silent");

        // work the magic!
        try {
            CoreRegistry coreRegistry = new CoreRegistry();

            Team team1 = new Team(new Pokemon[]{

                    coreRegistry.spawnPokemon(
                            143, // id
                            39, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Ice Beam"),
                                    coreRegistry.getMove("Double Team"),
                                    coreRegistry.getMove("Bubble Beam"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            3, // id
                            38, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Sleep Powder"),
                                    coreRegistry.getMove("Toxic"),
                                    coreRegistry.getMove("Mega Drain"),
                                    coreRegistry.getMove("Reflect"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            149, // id
                            59, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Dragon Rage"),
                                    coreRegistry.getMove("Thunder Wave"),
                                    coreRegistry.getMove("Blizzard"),
                                    coreRegistry.getMove("Agility"),
                            }
                    ),
                    coreRegistry.spawnPokemon(
                            131, // id
                            41, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Confuse Ray"),
                                    coreRegistry.getMove("Body Slam"),
                                    coreRegistry.getMove("Psychic"),
                                    coreRegistry.getMove("Rest"),
                            }
                    ),
                    coreRegistry.spawnPokemon(
                            68, // id
                            41, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Low Kick"),
                                    coreRegistry.getMove("Focus Energy"),
                                    coreRegistry.getMove("Earthquake"),
                                    coreRegistry.getMove("Fire Blast"),
                            }
                    ),

            }, team1Agent);


            // Team 2 holds two entries with identical arguments. Each spawnPokemon call is made
            // separately, once per entry.
            Team team2 = new Team(new Pokemon[]{
                    coreRegistry.spawnPokemon(
                            130, // id
                            58, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Hydro Pump"),
                                    coreRegistry.getMove("Dragon Rage"),
                                    coreRegistry.getMove("Leer"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),


                    coreRegistry.spawnPokemon(
                            148, // id
                            56, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Agility"),
                                    coreRegistry.getMove("Slam"),
                                    coreRegistry.getMove("Dragon Rage"),
                                    coreRegistry.getMove("Hyper Beam")
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            148, // id
                            56, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Agility"),
                                    coreRegistry.getMove("Slam"),
                                    coreRegistry.getMove("Dragon Rage"),
                                    coreRegistry.getMove("Hyper Beam")
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            142, // id
                            60, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Supersonic"),
                                    coreRegistry.getMove("Take Down"),
                                    coreRegistry.getMove("Bite"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            149, // id
                            62, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Agility"),
                                    coreRegistry.getMove("Slam"),
                                    coreRegistry.getMove("Barrier"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),

            }, team2Agent);

            // The battle keeps the two teams by reference; the final win check reads them back
            // through it.
            Battle battle = new Battle(team1, team2);
            // print how many moves each of team 1's pokemon has
            for (Pokemon p : team1.getPokemon()) {
                // Only non-null move slots are counted. This prints one number per team 1 pokemon,
                // in team order, before any window appears.
                int moveCount = 0;
                for (Move m : p.getMoves()) {
                    if (m != null) {
                        moveCount++;
                    }
                }

                System.out.println(moveCount);
            }

            // getting sprites requires downloading and loading files locally, so if running in silent mode, don't do that.
            // if all rendering is turned off here, we likely wont need to call dispose()
            SpriteRegistry sr = null;
            // Sprites, frame and panel are all created together or all left null. Later code
            // checks for null instead of checking silent again.
            if (!silent) {
                sr = new SpriteRegistry(coreRegistry);
            } // get all pokemon sprites and store them locally. only need to do once
            JFrame frame = null;
            if (!silent) {
                frame = new JFrame("Pokemon");
            } // create a new dynamically resizing window
            BattlePanel battlePanel = null;
            if (!silent) {
                battlePanel = new BattlePanel(battle, coreRegistry, sr);
            } // this class is like our JPanel (i.e., the canvas we will draw on)
            if (frame != null) {
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // The panel is added before pack() so the window takes the panel's preferred size.
                frame.add(battlePanel);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }

            boolean quit = false;
            // At least one full turn is always played, because isOver() is read only at the end of
            // each turn.
            while (!quit) {
                // The per-turn order is fixed: advance the turn, apply pre-turn conditions, apply
                // moves, then apply post-turn conditions. Repaints follow the move step and the
                // post-turn step so both stages are drawn.
                battle.nextTurn();
                battle.applyPreTurnConditions();
                battle.getAndApplyMoves();
                if (battlePanel != null) {
                    battlePanel.repaint();
                }

                battle.applyPostTurnConditions();
                if (battlePanel != null) {
                    battlePanel.repaint();
                }

                // Each turn waits one second, even in silent mode. Any exception here, such as an
                // interrupt, is ignored.
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (Exception e) {
                }
                quit = battle.isOver();
            }

            // a team loses only when every one of its pokemon has fainted
            boolean team1Loses = true;
            // Null slots are skipped, so they count neither as fainted nor as alive. A team made
            // only of nulls counts as having lost.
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

            // WINDOW_CLOSING triggers the EXIT_ON_CLOSE behaviour. The explicit exit covers silent
            // runs, where no frame exists.
            if (frame != null) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
            System.exit(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
