/*
 * Marks the target team's active pokemon so that its stat multipliers can no longer be changed.
 * ResetStatMultiplierCallback and SetStatMultiplierCallback both check this mark and do nothing
 * when it is set. This callback only ever sets the mark to true and never clears it.
 * getPotentialEffects returns a single outcome of weight 1.0 on a battle copy, so the given battle
 * is unchanged.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the stats of the target's currently-active pokemon to be unchangeble.
 */
public class SetStatsUnchangeableCallback
    extends Callback
{

    public SetStatsUnchangeableCallback(final Target target)
    {
        super(target);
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
        Pokemon targetPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();
        // Setting the mark when it is already set changes nothing, so applying this effect
        // repeatedly has the same result as applying it once.
        targetPokemon.setStatsUnchangeable(true);
    }

    @Override
    public Callback copy()
    {
        return new SetStatsUnchangeableCallback(this.getTarget());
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
