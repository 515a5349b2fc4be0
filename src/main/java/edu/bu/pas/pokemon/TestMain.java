/*
 * Runs a scripted battle between two one-Pokemon teams and draws it in a Swing window. Each team
 * is driven by a test agent: one poisons and then attacks, the other freezes and then passes.
 * Every loop pass runs the battle phases in a fixed order: next turn, pre-turn conditions, agent
 * moves, post-turn conditions. Between phases it repaints and sleeps for a second so each phase
 * stays on screen. The loop stops once isOver reports true, and then the window is closed.
 */
package edu.bu.pas.pokemon;

import edu.bu.pas.pokemon.agents.test.FreezeThenDoNothingAgent;
import edu.bu.pas.pokemon.agents.test.PoisonAgent;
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

public class TestMain {

    public static final long SEED = 12345L;

    public static void main(String[] args)
    {
        try {

            CoreRegistry coreRegistry = new CoreRegistry();
            SpriteRegistry spriteRegistry = new SpriteRegistry(coreRegistry);

            // Team 1 knows "Bap" and "makeSick", which are the two moves its PoisonAgent plays.
            // Both teams use the same level and stat arrays, so the two sides differ only in
            // species id and moves.
            Team t1 = new Team(
                new Pokemon[]
                {
                    coreRegistry.spawnPokemon(
                        4,
                        81, // level
                        new int[]{7,8,13,5,9,9,1,1}, // ivs
                        new int[]{22850,23140,17280,24795,19625,19625,1,1}, // evs
                        new Move[]
                        {
                            coreRegistry.getMove("Bap"),
                            coreRegistry.getMove("makeSick"),
                        }
                    )
                },
                new PoisonAgent()
            );

            // Team 2 knows only "freeze", which FreezeThenDoNothingAgent returns on its first
            // call; after that the agent returns null.
            Team t2 = new Team(
                new Pokemon[]
                {
                    coreRegistry.spawnPokemon(
                        25,
                        81, // level
                        new int[]{7,8,13,5,9,9,1,1}, // ivs
                        new int[]{22850,23140,17280,24795,19625,19625,1,1}, // evs
                        new Move[]
                        {
                            coreRegistry.getMove("freeze"),
                        }
                    )
                },
                new FreezeThenDoNothingAgent()
            );

            Battle battle = new Battle(t1, t2);

            JFrame jframe = new JFrame("Pokemon");
            // With EXIT_ON_CLOSE, the WINDOW_CLOSING event sent after the battle ends the JVM.
            jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            BattlePanel battlePanel = new BattlePanel(battle, coreRegistry, spriteRegistry);
            jframe.add(battlePanel);
            // pack sizes the frame to the panel before setLocationRelativeTo(null) centres it on
            // the screen.
            jframe.pack();
            jframe.setLocationRelativeTo(null);
            jframe.setVisible(true);

            // The pause lets the starting state show before the first turn, and an interrupted
            // sleep is ignored.
            try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};

            boolean quit = false;
            while(!quit)
            {
                // Turn setup and pre-turn conditions run before any move is chosen, so pre-turn
                // status effects land before either side acts.
                battle.nextTurn();
                battle.applyPreTurnConditions();
                try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};
                battle.getAndApplyMoves();
                // The panel is repainted once after moves and again after post-turn conditions,
                // and each repaint is followed by a sleep so the two states show one after the
                // other.
                battlePanel.repaint();
                try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};
                battle.applyPostTurnConditions();
                battlePanel.repaint();
                try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};
                quit = battle.isOver();
            }

            jframe.dispatchEvent(new WindowEvent(jframe, WindowEvent.WINDOW_CLOSING));


        } catch(IOException ie)
        {
            // An IOException thrown while building the registries or the panel is printed, and
            // main returns without running the loop.
            ie.printStackTrace();
        }
    }
}
