/*
 * Runs the same windowed battle loop as TestMain, but the test chooses the moves itself instead of
 * asking agents. Both teams are built with null agents. Each turn a Pair of moves is handed
 * straight to applyMoves: team 2 always uses its only move, Fly. Team 1 uses its first move while
 * getSubstitute returns null and passes null otherwise. The phase order, the one-second pauses and
 * the close at the end match the other harness.
 */
package edu.bu.pas.pokemon;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.rendering.BattlePanel;
import edu.bu.pas.pokemon.rendering.SpriteRegistry;
import edu.bu.pas.pokemon.utils.Pair;

import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

public class TestSubstituteMain {

    public static final long SEED = 12345L;

    public static void main(String[] args)
    {
        try {

            CoreRegistry coreRegistry = new CoreRegistry();
            SpriteRegistry spriteRegistry = new SpriteRegistry(coreRegistry);

            // Team 1 holds Substitute in slot 0 and Pound in slot 1; the loop only ever reads slot
            // 0.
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
                            coreRegistry.getMove("Substitute"),
                            coreRegistry.getMove("Pound")
                        }
                    )
                },
                null
            );

            // Team 2's single move, Fly, is read from slot 0 on every turn.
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
                            coreRegistry.getMove("Fly")
                        }
                    )
                },
                null
            );

            Battle battle = new Battle(t1, t2);

            JFrame jframe = new JFrame("Pokemon");
            jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            BattlePanel battlePanel = new BattlePanel(battle, coreRegistry, spriteRegistry);
            jframe.add(battlePanel);
            jframe.pack();
            jframe.setLocationRelativeTo(null);
            jframe.setVisible(true);

            try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};

            boolean quit = false;
            while(!quit)
            {

                // The substitute check below runs after pre-turn conditions, so it sees the state
                // those conditions leave behind.
                battle.nextTurn();
                battle.applyPreTurnConditions();
                try { TimeUnit.SECONDS.sleep(1L); } catch(Exception e) {};

                // the first team only moves while it has no substitute up
                Pair<Move, Move> p = null;
                if(t1.getActivePokemon().getSubstitute() == null)
                {
                    // Slot 0 holds Substitute, so team 1 uses it on any turn that starts without a
                    // substitute. For example, turn 1 gives (Substitute, Fly).
                    p = new Pair<Move, Move>(t1.getActivePokemon().getMoves()[0], t2.getActivePokemon().getMoves()[0]);
                } else
                {
                    // null in the first slot of the pair is team 1's move for this turn, while
                    // team 2 still uses Fly.
                    p = new Pair<Move, Move>(null, t2.getActivePokemon().getMoves()[0]);
                }
                // applyMoves takes the prepared pair in place of the getAndApplyMoves call that
                // TestMain uses.
                battle.applyMoves(p);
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
            ie.printStackTrace();
        }
    }
}
