package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a non-volatile status to the target's active pokemon, but only if it has none.
 */
public class DoNonVolatileStatusCallback
    extends Callback
{
    private final NonVolatileStatus status;

    public DoNonVolatileStatusCallback(final Target target, final NonVolatileStatus status)
    {
        super(target);
        this.status = status;
    }

    public final NonVolatileStatus getStatus() { return this.status; }

    @Override
    public void reset() {}

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        Pokemon targetPokemon     = battle.getTeam(this.getTarget(casterIndex, opponentIndex)).getActivePokemon();

        boolean applied = false;

        // An existing status is never overwritten here. The burn on a frozen target below is the
        // only exception.
        if(targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.NONE)) // can only cause a status ONLY IF there isn't a current nonvolatile status
        {
            targetPokemon.setNonVolatileStatus(this.getStatus());
            targetPokemon.setLastMoveHitBy(move);
            applied = true;
        }
        // a burn thaws a frozen target instead of burning it
        else if(targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE) &&
                this.getStatus().equals(NonVolatileStatus.BURN))
        {
            targetPokemon.setNonVolatileStatus(NonVolatileStatus.NONE);
            targetPokemon.setLastMoveHitBy(move);
            applied = true;
        }

        // if a status was applied and the target is now frozen or asleep, cancel its active move unless it is BIDE
        if(applied && (targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.FREEZE) ||
                       targetPokemon.getNonVolatileStatus().equals(NonVolatileStatus.SLEEP)))
        {
            // Bide is matched by name with case ignored. A Bide lock survives, so its charge is
            // not lost.
            if(targetPokemon.getActiveMove() != null && !targetPokemon.getActiveMove().getName().toUpperCase().equals("BIDE"))
            {
                targetPokemon.getActiveMove().reset();
                targetPokemon.setActiveMove(null);
                // A height of NONE cancels a semi-invulnerable turn, such as being in the air or
                // underground, left from the cleared move.
                targetPokemon.setHeight(Height.NONE); // if a pokemon is frozen or asleep and doesn't have a Bide move, it's height must be NONE
            }
        }
    }

    @Override
    public Callback copy()
    {
        return new DoNonVolatileStatusCallback(this.getTarget(), this.getStatus());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new ArrayList<>(1);
        Battle newBattle = battle.copy();
        this.applyEffects(newBattle, move, casterIndex, opponentIndex);
        effects.add(new Pair<>(1., newBattle));
        return effects;
    }
    
}
