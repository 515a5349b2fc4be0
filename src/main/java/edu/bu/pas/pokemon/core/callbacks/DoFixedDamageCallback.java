/*
 * Applies a damage amount taken from a Lookup to the target's active pokemon, or to its substitute
 * unless told to ignore it. It then records the move as the last one that hit the target, and can
 * add the HP actually lost to the caster's last-damage-dealt total. Convenience constructors fill
 * in a MovePowerLookup or FixedValueLookup, counting of damage dealt, and respect for substitutes.
 * getPotentialEffects runs the same path on a copied battle and reports it as the only outcome.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.lookups.FixedValueLookup;
import edu.bu.pas.pokemon.core.lookups.Lookup;
import edu.bu.pas.pokemon.core.lookups.MovePowerLookup;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class DoFixedDamageCallback
    extends Callback
{

    private final Lookup lookup;
    private final boolean incrementDamageDealt;

    private final boolean ignoreSubstitute; // hit the pokemon directly even if it has a substitute

    /**
     * Every other constructor delegates here.
     */
    public DoFixedDamageCallback(final Target target, final Lookup lookup, final boolean incrementDamageDealt, final boolean ignoreSubstitute)
    {
        super(target);
        this.lookup = lookup;
        this.incrementDamageDealt = incrementDamageDealt;
        this.ignoreSubstitute = ignoreSubstitute;
    }

    public DoFixedDamageCallback(final Target target, final int fixedDamage,
                                 final boolean incrementDamageDealt, final boolean ignoreSubstitute)
    {
        // wrap the fixed damage in a lookup
        this(target, new FixedValueLookup(fixedDamage), incrementDamageDealt, ignoreSubstitute);
    }

    /**
     * Defaults to counting the damage dealt and letting a substitute absorb the hit.
     */
    public DoFixedDamageCallback(final Target target, final Lookup lookup)
    {
        this(target, lookup, true, false);
    }

    public DoFixedDamageCallback(final Target target, final int fixedDamage)
    {
        // wrap the fixed damage in a lookup
        this(target, new FixedValueLookup(fixedDamage));
    }

    /**
     * The damage comes from a MovePowerLookup, not from a fixed number.
     */
    public DoFixedDamageCallback(final Target target)
    {
        this(target, new MovePowerLookup());
    }

    public DoFixedDamageCallback(final Target target, final int fixedDamage, final boolean incrementDamageDealt)
    {
        // wrap the fixed damage in a lookup
        this(target, new FixedValueLookup(fixedDamage), incrementDamageDealt, false);
    }

    public DoFixedDamageCallback(final Target target, final boolean incrementDamageDealt)
    {
        this(target, new MovePowerLookup(), incrementDamageDealt, false);
    }

    public final Lookup getLookup() { return this.lookup; }
    public final boolean getIncrementDamageDealt() { return this.incrementDamageDealt; }
    public final boolean getIgnoreSubstitute() { return this.ignoreSubstitute; }

    @Override
    public void reset() {}

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        Pokemon casterPokemon     = battle.getTeam(casterIndex)                                          .getActivePokemon();
        Pokemon opponentPokemon   = battle.getTeam(opponentIndex)                                        .getActivePokemon();
        Pokemon targetPokemon     = battle.getTeam(this.getTarget(casterIndex, opponentIndex)).getActivePokemon();

        // The lookup always receives caster and opponent in that order, even when the target is
        // the caster.
        int damage = this.getLookup().lookup(battle, move, casterPokemon, opponentPokemon);

        int prevHP = -1;
        int currHP = -1;
        // The substitute takes the hit instead of the pokemon unless ignoreSubstitute is set.
        if(targetPokemon.getSubstitute() != null && !this.getIgnoreSubstitute())
        {
            prevHP = targetPokemon.getSubstitute().getHP();
            // A hit larger than the substitute's HP drives it below zero and then removes it; what
            // it lost down to 0 counts as dealt. The excess never reaches the pokemon.
            targetPokemon.getSubstitute().setHP(targetPokemon.getSubstitute().getHP() - damage);
            // Example: a substitute at 10 HP hit for 25 drops to -15, currHP becomes 0, the
            // substitute is removed and 10 counts as dealt.
            currHP = Math.max(0, targetPokemon.getSubstitute().getHP());
            if(targetPokemon.getSubstitute().getHP() <= 0)
            {
                targetPokemon.setSubstitute(null);
            }
        } else
        {
            // currHP is read back after the set, so the counted difference reflects whatever value
            // setCurrentStat actually stores.
            prevHP = targetPokemon.getCurrentStat(Stat.HP);
            targetPokemon.setCurrentStat(Stat.HP, targetPokemon.getCurrentStat(Stat.HP) - damage);
            currHP = targetPokemon.getCurrentStat(Stat.HP);
        }

        targetPokemon.setLastMoveHitBy(move);

        if(this.getIncrementDamageDealt())
        {
            // The loss is added to any earlier total, so several hits accumulate; BideCallback
            // reads this value from the opponent.
            int diff   = prevHP - currHP;
            casterPokemon.setLastDamageDealt(casterPokemon.getLastDamageDealt() + diff);
        }
    }

    @Override
    public Callback copy()
    {
        // The lookup is copied rather than shared with the new callback.
        return new DoFixedDamageCallback(this.getTarget(), this.getLookup().copy(),
                                         this.getIncrementDamageDealt(), this.getIgnoreSubstitute());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new ArrayList<>(1);
        // The input battle stays unchanged because the effect is applied to a copy given
        // probability 1.
        Battle newBattle = battle.copy();
        this.applyEffects(newBattle, move, casterIndex, opponentIndex);
        effects.add(new Pair<>(1., newBattle));
        return effects;
    }
    
}
