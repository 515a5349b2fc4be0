package edu.bu.pas.pokemon;

import edu.bu.pas.pokemon.agents.test.FreezeThenDoNothingAgent;
import edu.bu.pas.pokemon.agents.test.PoisonAgent;
import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.CoreRegistry;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.rendering.BattlePanel;
import edu.bu.pas.pokemon.rendering.SpriteRegistry;

import java.io.IOException;

import javax.swing.JFrame;

/**
 * Opens one battle window with forced states for checking how they are drawn. No turns are played
 * and no result is printed.
 */
public class RenderTestMain {

    public static final long SEED = 12345;

    public static void main(String[] args) {
        try {
            CoreRegistry coreRegistry = new CoreRegistry();
            // Sprites are loaded before the teams and before any window is created, and always,
            // since this class has no silent mode.
            SpriteRegistry sr = new SpriteRegistry(coreRegistry); // get all pokemon sprites and store them locally. only need to do once
            Team team1 = new Team(new Pokemon[]{
                    coreRegistry.spawnPokemon(
                            4,                                          // id
                            81,                                         // level
                            new int[]{7,8,13,5,9,9,1,1},                // individual values ranging between [0-15]
                            new int[]{22850,23140,17280,24795,19625,19625,1,1},  // stat experience
                            new Move[] {coreRegistry.getMove("Bap"), coreRegistry.getMove("makeSick")}
                )}, new PoisonAgent());
            Team team2 = new Team(new Pokemon[]{coreRegistry.spawnPokemon(
                    25,                                          // id
                    81,                                         // level
                    new int[]{7,8,13,5,9,9,1,1},                // individual values ranging between [0-15]
                    new int[]{22850,23140,17280,24795,19625,19625,1,1},  // stat experience
                    new Move[] {coreRegistry.getMove("freeze")}
            )}, new FreezeThenDoNothingAgent());

            // set up the battle
            Battle battle = new Battle(
                    team1,
                    team2
            );

            JFrame frame = new JFrame("Pokemon");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            // The panel is added before pack() so the frame is sized to fit it.
            frame.add(new BattlePanel(battle, coreRegistry, sr));

            frame.pack();
            frame.setLocationRelativeTo(null);
            // The frame is already visible when the states below are set. They appear only on a
            // later repaint, such as a resize.
            frame.setVisible(true);

            // forcing a bunch of status conditions. could argue this isn't necessary as
            // sprites have already been downloaded by this point, and resizing the screen
            // will cause all of these flags to render onto the canvas.
            team1.getActivePokemon().setFlag(Flag.CONFUSED, true);
            // Every flag is set on team 1's active pokemon. Team 2 only gets a height change.
            team1.getActivePokemon().setFlag(Flag.TRAPPED, true);
            team1.getActivePokemon().setFlag(Flag.FLINCHED, true);
            team1.getActivePokemon().setFlag(Flag.SEEDED, true);
            team1.getActivePokemon().setFlag(Flag.FOCUS_ENERGY, true);
            team1.getActivePokemon().setNonVolatileStatus(NonVolatileStatus.SLEEP);
            team1.getActivePokemon().setHeight(Height.UNDERGROUND);
            team2.getActivePokemon().setHeight(Height.IN_AIR);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
}
