package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Disables one move of the opponent's active pokemon, chosen at random from its moves that are
 * non-null and have PP left.
 */
public class DisableCallback
    extends Callback
{
    public DisableCallback()
    {
        super(null); // target doesn't matter
    }

    @Override
    public void reset() {}

    /**
     * This version of the method requires a moveIndex which serves to standardize the later apply effects (and helps
     * later in the getPotentialEffects method)
     */
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex,
                final int moveIndex)
    {
        // Sets a fixed 4 disabled turns. The index must point to a non-null move.
        battle.getTeam(opponentIndex).getActivePokemon().getMoves()[moveIndex].setNumDisabledTurnsRemaining(4);
    }

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        // find all non-null moves with PP left of the opponent who is the target of disable
        Move[] moves = battle.getTeam(opponentIndex).getActivePokemon().getMoves();

        List<Integer> moveIndices = new ArrayList<>(4);
        for(int moveIndex = 0; moveIndex < moves.length; ++moveIndex)
        {
            if(moves[moveIndex] != null && moves[moveIndex].getPP() > 0)
            {
                moveIndices.add(moveIndex);
            }
        }

        // if none of the moves have PP, don't do anything
        if(moveIndices.size() > 0)
        {
            // This draws from the battle's own random source, so a seeded battle replays the same
            // choice.
            this.applyEffects(battle, move, casterIndex, opponentIndex,
                    moveIndices.get(battle.getRandom().nextInt(moveIndices.size())));
        }
    }

    @Override
    public Callback copy()
    {
        return new DisableCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        // find all non-null moves with PP left of the opponent who is the target of disable
        List<Pair<Double, Battle> > effects = new ArrayList<>(4);

        Move[] moves = battle.getTeam(opponentIndex).getActivePokemon().getMoves();

        List<Integer> moveIndices = new ArrayList<>(4);
        for(int moveIndex = 0; moveIndex < moves.length; ++moveIndex)
        {
            if(moves[moveIndex] != null && moves[moveIndex].getPP() > 0)
            {
                moveIndices.add(moveIndex);
            }
        }

        if(moveIndices.size() > 0)
        {
            // One outcome per usable move, each with equal weight. With 3 usable moves, each
            // outcome has 1/3.
            for(int moveIndex : moveIndices)
            {
                Battle newBattle = battle.copy();
                this.applyEffects(newBattle, move, casterIndex, opponentIndex, moveIndex);
                effects.add(new Pair<>(1. / moveIndices.size(), newBattle));
            }
        } else // the opponent doesn't know any useable moves
        {
            // When no move is usable there is a single unchanged outcome with probability 1, so
            // the total still sums to 1.
            effects.add(new Pair<>(1., battle.copy()));
        }

        return effects;
    }
}
