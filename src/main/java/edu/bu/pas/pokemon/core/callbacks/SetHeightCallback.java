/*
 * Sets the height of the target team's active pokemon to a fixed value chosen at construction,
 * replacing its current height. getPotentialEffects returns that one deterministic result with
 * weight 1.0, applied to a copy of the battle so the caller's battle is unchanged. The callback
 * holds only final fields, so reset has nothing to clear and copy builds an equal instance.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SetHeightCallback
    extends Callback
{

    private final Height height;

    public SetHeightCallback(final Target target, final Height height)
    {
        super(target);
        this.height = height;
    }

    public final Height getHeight() { return this.height; }
    
    @Override
    public void reset()
    {}

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {

        // The value is written without any check on the current height or on the pokemon's state.
        battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon().setHeight(this.getHeight());
    }

    @Override
    public Callback copy()
    {
        return new SetHeightCallback(this.getTarget(), this.getHeight());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new ArrayList<Pair<Double, Battle>>(1);
        Battle copyOfBattle = battle.copy();
        this.applyEffects(copyOfBattle, move,
                          userTeamIdx, opponentTeamIdx);
        pairs.add(new Pair<Double, Battle>(1.0, copyOfBattle));
        return pairs;
    }

}
