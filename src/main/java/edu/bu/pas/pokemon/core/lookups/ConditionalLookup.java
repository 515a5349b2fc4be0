/*
 * Picks between two child lookups at evaluation time. Subclasses supply condition, and lookup runs
 * it with the same battle, move, caster and opponent. It then delegates to the if lookup when the
 * condition holds and to the else lookup otherwise. copy stays abstract here, so each subclass
 * must rebuild both children.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;

public abstract class ConditionalLookup
    extends Lookup
{

    private final Lookup ifLookup;
    private final Lookup elseLookup;

    public ConditionalLookup(Target target, Lookup ifLookup, Lookup elseLookup)
    {
        super(target);

        this.ifLookup = ifLookup;
        this.elseLookup = elseLookup;
    }

    public final Lookup   getIfLookup() { return this.ifLookup; }
    public final Lookup   getElseLookup() { return this.elseLookup; }

    public abstract boolean   condition(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster);

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        // Only the chosen branch is evaluated, so the other child is not consulted for this call.
        return (this.condition(currentBattleState, movePlayed, casterOfThisMove, opponentOfCaster) ?
            this.getIfLookup() : this.getElseLookup()).lookup(currentBattleState, movePlayed, casterOfThisMove, opponentOfCaster);
    }

}
