package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the caster's active pokemon the current types of the opponent's active pokemon.
 */
public class CopyTypesCallback
    extends Callback
{

    public CopyTypesCallback()
    {
        super(null); // target doesn't matter
    }

    @Override
    public void reset() {}

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        Type type1 = battle.getTeam(opponentIndex).getActivePokemon().getCurrentType1();
        Type type2 = battle.getTeam(opponentIndex).getActivePokemon().getCurrentType2();

        // A new array is made each time, so the two pokemon never share one type array.
        battle.getTeam(casterIndex).getActivePokemon().setCurrentTypes(new Type[]{type1, type2});
    }

    @Override
    public Callback copy()
    {
        return new CopyTypesCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new ArrayList<>(1);
        // The single outcome is a copy with the types copied, as applyEffects leaves it.
        Battle copiedBattle = battle.copy();
        this.applyEffects(copiedBattle, move, casterIndex, opponentIndex);
        effects.add(new Pair<>(1., copiedBattle));
        return effects;
    }
    
}
