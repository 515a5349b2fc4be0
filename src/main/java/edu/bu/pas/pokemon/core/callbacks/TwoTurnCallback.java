/*
 * Splits a move across two uses: the first call runs the first-turn callback and records the move
 * as the user's active move, and the next call runs the second-turn callback and clears it. A
 * boolean state field alternates between the two, so the order of calls matters and one instance
 * tracks one move in progress. getPotentialEffects mirrors this on battle copies and leaves the
 * state as it found it. copy carries the current state over, and reset returns to the first turn.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link Callback} for two-turn moves: one call applies the first-turn callback,
 * the next call applies the second-turn callback.
 */
public class TwoTurnCallback
    extends Callback
{

    private final Callback firstTurnCallback;
    private final Callback secondTurnCallback;
    /**
     * false means the next call is the first turn, and true means it is the second.
     */
    private boolean state;
    
    public TwoTurnCallback(final Callback firstTurnCallback,
                           final Callback secondTurnCallback,
                           final boolean state)
    {
        // Has no target of its own, and any targeting is done by the nested callbacks.
        super(null);
        this.firstTurnCallback = firstTurnCallback;
        this.secondTurnCallback = secondTurnCallback;
        this.state = state;
    }

    public TwoTurnCallback(final Callback firstTurnCallback,
                           final Callback secondTurnCallback)
    {
        this(firstTurnCallback, secondTurnCallback, false);
    }

    public final Callback getFirstTurnCallback()        { return this.firstTurnCallback; }
    public final Callback getSecondTurnCallback()       { return this.secondTurnCallback; }
    public final boolean getState()                     { return this.state; }
    private void setState(final boolean set)            { this.state = set; }

    @Override
    public void reset()
    {
        this.getFirstTurnCallback().reset();
        this.getSecondTurnCallback().reset();
        // Resets the nested callbacks as well, so their state returns to the start together with
        // this one.
        this.setState(false);
    }

    @Override
    public void applyEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        Pokemon userPokemon = battle.getTeam(userTeamIdx).getActivePokemon();

        if(!this.getState())
        {
            // Called if first-turn
            userPokemon.setActiveMove(move);
            this.getFirstTurnCallback().applyEffects(battle, move, userTeamIdx, opponentTeamIdx);
            this.setState(true);
        } else
        {
            // Called if second turn
            this.getSecondTurnCallback().applyEffects(battle, move, userTeamIdx, opponentTeamIdx);
            userPokemon.setActiveMove(null);
            // Returning to false lets the next use of the move start again from the first turn.
            this.setState(false);
        }
    }

    @Override
    public Callback copy()
    {
        return new TwoTurnCallback(this.getFirstTurnCallback().copy(),
                this.getSecondTurnCallback().copy(),
                this.getState());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new LinkedList<>();

        Battle copyOfBattle = null;

        if(!this.getState())
        {
            // set to second state before Callback is applied
            copyOfBattle = battle.copy();
            // The state is true only while the first-turn outcomes are computed, and it is set
            // back to false afterwards.
            this.setState(true);

            // The copied battle stores a copy of the move as the active move, while the first-turn
            // callback is given the original move.
            Move moveCopy = move.copy();
            copyOfBattle.getTeam(userTeamIdx).getActivePokemon().setActiveMove(moveCopy);

            pairs.addAll(this.getFirstTurnCallback().getPotentialEffects(copyOfBattle,
                    move,
                    userTeamIdx, opponentTeamIdx));

            // back into first state
            this.setState(false);

        } else
        {
            // Unlike applyEffects, this branch does not set the state back to false, so it stays
            // true.
            copyOfBattle = battle.copy();
            copyOfBattle.getTeam(userTeamIdx).getActivePokemon().setActiveMove(null);

            pairs.addAll(this.getSecondTurnCallback().getPotentialEffects(copyOfBattle,
                    move,
                    userTeamIdx, opponentTeamIdx));
        }
        return pairs;
    }

}
