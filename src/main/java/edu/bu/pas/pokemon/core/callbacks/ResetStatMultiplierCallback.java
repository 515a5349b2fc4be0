/*
 * Returns the chosen stat multipliers of the target team's active pokemon to zero and recomputes
 * its current stats. If that pokemon's stats are marked unchangeable, nothing changes.
 * getPotentialEffects returns this single result with weight 1.0 on a battle copy.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class ResetStatMultiplierCallback
    extends Callback
{

    /**
     * Stats to reset. If no varargs are given this is an empty array, and only the recalculation
     * runs.
     */
    private final Stat[] stats;

    public ResetStatMultiplierCallback(final Target target, final Stat ... stats)
    {
        super(target);
        this.stats = stats;
    }

    public final Stat[] getStats() { return this.stats; }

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
        // A pokemon marked by SetStatsUnchangeableCallback keeps all of its multipliers here.
        if(!targetPokemon.getStatsUnchangeable())
        {
            for(final Stat stat : this.getStats()) { targetPokemon.setStatMultiplier(stat, 0); }

            targetPokemon.recalculateCurrentStats();
        }
    }

    @Override
    public Callback copy()
    {
        // Passing the array to the varargs constructor reuses the same array object, so the copy
        // and the original share it.
        return new ResetStatMultiplierCallback(this.getTarget(), this.getStats());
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
