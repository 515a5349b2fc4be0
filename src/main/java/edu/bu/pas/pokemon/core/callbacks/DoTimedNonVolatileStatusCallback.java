package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A NonVolatileStatus-dispensing Callback that also keeps track of the number of turns before the
 * NonVolatileStatus wears off; this is used with msot of the "freeze" and "sleep" moves.
 *
 */
public class DoTimedNonVolatileStatusCallback
    extends DoNonVolatileStatusCallback
{

    // number of turns that we can expect to be affected by the NonVolatileStatus that we are given
    private final int initCounter;

    /**
     * @param target        the Target to apply this Callback's effects to
     * @param nv            the (non-zero) NonVolatileStatus to be applied
     * @param initCounter   the (non-negative) number of turns that we plan to keep that
     *                      NonVolatileStatus affecting the Pokemon
     */
    public DoTimedNonVolatileStatusCallback(final Target target, final NonVolatileStatus nv, final int initCounter)
    {
        super(target, nv);

        this.initCounter = initCounter;
    }

    public final int getInitCounter() { return this.initCounter; }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        // The parent sets the status first; the check below only sees the status once that step
        // has put it on the target.
        super.applyEffects(battle, activeMove, teamIdx, foeTeamIdx);

        boolean wasNVApplied = false;

        Team targetTeam = battle.getTeam(this.getTarget(teamIdx, foeTeamIdx));
        Pokemon targetPokemon = targetTeam.getActivePokemon();

        // The counter is only set when it is still zero, so a status that is already running keeps
        // its remaining turns instead of being extended.
        if(targetPokemon.getNonVolatileStatus().equals(this.getStatus())
           && targetPokemon.getNonVolatileStatusCounter(this.getStatus()) == 0)
        {
            wasNVApplied = true;
            targetPokemon.setNonVolatileStatusCounter(this.getStatus(), this.getInitCounter());
            targetPokemon.setLastMoveHitBy(activeMove);
        }

        // Cancelling the target's active move only happens on the turn the timed status was
        // actually applied.
        if(wasNVApplied)
        {
            // a frozen or sleeping Pokemon is forced to stop any move that it is trying to repeat
            // (like SolarBeam), except for bide
            if((targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE)
                || targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP))
               && targetPokemon.getActiveMove() != null
               && !targetPokemon.getActiveMove().getName().toUpperCase().equals("BIDE"))
            {
                // The move is reset before the pointer is cleared, so its internal repetition
                // state does not carry over to a later use.
                targetPokemon.getActiveMove().reset();
                targetPokemon.setActiveMove(null);
                // Height is cleared along with the active move, so a target interrupted mid-move
                // is not left in the air.
                targetPokemon.setHeight(Height.NONE); // reset this, just in case we were "flying"
            }
        }
    }

    @Override
    public Callback copy()
    {
        return new DoTimedNonVolatileStatusCallback(this.getTarget(), this.getStatus(), this.getInitCounter());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        // This is deterministic, so there is one outcome with probability 1.0.
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        Battle copiedBattle = battle.copy();
        this.applyEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx);
        lst.add(new Pair<Double, Battle>(1.0, copiedBattle));

        return lst;
    }

}
