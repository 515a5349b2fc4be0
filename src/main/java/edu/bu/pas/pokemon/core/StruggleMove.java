/*
 * Builds the fixed move named Struggle: a physical Normal move of power 50 with null accuracy, PP
 * of Integer.MAX_VALUE, and one composite callback that damages the opponent and then hurts the
 * caster.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.DoDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoFixedDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiCallbackCallback;
import edu.bu.pas.pokemon.core.callbacks.ResetLastDamageDealtCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticIfMoveHitsCallback;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.core.lookups.LastDamageDealtLookup;
import edu.bu.pas.pokemon.core.lookups.ScaleValueLookup;

public class StruggleMove extends Move
{

    public StruggleMove()
    {
        super(
            /*name=*/"Struggle",
            /*type=*/Type.NORMAL,
            /*category=*/Category.PHYSICAL,
            /*power=*/Integer.valueOf(50),
            /*accuracy=*/null, // cannot miss!
            /*pp=*/Integer.valueOf(Integer.MAX_VALUE), // has effectively infinite pp
            /*criticalHitRatio=*/1,
            /*priority=*/0);

        // Order inside the MultiCallbackCallback matters: the last-damage record is reset, the
        // opponent is damaged, and only then is the caster's damage computed from
        // LastDamageDealtLookup, scaled by ScaleValueLookup with the arguments 25 and 25. Each use
        // still spends one PP in Move.apply, counting down from Integer.MAX_VALUE.
        this.addCallback( // damage target
            new StochasticIfMoveHitsCallback(
                Target.OPPONENT,
                new MultiCallbackCallback(
                    new ResetLastDamageDealtCallback(),
                    new DoDamageCallback(Target.OPPONENT),
                    new DoFixedDamageCallback(
                        Target.CASTER, // hurt yourself!
                        new ScaleValueLookup(
                            new LastDamageDealtLookup(Target.CASTER), // recoil based on the damage just dealt
                            25, 25),
                        /*reduceInsteadOfIncrease=*/false,
                        /*dontReduceTargetHPBelowZero=*/true
                    )
                ),
                NonVolatileStatus.values() // applies whatever non-volatile status the caster has
            )
        );
    }

}
