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
 * Entry point for the mid-sized preset battle: four pokemon per side, with agents chosen on the
 * command line.
 */
public class Medium {

    public static final long SEED = 12345;

    /**
     * Instantiates an agent from a fully-qualified class name using its public no-argument
     * constructor. Any failure prints the error and exits with -1, so a null is never returned.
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
        // parseArgsOrFail prints usage and exits on bad arguments, before any agent or registry is
        // created.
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

        // storeTrue defaults to false, so the later unboxing of silent never sees null.
        parser.addArgument("-s", "--silent")
                .action(Arguments.storeTrue());

        Namespace n = parser.parseArgsOrFail(args);

        // This string is e.g., 'src.pas.pokemon.agents.TreeTraversalAgent'
        // the dots in the string denote the folders this class lies in. These are like nested directories.
        // ex: 'src.pas.pokemon.agents.TreeTraversalAgent' is nested within the folder 'agents' which is within the folder 'pokemon'...
        String team1AgentClass = n.get("t1Agent");
        String team2AgentClass = n.get("t2Agent");
        // Agents are loaded first so that a bad class name exits before the teams are built.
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
                                    coreRegistry.getMove("Thunderbolt"),
                                    coreRegistry.getMove("Double Team"),
                                    coreRegistry.getMove("Rock Slide"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            6, // id
                            38, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Flamethrower"),
                                    coreRegistry.getMove("Leer"),
                                    coreRegistry.getMove("Reflect"),
                                    coreRegistry.getMove("Hyper Beam"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            47, // id
                            41, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Leech Life"),
                                    coreRegistry.getMove("Stun Spore"),
                                    coreRegistry.getMove("Swords Dance"),
                                    coreRegistry.getMove("Substitute"),
                            }
                    ),
                    coreRegistry.spawnPokemon(
                            15, // id
                            41, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Pin Missile"),
                                    coreRegistry.getMove("Twineedle"),
                                    coreRegistry.getMove("Agility"),
                                    coreRegistry.getMove("Focus Energy"),
                            }
                    ),

            }, team1Agent);


            Team team2 = new Team(new Pokemon[]{
                    coreRegistry.spawnPokemon(
                            64, // id
                            38, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Disable"),
                                    coreRegistry.getMove("Psybeam"),
                                    coreRegistry.getMove("Recover"),
                                    coreRegistry.getMove("Psychic"),
                            }
                    ),


                    coreRegistry.spawnPokemon(
                            122, // id
                            37, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Confusion"),
                                    coreRegistry.getMove("Barrier"),
                                    coreRegistry.getMove("Light Screen"),
                                    coreRegistry.getMove("Double Slap")
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            49, // id
                            38, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Poison Powder"),
                                    coreRegistry.getMove("Leech Life"),
                                    coreRegistry.getMove("Stun Spore"),
                                    coreRegistry.getMove("Psybeam"),
                            }
                    ),

                    coreRegistry.spawnPokemon(
                            65, // id
                            43, // level
                            new int[]{15, 15, 15, 15, 15, 15, 1, 1}, // individual values ranging between [0-15]
                            new int[]{65535, 65535, 65535, 65535, 65535, 65535, 1, 1}, // stat experience with max value being 65535
                            new Move[]{
                                    coreRegistry.getMove("Psybeam"),
                                    coreRegistry.getMove("Recover"),
                                    coreRegistry.getMove("Psywave"),
                                    coreRegistry.getMove("Reflect"),
                            }
                    ),

            }, team2Agent);

            // The battle keeps both teams by reference; the result check reads them back through
            // it.
            Battle battle = new Battle(team1, team2);

            // getting sprites requires downloading and loading files locally, so if running in silent mode, don't do that.
            // if all rendering is turned off here, we likely wont need to call dispose()
            SpriteRegistry sr = null;
            // Sprites, frame and panel are created together or all left null. Later steps guard on
            // null rather than on silent.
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
                // The panel is added before pack() so the frame is sized to the panel.
                frame.add(battlePanel);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }

            boolean quit = false;
            // At least one turn always runs, since isOver() is checked only after a full turn.
            while (!quit) {
                // The turn steps run in a fixed order: advance the turn, pre-turn conditions,
                // moves, post-turn conditions. A repaint follows the move step and the post-turn
                // step so each stage is drawn.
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

                // Turns are paced at one second each, even when silent. An interrupt is swallowed.
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (Exception e) {
                }
                quit = battle.isOver();
            }

            // a team loses only when every one of its pokemon has fainted
            boolean team1Loses = true;
            // Null slots are ignored in the result. A team with no non-null pokemon counts as
            // having lost.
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

            // WINDOW_CLOSING runs EXIT_ON_CLOSE. The explicit exit still ends silent runs, which
            // have no frame.
            if (frame != null) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
            System.exit(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
