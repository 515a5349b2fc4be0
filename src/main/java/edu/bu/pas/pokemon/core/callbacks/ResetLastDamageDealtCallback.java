/*
 * Sets the last damage dealt by the user team's active pokemon to zero. Because the target is
 * null, the user side is always the one affected. getPotentialEffects returns one outcome of
 * weight 1.0 that holds a modified battle copy, and leaves the given battle unchanged.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for damage calculations
 */
public class ResetLastDamageDealtCallback
    extends Callback
{

    public ResetLastDamageDealtCallback()
    {
        // No target is stored; applyEffects reads userTeamIdx directly instead of calling
        // getTarget.
        super(null);
    }

    @Override
    public void reset()
    {}

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {
        battle.getTeam(userTeamIdx).getActivePokemon().setLastDamageDealt(0);
    }

    @Override
    public Callback copy()
    {
        // The callback holds no state, so a fresh instance is an exact copy.
        return new ResetLastDamageDealtCallback();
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
