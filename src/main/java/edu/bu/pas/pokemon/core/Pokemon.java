/*
 * Holds one pokemon's mutable battle state, a snapshot type that copies it, and a way back from
 * that snapshot. Callbacks change the state through the setters: HP and stat stages are clamped on
 * write, while the other stats follow the stages only once recalculateCurrentStats is called.
 * PokemonView clones every array when it is built, and fromView rebuilds a new Pokemon from those
 * values, rebuilding and copying its moves. copyOf therefore goes from pokemon to view to pokemon
 * and yields a deep copy. equals compares all of this state by content, with a Substitute matched
 * by its HP.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Type;

import java.util.Arrays;
import java.util.Objects;

/**
 * One pokemon in battle: its species data, its stats (indexed by {@link Stat}), its moves and all
 * of the battle state that the callbacks read and change.
 */
public class Pokemon
{

    /**
     * A substitute takes the hits meant for its pokemon until its own HP runs out.
     */
    public static class Substitute
    {

        /**
         * The substitute's own HP, separate from the pokemon's HP stat.
         */
        private int hp;

        public Substitute(int hp)
        {
            this.hp = hp;
        }

        public final int getHP()
        {
            return this.hp;
        }

        /**
         * Stores any value, negative ones included. Unlike Pokemon.setCurrentStat, it does not
         * clamp.
         */
        public void setHP(int hp)
        {
            this.hp = hp;
        }

    }

    /**
     * A read-only snapshot of a {@link Pokemon}: every value is copied when the view is built, and
     * its moves are kept as {@link Move.MoveView}'s.
     */
    public static class PokemonView
    {

        private final int                  dexIdx;
        private final String               speciesName;
        private final int                  level;
        private final int[]                baseStats;
        private final int[]                initialStats;
        private final int[]                currentStats;
        private final int[]                statMultipliers;
        private final Type                 currentType1;
        private final Type                 currentType2;
        private final NonVolatileStatus    nonVolatileStatus;
        private final int[]                nonVolatileStatusCounters;
        private final boolean[]            flags;
        private final int[]                flagCounters;
        private final Height               height;
        /**
         * Kept as a number rather than the Substitute object, so later changes to the pokemon's
         * substitute do not reach the view.
         */
        private final Integer              substituteHP; // null when there is no substitute
        private final Move.MoveView[]      moveViews;
        private final Move.MoveView        activeMoveView;
        private final Move.MoveView        lastMoveHitByView;
        private final int                  lastDamageDealt;
        private final boolean              statsUnchangeable;

        /**
         * Every array is cloned, so later changes to the pokemon do not show through. Enum values
         * and Type values are shared.
         */
        public PokemonView(Pokemon pokemon)
        {
            this.dexIdx = pokemon.getDexIdx();
            this.speciesName = pokemon.getSpeciesName();
            this.level = pokemon.getLevel();
            this.baseStats = pokemon.getBaseStats().clone();
            this.initialStats = pokemon.getInitialStats().clone();
            this.currentStats = pokemon.getCurrentStats().clone();
            this.statMultipliers = pokemon.getStatMultipliers().clone();
            this.currentType1 = pokemon.getCurrentType1();
            this.currentType2 = pokemon.getCurrentType2();
            this.nonVolatileStatus = pokemon.getNonVolatileStatus();
            this.nonVolatileStatusCounters = pokemon.getNonVolatileStatusCounters().clone();
            this.flags = pokemon.getFlags().clone();
            this.flagCounters = pokemon.getFlagCounters().clone();
            this.height = pokemon.getHeight();
            // fromView turns this number back into a new Substitute, so the rebuilt pokemon never
            // shares the old substitute object.
            this.substituteHP = pokemon.getSubstitute() == null ? null : pokemon.getSubstitute().getHP();

            this.moveViews = new Move.MoveView[pokemon.getMoves().length];
            for(int i = 0; i < this.moveViews.length; ++i)
            {
                // empty move slots stay empty
                this.moveViews[i] = pokemon.getMoves()[i] == null ? null : pokemon.getMoves()[i].getView();
            }
            // Null when no move is active or none has hit this pokemon, and the view keeps that
            // null.
            this.activeMoveView = pokemon.getActiveMove() == null ? null : pokemon.getActiveMove().getView();
            this.lastMoveHitByView = pokemon.getLastMoveHitBy() == null ? null : pokemon.getLastMoveHitBy().getView();
            this.lastDamageDealt = pokemon.getLastDamageDealt();
            this.statsUnchangeable = pokemon.getStatsUnchangeable();
        }

