/*
 * Clears one chosen non-volatile status from the active Pokemon of the team picked by the Target,
 * and only when that Pokemon's current status matches it. applyEffects makes the change on the
 * battle it is given. getPotentialEffects makes the same change on a copy of the battle and
 * returns that copy as its single outcome, weighted 1.0.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback that removes one of the Pokemon's NonVolatileStatus effects.
 *
 */
public class HealNonVolatileStatusCallback
    extends Callback
{

    private final NonVolatileStatus status;

    /**
     * @param target    the Target to apply this Callback's effects to
     * @param status    the (non-zero) NonVolatileStatus to be removed
     */
    public HealNonVolatileStatusCallback(final Target target, final NonVolatileStatus status)
    {
        super(target);

        this.status = status;
    }

    public final NonVolatileStatus getStatus() { return this.status; }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team targetTeam = battle.getTeam(this.getTarget(teamIdx, foeTeamIdx));
        Pokemon targetPokemon = targetTeam.getActivePokemon();

        // If the status does not match, nothing changes, including the last move recorded as
        // hitting it; for example, healing SLEEP does nothing to a BURNed Pokemon.
        if(targetPokemon.getNonVolatileStatus().equals(this.getStatus()))
        {
            // Setting the status to NONE removes it; the healed status is not kept anywhere.
            targetPokemon.setNonVolatileStatus(NonVolatileStatus.NONE);
            targetPokemon.setLastMoveHitBy(activeMove);
        }

        return;
    }

    @Override
    public Callback copy()
    {
        // The class holds only its target and status and no per-use state, so a copy is just a new
        // instance built from them.
        return new HealNonVolatileStatusCallback(this.getTarget(), this.getStatus());
    }


    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        Battle copiedBattle = battle.copy();
        // The change goes only to the copy, so the caller's battle is not modified by this call.
        this.applyEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx);
        lst.add(new Pair<Double, Battle>(1.0, copiedBattle));

        return lst;
    }

}
