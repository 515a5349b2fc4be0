/*
 * Base of every lookup, which computes an integer from the battle state, the move played, its
 * caster and the caster's opponent. Subclasses that read a Pokemon resolve which one through
 * getTarget(caster, opponent) using the stored target.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;

public abstract class Lookup
{

    private Target target;

    public Lookup(Target target)
    {
        this.target = target;
    }

    public final Target   getTarget() { return this.target; }

    public Pokemon getTarget(Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        Pokemon selected = null;

        // Switching on a null target, as set through super(null), throws NullPointerException.
        switch(this.getTarget())
        {
            case CASTER:
            {
                selected = casterOfThisMove;
                break;
            }
            case OPPONENT:
            {
                selected = opponentOfCaster;
                break;
            }
            default:
            {
                System.err.println("[ERROR] Callback.applyEffects: unknown target [" + this.getTarget() + "]");
                // Any other target value ends the whole process with status 1 instead of returning
                // null.
                System.exit(1);
                break;
            }
        }

        return selected;
    }

    public abstract int   lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster);
    public abstract Lookup copy();

}