        public final int getDexIdx() { return this.dexIdx; }
        public final String getSpeciesName() { return this.speciesName; }
        public final int getLevel() { return this.level; }
        public final int getBaseStat(Stat stat) { return this.baseStats[stat.ordinal()]; }
        public final int getInitialStat(Stat stat) { return this.initialStats[stat.ordinal()]; }
        public final int getCurrentStat(Stat stat) { return this.currentStats[stat.ordinal()]; }
        public final int getStatMultiplier(Stat stat) { return this.statMultipliers[stat.ordinal()]; }
        public final Type getCurrentType1() { return this.currentType1; }
        public final Type getCurrentType2() { return this.currentType2; }
        public final NonVolatileStatus getNonVolatileStatus() { return this.nonVolatileStatus; }
        public final int getNonVolatileStatusCounter(NonVolatileStatus status) { return this.nonVolatileStatusCounters[status.ordinal()]; }
        public final boolean getFlag(Flag flag) { return this.flags[flag.ordinal()]; }
        public final int getFlagCounter(Flag flag) { return this.flagCounters[flag.ordinal()]; }
        public final Height getHeight() { return this.height; }
        public final Integer getSubstituteHP() { return this.substituteHP; }
        /**
         * Returns a clone, so a caller cannot replace the view's slots, though the MoveView
         * objects inside the array are the same ones.
         */
        public final Move.MoveView[] getMoveViews() { return this.moveViews.clone(); }
        public final Move.MoveView getActiveMoveView() { return this.activeMoveView; }
        public final Move.MoveView getLastMoveHitByView() { return this.lastMoveHitByView; }
        public final int getLastDamageDealt() { return this.lastDamageDealt; }
        public final boolean getStatsUnchangeable() { return this.statsUnchangeable; }

        public final boolean hasFainted()
        {
            // Same test as Pokemon.hasFainted, applied to the HP copied when the view was built.
            return this.getCurrentStat(Stat.HP) <= 0;
        }

    }

    /**
     * Bounds on stat stages; setStatMultiplier applies them on every write.
     */
    private static final int MIN_STAT_MULTIPLIER = -6;
    private static final int MAX_STAT_MULTIPLIER = 6;

    private final int           dexIdx;
    private final String        speciesName;
    private final int           level;
    private final int[]         baseStats;
    private final int[]         initialStats;
    private final int[]         currentStats;
    private final int[]         statMultipliers;
    private Type                currentType1;
    private Type                currentType2; // null for a pokemon of a single type
    private NonVolatileStatus   nonVolatileStatus;
    private final int[]         nonVolatileStatusCounters;
    private final boolean[]     flags;
    private final int[]         flagCounters;
    private Height              height;
    private Substitute          substitute;
    /**
     * Slots may hold null, and the array is the caller's own, stored without a copy.
     */
    private final Move[]        moves;
    private Move                activeMove;
    private Move                lastMoveHitBy;
    /**
     * Set by the battle code through setLastDamageDealt; fromView and equals carry it like the
     * rest of the state.
     */
    private int                 lastDamageDealt;
    private boolean             statsUnchangeable;

    /**
     * A fresh pokemon: current stats start at the initial stats, with no stage, status, flag,
     * substitute or move in progress. Both stat arrays are indexed by {@link Stat}.
     */
    public Pokemon(
        int                 dexIdx,
        String              speciesName,
        int                 level,
        Type                type1,
        Type                type2,
        int[]               baseStats,
        int[]               initialStats,
        Move[]              moves
    )
    {
        // baseStats, initialStats and moves are kept by reference, so the caller must not change
        // those arrays afterwards. Only currentStats is cloned, which keeps it apart from
        // initialStats.
        this.dexIdx = dexIdx;
        this.speciesName = speciesName;
        this.level = level;
        this.baseStats = baseStats;
        this.initialStats = initialStats;
        this.currentStats = initialStats.clone();
        // Every stage, status counter, flag and flag counter starts at 0 or false through Java's
        // array defaults.
        this.statMultipliers = new int[Stat.values().length];
        this.currentType1 = type1;
        this.currentType2 = type2;
        this.nonVolatileStatus = NonVolatileStatus.NONE;
        this.nonVolatileStatusCounters = new int[NonVolatileStatus.values().length];
        this.flags = new boolean[Flag.values().length];
        this.flagCounters = new int[Flag.values().length];
        this.height = Height.NONE;
        this.substitute = null;
        this.moves = moves;
        this.activeMove = null;
        this.lastMoveHitBy = null;
        this.lastDamageDealt = 0;
        this.statsUnchangeable = false;
    }

