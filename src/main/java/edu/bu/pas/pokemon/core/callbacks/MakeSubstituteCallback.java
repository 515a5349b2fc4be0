/*
 * Gives the casting Pokemon a substitute and charges it a quarter of its initial HP. The
 * four-argument applyEffects checks whether it may do so: it must have no substitute yet, and its
 * current HP must be strictly above initial HP / 4. The five-argument overload then creates the
 * substitute and applies a DoFixedDamageCallback to the caster for that same amount.
 * getPotentialEffects runs this on a copy of the battle and returns it as one outcome weighted
 * 1.0.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback implementing the behavior of the Substitute move. No target needs to be provided; the
 * new Substitute will be applied to the Pokemon that is casting the move.
 *
 */
public class MakeSubstituteCallback
    extends Callback
{

    public MakeSubstituteCallback()
    {
        super(null); // the substitute always goes to the caster
    }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx, boolean cancastSubstitute)
    {
        if(cancastSubstitute)
        {
            // Reads teamIdx directly rather than resolving a Target, because the target passed to
            // the superclass is null.
            Team activeTeam = battle.getTeam(teamIdx);
            Pokemon activePokemon = activeTeam.getActivePokemon();

            // Integer division rounds down; for example, an initial HP of 45 gives a substitute
            // worth 11, which is also the HP charged.
            int substituteDamage = activePokemon.getInitialStat(Stat.HP) / 4;
            activePokemon.setSubstitute(new Pokemon.Substitute(substituteDamage));
            new DoFixedDamageCallback(Target.CASTER, substituteDamage, false, true).applyEffects
                (battle, activeMove, teamIdx, foeTeamIdx);
        }
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team activeTeam = battle.getTeam(teamIdx);
        Pokemon activePokemon = activeTeam.getActivePokemon();

        // The check is strict, so with an initial HP of 45 a Pokemon at 11 HP cannot cast it,
        // while one at 12 HP can.
        this.applyEffects(battle, activeMove, teamIdx, foeTeamIdx,
                          (activePokemon.getSubstitute() == null)
                          && (activePokemon.getCurrentStat(Stat.HP) > (activePokemon.getInitialStat(Stat.HP) / 4)));
    }

    @Override
    public Callback copy()
    {
        // The class has no fields, so a new instance is a full copy.
        return new MakeSubstituteCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        Battle copiedBattle = battle.copy();
        this.applyEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx);
        lst.add(new Pair<Double, Battle>(1.0, copiedBattle));

        return lst;
    }

}
