/*
 * Chooses between two child lookups by whether the targeted Pokemon's height is one of a fixed set
 * of heights. The heights become an unmodifiable set at construction. copy rebuilds the lookup
 * with deep copies of both children and the same heights.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.Target;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IfPokemonHasHeightLookup
    extends ConditionalLookup
{

    private Set<Height> heights;

    public IfPokemonHasHeightLookup(Target target, Lookup ifLookup, Lookup elseLookup, Height... heights)
    {
        super(target, ifLookup, elseLookup);
        // Repeated heights collapse into a single entry. An empty argument list yields an empty
        // set, so every evaluation takes the else lookup.
        this.heights = Collections.<Height>unmodifiableSet(
            new HashSet<Height>(Arrays.<Height>asList(heights))
        );
    }

    public final Set<Height>   getHeights() { return this.heights; }
    
    @Override
    public boolean condition(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        Pokemon target = this.getTarget(casterOfThisMove, opponentOfCaster);
        // Membership is a plain set test; no ordering between heights is used.
        return this.getHeights().contains(target.getHeight());
    }

    @Override
    public Lookup copy()
    {
        return new IfPokemonHasHeightLookup(this.getTarget(),
                                                       this.getIfLookup().copy(),
                                                       this.getElseLookup().copy(),
                                                       this.getHeights().<Height>toArray(new Height[this.getHeights().size()])
        );
    }
    
}