    /**
     * Rebuilds a pokemon equal to the one the view was taken of. The moves are rebuilt from their
     * views and then copied, so the new pokemon shares no callback with the view.
     */
    public static Pokemon fromView(PokemonView view)
    {
        // Rebuilt entry by entry through the view's getters, so the new pokemon owns its arrays
        // outright.
        int[] baseStats = new int[Stat.values().length];
        int[] initialStats = new int[Stat.values().length];
        for(Stat stat : Stat.values())
        {
            baseStats[stat.ordinal()] = view.getBaseStat(stat);
            initialStats[stat.ordinal()] = view.getInitialStat(stat);
        }
        // getMoveViews already returns a clone, so this loop works on a private array. Null slots
        // stay null through moveFromView.
        Move.MoveView[] moveViews = view.getMoveViews();
        Move[] moves = new Move[moveViews.length];
        for(int i = 0; i < moves.length; ++i)
        {
            moves[i] = Pokemon.moveFromView(moveViews[i]);
        }

        // The view's current types become the new pokemon's type1 and type2.
        Pokemon pokemon = new Pokemon(view.getDexIdx(), view.getSpeciesName(), view.getLevel(),
                                      view.getCurrentType1(), view.getCurrentType2(),
                                      baseStats, initialStats, moves);
        // These writes overwrite the clone of the initial stats made by the constructor. HP passes
        // through setCurrentStat's clamp and stages through setStatMultiplier's, which leave
        // in-range values unchanged. recalculateCurrentStats is not called, so the current stats
        // are taken exactly as stored.
        for(Stat stat : Stat.values())
        {
            pokemon.setCurrentStat(stat, view.getCurrentStat(stat));
            pokemon.setStatMultiplier(stat, view.getStatMultiplier(stat));
        }
        pokemon.setNonVolatileStatus(view.getNonVolatileStatus());
        for(NonVolatileStatus status : NonVolatileStatus.values())
        {
            pokemon.setNonVolatileStatusCounter(status, view.getNonVolatileStatusCounter(status));
        }
        for(Flag flag : Flag.values())
        {
            pokemon.setFlag(flag, view.getFlag(flag));
            pokemon.setFlagCounter(flag, view.getFlagCounter(flag));
        }
        pokemon.setHeight(view.getHeight());
        pokemon.setSubstitute(view.getSubstituteHP() == null ? null : new Substitute(view.getSubstituteHP()));
        pokemon.setActiveMove(Pokemon.moveFromView(view.getActiveMoveView()));
        pokemon.setLastMoveHitBy(Pokemon.moveFromView(view.getLastMoveHitByView()));
        pokemon.setLastDamageDealt(view.getLastDamageDealt());
        pokemon.setStatsUnchangeable(view.getStatsUnchangeable());
        return pokemon;
    }

    private static Move moveFromView(Move.MoveView view)
    {
        // Null passes through for empty slots and unset moves. Otherwise the move is rebuilt from
        // its view and then copied.
        return view == null ? null : new Move(view).copy();
    }

    /**
     * A deep copy: the moves, the active move, the last move hit by and the substitute are all
     * copied, so nothing the copy does reaches the original.
     */
    public static Pokemon copyOf(Pokemon pokemon)
    {
        // getView does not read its team view argument, so null is passed in.
        return Pokemon.fromView(pokemon.getView(null));
    }

    public final int getDexIdx() { return this.dexIdx; }
    public final String getSpeciesName() { return this.speciesName; }
    public final int getLevel() { return this.level; }

