package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Charges on the first call, keeps adding the opponent's last damage on later calls, and strikes
 * back with twice the total once NUM_TURNS_TO_WAIT calls have been counted. The state lives in
 * this instance, so copy() must carry both counters.
 */
public class BideCallback
    extends Callback
{

    /**
     * With 2, the first two calls store damage and the third releases it. For example, 10 then 15
     * stored gives a counter-hit of 2 * 25 = 50.
     */
    public static final int NUM_TURNS_TO_WAIT = 2;

    private int numTurnsWaited;
    private int numDamageTaken;

    /**
     * The counters are passed in so copy() can rebuild an instance mid-charge.
     */
    public BideCallback(int numTurnsWaited, int numDamageTaken)
    {
        super(null); // target doesn't matter
        this.numTurnsWaited = numTurnsWaited;
        this.numDamageTaken = numDamageTaken;
    }

    public BideCallback()
    {
        this(0, 0);
    }

    public final int getNumTurnsWaited() { return this.numTurnsWaited; }
    public final int getNumDamageTaken() { return this.numDamageTaken; }

    public final void setNumTurnsWaited(final int numTurnsWaited) { this.numTurnsWaited = numTurnsWaited; }
    public final void setNumDamageTaken(final int numDamageTaken) { this.numDamageTaken = numDamageTaken; }

    @Override
    public void reset()
    {
        this.setNumTurnsWaited(0);
        this.setNumDamageTaken(0);
    }

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        Pokemon casterPokemon = battle.getTeam(casterIndex).getActivePokemon();
        Pokemon opponentPokemon = battle.getTeam(opponentIndex).getActivePokemon();

        // A count of 0 means "not charging". reset() and the release branch both return here, so
        // the next call starts a new charge.
        if(this.getNumTurnsWaited() == 0) // we have just started waiting
        {
            // lock the caster into this move while it waits
            casterPokemon.setActiveMove(move);

            // start a fresh count with the damage the opponent just dealt
            this.setNumTurnsWaited(0);
            this.setNumDamageTaken(0);
            // The total is cleared first and then added to, so damage left over from an earlier
            // charge is never counted.
            this.setNumDamageTaken(this.getNumDamageTaken() + opponentPokemon.getLastDamageDealt());
            this.setNumTurnsWaited(this.getNumTurnsWaited() + 1);
        } else if(this.getNumTurnsWaited() < NUM_TURNS_TO_WAIT) // we have to wait longer
        {
            this.setNumDamageTaken(this.getNumDamageTaken() + opponentPokemon.getLastDamageDealt());
            this.setNumTurnsWaited(this.getNumTurnsWaited() + 1);
        } else
        {
            // only strike back if some damage was stored
            if(this.getNumDamageTaken() > 0)
            {
                // The opponent's last damage is reset in the same step as the hit, so the next
                // charge does not pick up the amount stored here.
                new MultiCallbackCallback(new ResetLastDamageDealtCallback(),
                                          new DoFixedDamageCallback(Target.OPPONENT, 2 * this.getNumDamageTaken()))
                .applyEffects(battle, move, casterIndex, opponentIndex);
            }

            // dealt the damage
            this.setNumTurnsWaited(0);
            this.setNumDamageTaken(0);

            // Clearing the active move releases the caster from the lock set when the charge
            // began.
            casterPokemon.setActiveMove(null);
        }

    }

    @Override
    public Callback copy()
    {
        return new BideCallback(this.getNumTurnsWaited(), this.getNumDamageTaken());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new ArrayList<>(1);

        Battle newBattle = battle.copy();
        // applyEffects changes this callback's own counters, so they are put back afterwards; the
        // outcome's locked move is copied while they are advanced, so it carries the new charge.
        int numTurnsWaited = this.getNumTurnsWaited();
        int numDamageTaken = this.getNumDamageTaken();
        this.applyEffects(newBattle, move.copy(), casterIndex, opponentIndex);
        if(newBattle.getTeam(casterIndex).getActivePokemon().getActiveMove() != null)
        {
            newBattle.getTeam(casterIndex).getActivePokemon().setActiveMove(move.copy());
        }
        this.setNumTurnsWaited(numTurnsWaited);
        this.setNumDamageTaken(numDamageTaken);
        effects.add(new Pair<>(1., newBattle));

        return effects;
    }
    
}
