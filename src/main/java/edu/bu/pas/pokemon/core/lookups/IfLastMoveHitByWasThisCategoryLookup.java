/*
 * Chooses between two child lookups by whether the move that last hit the targeted Pokemon belongs
 * to a given set of move categories. The categories are fixed at construction as an unmodifiable
 * set. copy rebuilds the lookup with deep copies of both children and the same categories.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Move.Category;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IfLastMoveHitByWasThisCategoryLookup
    extends ConditionalLookup
{

    private Set<Category> categories;

    public IfLastMoveHitByWasThisCategoryLookup(Target target, Lookup ifLookup, Lookup elseLookup, Category... categories)
    {
        super(target, ifLookup, elseLookup);
        // Duplicate categories collapse into one set entry. With no categories given the set is
        // empty, so condition is always false and the else lookup always runs.
        this.categories = Collections.<Category>unmodifiableSet(
            new HashSet<Category>(Arrays.<Category>asList(categories))
        );
    }

    public final Set<Category>   getCategories() { return this.categories; }
    
    @Override
    public boolean condition(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        Move lastMoveHitBy = this.getTarget(casterOfThisMove, opponentOfCaster).getLastMoveHitBy();
        // A null last move counts as no match and sends evaluation to the else lookup without
        // reading a category.
        return lastMoveHitBy != null && this.getCategories().contains(lastMoveHitBy.getCategory());
    }

    @Override
    public Lookup copy()
    {
        return new IfLastMoveHitByWasThisCategoryLookup(this.getTarget(),
                                                       this.getIfLookup().copy(),
                                                       this.getElseLookup().copy(),
                                                       this.getCategories().<Category>toArray(new Category[this.getCategories().size()])
        );
    }
    
}