    /**
     * The name printed in battle; no nickname is ever given, so this is the species name.
     */
    public final String getName() { return this.getSpeciesName(); }
    /**
     * Returns null on every call.
     */
    public final String getNickName() { return null; }

    /**
     * These return the live arrays and so stay private. The public getters read single entries by
     * Stat, status or Flag ordinal.
     */
    private int[] getBaseStats() { return this.baseStats; }
    private int[] getInitialStats() { return this.initialStats; }
    private int[] getCurrentStats() { return this.currentStats; }
    private int[] getStatMultipliers() { return this.statMultipliers; }
    private int[] getNonVolatileStatusCounters() { return this.nonVolatileStatusCounters; }
    private boolean[] getFlags() { return this.flags; }
    private int[] getFlagCounters() { return this.flagCounters; }

    public final int getBaseStat(Stat stat) { return this.getBaseStats()[stat.ordinal()]; }
    public final int getInitialStat(Stat stat) { return this.getInitialStats()[stat.ordinal()]; }
    public final int getCurrentStat(Stat stat) { return this.getCurrentStats()[stat.ordinal()]; }
    public final int getStatMultiplier(Stat stat) { return this.getStatMultipliers()[stat.ordinal()]; }
    public final Type getCurrentType1() { return this.currentType1; }
    public final Type getCurrentType2() { return this.currentType2; }
    public final NonVolatileStatus getNonVolatileStatus() { return this.nonVolatileStatus; }
    public final int getNonVolatileStatusCounter(NonVolatileStatus status) { return this.getNonVolatileStatusCounters()[status.ordinal()]; }
    public final boolean getFlag(Flag flag) { return this.getFlags()[flag.ordinal()]; }
    public final int getFlagCounter(Flag flag) { return this.getFlagCounters()[flag.ordinal()]; }
    public final Height getHeight() { return this.height; }
    public final Substitute getSubstitute() { return this.substitute; }
    public final Move[] getMoves() { return this.moves; }
    public final Move getActiveMove() { return this.activeMove; }
    public final Move getLastMoveHitBy() { return this.lastMoveHitBy; }
    public final int getLastDamageDealt() { return this.lastDamageDealt; }
    public final boolean getStatsUnchangeable() { return this.statsUnchangeable; }

    public final boolean hasFainted()
    {
        return this.getCurrentStat(Stat.HP) <= 0;
    }

    /**
     * HP is kept within 0 and the initial HP, so callers may add or subtract freely; the other
     * stats are stored as given.
     */
    public void setCurrentStat(Stat stat, int value)
    {
        // Example: with an initial HP of 152, a value of -20 stores 0 and a value of 200 stores
        // 152.
        if(stat.equals(Stat.HP))
        {
            value = Math.max(0, Math.min(this.getInitialStat(Stat.HP), value));
        }
        this.getCurrentStats()[stat.ordinal()] = value;
    }

    /**
     * Sets the stage of a stat, kept within -6 and 6. The current stats change only when
     * recalculateCurrentStats is called.
     */
    public void setStatMultiplier(Stat stat, int stage)
    {
        // The argument is the new stage, not a change to add. Example: a stage of 8 is stored as
        // 6, and -9 as -6.
        this.getStatMultipliers()[stat.ordinal()] = Math.max(MIN_STAT_MULTIPLIER, Math.min(MAX_STAT_MULTIPLIER, stage));
    }

    /**
     * Sets every stat but HP to its initial value scaled by its stage: (2 + s) / 2 for a stage s
     * of 0 or more, 2 / (2 - s) below 0, and never below 1.
     */
    public void recalculateCurrentStats()
    {
        for(Stat stat : Stat.values())
        {
            if(!stat.equals(Stat.HP))
            {
                int stage = this.getStatMultiplier(stat);
                // Examples: stage 2 gives 4 / 2 = 2.0, so an initial 97 becomes 194. Stage -1
                // gives 2 / 3, so 97 becomes 64 after the int cast truncates.
                double multiplier = (stage >= 0) ? (2.0 + stage) / 2.0 : 2.0 / (2.0 - stage);
                // The floor of 1 matters for small stats. An ACC or EVASIVE of 1 at stage -1 gives
                // 0.66, which truncates to 0 and is then raised to 1. setCurrentStat does not
                // clamp these stats.
                this.setCurrentStat(stat, Math.max(1, (int)(this.getInitialStat(stat) * multiplier)));
            }
        }
    }

