package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.RandomSwitchCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticIfMoveHitsCallback;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;

import java.util.Collections;

/**
 * A move that swaps the caster's active pokemon for the one at a chosen index.
 */
public class SwitchMove extends Move
{

    public static class SwitchMoveView extends Move.MoveView
    {

        private final int newActiveIdx;

        public SwitchMoveView(SwitchMove move)
        {
            super(move.getName(),
                  move.getType(),
                  move.getCategory(),
                  move.getPower(),
                  move.getAccuracy(),
                  move.getPP(),
                  move.getCriticalHitRatio(),
                  move.getPriority(),
                  Collections.unmodifiableSet(move.getCanHitHeights()),
                  move.getCallbacks(),
                  move.getNumDisabledTurnsRemaining());

            this.newActiveIdx = move.getNewActiveIdx();
        }

        public final int getNewActiveIdx()
        {
            return this.newActiveIdx;
        }

    }

    private final int newActiveIdx;

    /**
     * Priority 1 puts this move ahead of the priority-0 moves, such as Struggle.
     */
    public SwitchMove(int newActiveIdx)
    {
        super(
            /*name=*/"Switch",
            /*type=*/Type.NORMAL,
            /*category=*/Category.PHYSICAL,
            /*power=*/Integer.valueOf(1),
            /*accuracy=*/null, // i.e., is always hits
            /*pp=*/Integer.valueOf(Integer.MAX_VALUE), // has effectively infinite pp
            /*criticalHitRatio=*/1,
            /*priority=*/1);

        // Must be set before the callback is built, because the callback reads it through
        // getNewActiveIdx.
        this.newActiveIdx = newActiveIdx;

        this.addCallback( // swap pokemon!
            new StochasticIfMoveHitsCallback(
                Target.CASTER, // switch the caster's active pokemon
                new RandomSwitchCallback(
                    Target.CASTER,
                    this.getNewActiveIdx() // the intended pokemon to switch to
                ),
                NonVolatileStatus.values() // always apply callback (no matter what status effect you have)
            )
        );
    }

    /**
     * Rebuilds from the view's callback list, which is unmodifiable, so callbacks cannot be added
     * to the result.
     */
    public SwitchMove(SwitchMoveView view)
    {
        // Unlike the int constructor, this one adds no callback of its own; the switch effect
        // comes only from the callbacks copied out of the view.
        super(view);
        this.newActiveIdx = view.getNewActiveIdx();
    }

    @Override
    public Move.MoveView getView()
    {
        return new SwitchMoveView(this);
    }

    public final int getNewActiveIdx()
    {
        return this.newActiveIdx;
    }

}
