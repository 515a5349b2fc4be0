/*
 * Describes a battle move by its stats and an ordered list of Callback effects. It comes in two
 * forms. The mutable Move is what apply() runs against a Battle, and it tracks PP and disabled
 * turns. The read-only MoveView is built by Move.getView(), and new Move(view) turns it back into
 * a Move. apply() runs each callback in order, records the move as the caster team's last move,
 * then spends one PP. The two getPotentialEffects methods instead enumerate outcomes: each
 * callback splits every (probability, Battle) pair produced so far into its own weighted results,
 * so each returned probability is the product along its branch.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.Callback;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Move
{

    public static class MoveView
    {

        private final String             name;
        private final Type               type;
        private final Category           category;
        private final Integer            power;
        private final Integer            accuracy;
        private final Integer            pp;
        private final int                criticalHitRatio;
        private final int                priority;
        /**
         * Stored as passed, not copied. When built by MoveView(Move), this is an unmodifiable view
         * backed by the move's own set, so later changes to that set show through here.
         */
        private final Set<Height>        canHitHeights;
        private       List<Callback>     callbacks; // the list is unmodifiable, the callbacks in it are copies
        private final int                numDisabledTurnsRemaining;

        public MoveView(String name, Type type, Category category, Integer power, Integer accuracy, Integer pp, int criticalHitRatio,
            int priority, Set<Height> canHitHeights, List<Callback> callbacks, int numDisabledTurnsRemaining)
        {
            this.name = name;
            this.type = type;
            this.category = category;
            this.power = power;
            this.accuracy = accuracy;
            this.pp = pp;
            this.criticalHitRatio = criticalHitRatio;
            this.priority = priority;
            this.canHitHeights = canHitHeights;

            // Sized to the source list. Because the list is iterated here, a null callbacks list
            // throws NullPointerException.
            List<Callback> tmpCallbacks = new ArrayList<Callback>(callbacks.size());
            for(Callback c : callbacks)
            {
                tmpCallbacks.add(c.copy());
            }
            this.callbacks = Collections.unmodifiableList(tmpCallbacks);

            this.numDisabledTurnsRemaining = numDisabledTurnsRemaining;
        }

        public MoveView(Move move)
        {
            // The move's PP and disabled-turn count are read once here, so later setPP or
            // setNumDisabledTurnsRemaining calls on the move do not change this view. The
            // callbacks are copied by the main constructor, not here.
            this(move.getName(),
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
        }

        public final String getName()
        {
            return this.name;
        }

        public final Type getType()
        {
            return this.type;
        }

        public final Category getCategory()
        {
            return this.category;
        }

        public final Integer getPower()
        {
            return this.power;
        }

        public final Integer getAccuracy()
        {
            return this.accuracy;
        }

        public final Integer getPP()
        {
            return this.pp;
        }

        public final int getCriticalHitRatio()
        {
            return this.criticalHitRatio;
        }

        public final int getPriority()
        {
            return this.priority;
        }

        public final Set<Height> getCanHitHeights()
        {
            return this.canHitHeights;
        }

        public final List<Callback> getCallbacks()
        {
            return this.callbacks;
        }

        public final int getNumDisabledTurnsRemaining()
        {
            return this.numDisabledTurnsRemaining;
        }

        /**
         * Two views are equal when name, type, category, power, accuracy, PP, critical-hit ratio
         * and priority all match; heights, callbacks and disabled turns are ignored. Power,
         * accuracy and PP go through Objects.equals, so two null accuracies (as Struggle uses)
         * count as equal. Name, type and category are dereferenced on this side and must not be
         * null.
         */
        @Override
        public boolean equals(Object obj)
        {
            boolean result = false;

            if(obj instanceof MoveView)
            {
                MoveView other = (MoveView)obj;

                boolean namesAreTheSame            = this.getName().equals(other.getName());
                boolean typesAreTheSame            = this.getType().equals(other.getType());
                boolean categorysAreTheSame        = this.getCategory().equals(other.getCategory());
                boolean powersAreTheSame           = Objects.equals(this.getPower(), other.getPower());
                boolean accuraciesAreTheSame       = Objects.equals(this.getAccuracy(), other.getAccuracy());
                boolean ppsAreTheSame              = Objects.equals(this.getPP(), other.getPP());
                boolean criticalHitRatiosAreTheSame= this.getCriticalHitRatio() == other.getCriticalHitRatio();
                boolean prioritiesAreTheSame       = this.getPriority() == other.getPriority();

                result = namesAreTheSame &&
                         typesAreTheSame &&
                         categorysAreTheSame &&
                         powersAreTheSame &&
                         accuraciesAreTheSame &&
                         ppsAreTheSame &&
                         criticalHitRatiosAreTheSame &&
                         prioritiesAreTheSame;
            }

            return result;
        }

        /**
         * Rebuilds a mutable Battle and Move from the views and branches over them the same way
         * Move.getPotentialEffects does. Unlike that method, it never marks the caster's last
         * move. Each surviving Battle is turned back into a BattleView before it is returned.
         */
        public List<Pair<Double, Battle.BattleView> > getPotentialEffects(Battle.BattleView battle, int casterIdx, int targetIdx)
        {
            // this can be done in the BattleView since this won't actually take stochastic choices! it just returns the potential set of outcomes!
            Battle tmpBattle = new Battle(battle);
            // tmpThis keeps this view's unmodifiable callback list itself rather than a fresh
            // copy, so the callbacks invoked on every branch are the ones stored in this view.
            Move tmpThis = new Move(this);

            List<Pair<Double, Battle> > potentialEffects = new ArrayList<Pair<Double, Battle> >();
            // Starting from a single outcome of weight 1.0 means a move with no callbacks yields
            // exactly one pair, (1.0, tmpBattle).
            potentialEffects.add(new Pair<Double, Battle>(1.0, tmpBattle)); // base (probability, Battle) tuple

            for(Callback callback : tmpThis.getCallbacks())
            {
                List<Pair<Double, Battle> > newPotentialEffects = new LinkedList<Pair<Double, Battle> >();
                for(Pair<Double, Battle> potentialEffect : potentialEffects)
                {
                    // Each outcome is expanded into this callback's results, with weights
                    // multiplied. Example: the first callback returns (0.9, A) and (0.1, B), and
                    // the second splits each of those into two halves; the result is four battles
                    // weighted 0.45, 0.45, 0.05 and 0.05. An outcome for which a callback returns
                    // an empty list drops out.
                    for(Pair<Double, Battle> effect : callback.getPotentialEffects(potentialEffect.getSecond(), tmpThis, casterIdx, targetIdx))
                    {
                        newPotentialEffects.add(
                            new Pair<Double, Battle>(
                                potentialEffect.getFirst() * effect.getFirst(), // prev_prob * effect_prob
                                effect.getSecond()
                            )
                        );
                    }
                }
                // Swapping in the new list after each callback makes the next callback act on
                // every branch produced so far, so the number of branches grows multiplicatively
                // in callback order.
                potentialEffects = newPotentialEffects;
            }

            List<Pair<Double, Battle.BattleView> > returnEffects = new ArrayList<Pair<Double, Battle.BattleView> >();
            for(Pair<Double, Battle> potentialEffect : potentialEffects)
            {
                returnEffects.add(new Pair<Double, Battle.BattleView>(potentialEffect.getFirst(), potentialEffect.getSecond().getView()));
            }

            return returnEffects;
        }

    }

    public enum Category
    {
        PHYSICAL(),
        SPECIAL(),
        STATUS();

        private Category() {}
    }

    public enum Flags
    {
        BYPASSSUB(),
        CANTUSETWICE(),
        CHARGE(),
        DEFROST(),
        METRONOME(),
        RECHARGE();

        private Flags() {}
    }

    private String          name;
    private Type            type;
    private Category        category;
    /**
     * Boxed so they can be null; StruggleMove passes a null accuracy.
     */
    private Integer         power;
    private Integer         accuracy;
    private Integer         pp;
    private int             criticalHitRatio;
    private int             priority;
    private Set<Height>     canHitHeights;
    private List<Callback>  callbacks;
    private int             numDisabledTurnsRemaining;

    /**
     * Stores the height set and callback list as given, without copying. addCallback therefore
     * writes into whatever list the caller passed, and an unmodifiable list, such as the one from
     * a MoveView, makes addCallback throw UnsupportedOperationException.
     */
    public Move(
        String              name,
        Type                type,
        Category            category,
        Integer             power,
        Integer             accuracy,
        Integer             pp,
        int                 criticalHitRatio,
        int                 priority,
        Set<Height>         canHitHeights,
        List<Callback>      callbacks,
        int                 numDisabledTurnsRemaining
    )
    {
        this.name = name;
        this.type = type;
        this.category = category;
        this.power = power;
        this.accuracy = accuracy;
        this.pp = pp;
        this.criticalHitRatio = criticalHitRatio;
        this.priority = priority;
        this.canHitHeights = canHitHeights;
        this.callbacks = callbacks;
        this.numDisabledTurnsRemaining = numDisabledTurnsRemaining;
    }

    public Move(
        String              name,
        Type                type,
        Category            category,
        Integer             power,
        Integer             accuracy,
        Integer             pp,
        int                 criticalHitRatio,
        int                 priority
    )
    {
        // Defaults to heights {NONE}, an empty LinkedList that addCallback can append to, and zero
        // disabled turns.
        this(name, type, category, power, accuracy, pp, criticalHitRatio, priority, new HashSet<Height>(Arrays.asList(new Height[] {Height.NONE})), new LinkedList<Callback>(), 0);
    }

    /**
     * Reuses the view's height set and callback list directly. When the view came from getView(),
     * both are unmodifiable and the callbacks are the copies the view stored.
     */
    public Move(MoveView view)
    {
        this(view.getName(),
             view.getType(),
             view.getCategory(),
             view.getPower(),
             view.getAccuracy(),
             view.getPP(),
             view.getCriticalHitRatio(),
             view.getPriority(),
             view.getCanHitHeights(),
             view.getCallbacks(),
             view.getNumDisabledTurnsRemaining());
    }

    public final String getName()
    {
        return this.name;
    }

    public final Type getType()
    {
        return this.type;
    }

    public final Category getCategory()
    {
        return this.category;
    }

    public final Integer getPower()
    {
        return this.power;
    }

    public final Integer getAccuracy()
    {
        return this.accuracy;
    }

    public final Integer getPP()
    {
        return this.pp;
    }

    public final int getCriticalHitRatio()
    {
        return this.criticalHitRatio;
    }

    public final int getPriority()
    {
        return this.priority;
    }

    public final Set<Height> getCanHitHeights()
    {
        return this.canHitHeights;
    }

    public final List<Callback> getCallbacks()
    {
        return this.callbacks;
    }

    public final int getNumDisabledTurnsRemaining()
    {
        return this.numDisabledTurnsRemaining;
    }

    /**
     * Takes an int, so a null pp becomes non-null once set.
     */
    public void setPP(int pp)
    {
        this.pp = pp;
    }

    public void setNumDisabledTurnsRemaining(int numDisabledTurnsRemaining)
    {
        this.numDisabledTurnsRemaining = numDisabledTurnsRemaining;
    }

    public MoveView getView()
    {
        return new MoveView(this);
    }

    /**
     * Appends to the end, so this callback runs after the earlier ones in apply and branches after
     * them in getPotentialEffects. Returns this so constructors can chain calls.
     */
    public Move addCallback(Callback c)
    {
        this.getCallbacks().add(c);
        return this;
    }

    /**
     * The copy gets its own list filled with copy() of each callback, but it shares the height set
     * with this move. PP and disabled turns are carried over by value.
     */
    public Move copy()
    {
        List<Callback> cbs = new ArrayList<Callback>(this.getCallbacks().size());
        for(Callback c : this.getCallbacks())
        {
            cbs.add(c.copy());
        }
        return new Move(
            this.getName(),
            this.getType(),
            this.getCategory(),
            this.getPower(),
            this.getAccuracy(),
            this.getPP(),
            this.getCriticalHitRatio(),
            this.getPriority(),
            this.getCanHitHeights(),
            cbs,
            this.getNumDisabledTurnsRemaining()
        );
    }

    @Override
    public String toString()
    {
        // The final number is the count of callbacks, not any callback's content.
        return this.getName() + ": "
               + this.getType() + " "
               + this.getCategory() + " "
               + this.getPower() + " "
               + this.getAccuracy() + " "
               + this.getPP() + " "
               + this.getCriticalHitRatio() + " "
               + this.getPriority() + " "
               + this.getCallbacks().size();
    }

    /**
     * Callbacks run in list order against the given battle and see the PP from before this use,
     * because the decrement comes last (PP 10 is seen as 10, then becomes 9). The team records
     * this Move object itself, not a copy. getPP() is unboxed for the decrement, so a null pp
     * throws NullPointerException.
     */
    public void apply(Battle battle, int casterIdx, int targetIdx)
    {
        for(Callback c : this.getCallbacks())
        {
            c.applyEffects(battle, this, casterIdx, targetIdx);
        }
        battle.getTeam(casterIdx).setLastMove(this);
        this.setPP(this.getPP() - 1);
    }

    /**
     * Branches from battle.copy() rather than from the given battle. Unlike apply, it does not
     * spend PP.
     */
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, int casterIdx, int targetIdx)
    {
        List<Pair<Double, Battle> > potentialEffects = new ArrayList<Pair<Double, Battle> >();
        potentialEffects.add(new Pair<Double, Battle>(1.0, battle.copy())); // base (probability, Battle) tuple

        for(Callback callback : this.getCallbacks())
        {
            List<Pair<Double, Battle> > newPotentialEffects = new LinkedList<Pair<Double, Battle> >();
            for(Pair<Double, Battle> potentialEffect : potentialEffects)
            {
                for(Pair<Double, Battle> effect : callback.getPotentialEffects(potentialEffect.getSecond(), this, casterIdx, targetIdx))
                {
                    // Every battle a callback returns is marked with this move as the caster's
                    // last move. With zero callbacks the loop never runs, so the single returned
                    // copy is left unmarked.
                    effect.getSecond().getTeam(casterIdx).setLastMove(this);
                    newPotentialEffects.add(
                        new Pair<Double, Battle>(
                            potentialEffect.getFirst() * effect.getFirst(), // prev_prob * effect_prob
                            effect.getSecond()
                        )
                    );
                }
            }
            potentialEffects = newPotentialEffects;
        }

        return potentialEffects;
    }

    /**
     * Only delegates to each callback's reset; PP and disabled turns are left unchanged.
     */
    public void reset()
    {
        for(Callback cb : this.getCallbacks())
        {
            cb.reset();
        }
    }

    /**
     * Uses the same field set as MoveView.equals, so a copy() equals its original even though the
     * two hold different callback objects.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if(obj instanceof Move)
        {
            Move other = (Move)obj;

            boolean namesAreTheSame            = this.getName().equals(other.getName());
            boolean typesAreTheSame            = this.getType().equals(other.getType());
            boolean categoriesAreTheSame       = this.getCategory().equals(other.getCategory());
            boolean powersAreTheSame           = Objects.equals(this.getPower(), other.getPower());
            boolean accuraciesAreTheSame       = Objects.equals(this.getAccuracy(), other.getAccuracy());
            boolean ppsAreTheSame              = Objects.equals(this.getPP(), other.getPP());
            boolean criticalHitRatiosAreTheSame= this.getCriticalHitRatio() == other.getCriticalHitRatio();
            boolean prioritiesAreTheSame       = this.getPriority() == other.getPriority();

            result = namesAreTheSame &&
                     typesAreTheSame &&
                     categoriesAreTheSame &&
                     powersAreTheSame &&
                     accuraciesAreTheSame &&
                     ppsAreTheSame &&
                     criticalHitRatiosAreTheSame &&
                     prioritiesAreTheSame;
        }

        return result;
    }

}