    public void setCurrentTypes(Type[] types)
    {
        // types needs at least two entries, and types[1] may be null for a single type.
        this.currentType1 = types[0];
        this.currentType2 = types[1];
    }

    public void setNonVolatileStatus(NonVolatileStatus status) { this.nonVolatileStatus = status; }
    public void setNonVolatileStatusCounter(NonVolatileStatus status, int counter) { this.getNonVolatileStatusCounters()[status.ordinal()] = counter; }
    public void setFlag(Flag flag, boolean value) { this.getFlags()[flag.ordinal()] = value; }
    public void setFlagCounter(Flag flag, int counter) { this.getFlagCounters()[flag.ordinal()] = counter; }
    public void setHeight(Height height) { this.height = height; }
    public void setSubstitute(Substitute substitute) { this.substitute = substitute; }
    public void setActiveMove(Move activeMove) { this.activeMove = activeMove; }
    public void setLastMoveHitBy(Move lastMoveHitBy) { this.lastMoveHitBy = lastMoveHitBy; }
    public void setLastDamageDealt(int lastDamageDealt) { this.lastDamageDealt = lastDamageDealt; }
    public void setStatsUnchangeable(boolean statsUnchangeable) { this.statsUnchangeable = statsUnchangeable; }

    public PokemonView getView(Team.TeamView teamView)
    {
        // the team view is still being built when this is called, so it is not read here
        return new PokemonView(this);
    }

    /**
     * Compares all of the battle state by content. Moves compare as Move.equals does, so by their
     * scalar fields.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Stays false for null or for any object that is not a Pokemon.
        boolean result = false;

        if(obj instanceof Pokemon)
        {
            Pokemon other = (Pokemon)obj;

            boolean speciesAreTheSame      = this.getDexIdx() == other.getDexIdx() &&
                                             this.getSpeciesName().equals(other.getSpeciesName()) &&
                                             this.getLevel() == other.getLevel();
            boolean statsAreTheSame        = Arrays.equals(this.getBaseStats(), other.getBaseStats()) &&
                                             Arrays.equals(this.getInitialStats(), other.getInitialStats()) &&
                                             Arrays.equals(this.getCurrentStats(), other.getCurrentStats()) &&
                                             Arrays.equals(this.getStatMultipliers(), other.getStatMultipliers()) &&
                                             this.getStatsUnchangeable() == other.getStatsUnchangeable();
            // == is enough for enum types, and two null second types compare equal.
            boolean typesAreTheSame        = this.getCurrentType1() == other.getCurrentType1() &&
                                             this.getCurrentType2() == other.getCurrentType2();
            boolean statusesAreTheSame     = this.getNonVolatileStatus() == other.getNonVolatileStatus() &&
                                             Arrays.equals(this.getNonVolatileStatusCounters(), other.getNonVolatileStatusCounters()) &&
                                             Arrays.equals(this.getFlags(), other.getFlags()) &&
                                             Arrays.equals(this.getFlagCounters(), other.getFlagCounters()) &&
                                             this.getHeight() == other.getHeight();
            // Two substitutes count as equal when both are absent, or when both exist with the
            // same HP, even if they are different objects.
            boolean substitutesAreTheSame  = (this.getSubstitute() == null) ?
                                             (other.getSubstitute() == null) :
                                             (other.getSubstitute() != null && this.getSubstitute().getHP() == other.getSubstitute().getHP());
            // Arrays.equals also requires the same number of move slots, with null slots matched
            // only to null.
            boolean movesAreTheSame        = Arrays.equals(this.getMoves(), other.getMoves()) &&
                                             Objects.equals(this.getActiveMove(), other.getActiveMove()) &&
                                             Objects.equals(this.getLastMoveHitBy(), other.getLastMoveHitBy()) &&
                                             this.getLastDamageDealt() == other.getLastDamageDealt();

            result = speciesAreTheSame &&
                     statsAreTheSame &&
                     typesAreTheSame &&
                     statusesAreTheSame &&
                     substitutesAreTheSame &&
                     movesAreTheSame;
        }

        return result;
    }

}
