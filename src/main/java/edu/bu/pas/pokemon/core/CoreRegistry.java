/*
 * Loads the species table from a CSV on the class path, builds a fixed table of named moves, and
 * turns a species row plus level, ivs and evs into a Pokemon with computed stats. The constructor
 * reads every species row first, tracking the longest name along the way, and then calls
 * registerMoves. registerMoves composes each move's effect from callback objects through small
 * static builders such as hit, damage, chance and noSubstitute. The stored moves act as templates:
 * getMove hands out a copy, so battles never change the registry's own moves. Spawning looks up a
 * row by dex number and computes every stat with integer first-generation arithmetic.
 */
package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.callbacks.BideCallback;
import edu.bu.pas.pokemon.core.callbacks.Callback;
import edu.bu.pas.pokemon.core.callbacks.DisableCallback;
import edu.bu.pas.pokemon.core.callbacks.DoDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoFixedDamageCallback;
import edu.bu.pas.pokemon.core.callbacks.DoNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.DoNothingCallback;
import edu.bu.pas.pokemon.core.callbacks.DoTimedNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.HealNonVolatileStatusCallback;
import edu.bu.pas.pokemon.core.callbacks.IfNoSubstituteCallback;
import edu.bu.pas.pokemon.core.callbacks.MakeBarrierCallback;
import edu.bu.pas.pokemon.core.callbacks.MakeSubstituteCallback;
import edu.bu.pas.pokemon.core.callbacks.MetronomeCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiCallbackCallback;
import edu.bu.pas.pokemon.core.callbacks.MultiTurnCallback;
import edu.bu.pas.pokemon.core.callbacks.RecoverCallback;
import edu.bu.pas.pokemon.core.callbacks.RepeatedWithinThisTurnCallback;
import edu.bu.pas.pokemon.core.callbacks.ResetLastDamageDealtCallback;
import edu.bu.pas.pokemon.core.callbacks.SetFlagCallback;
import edu.bu.pas.pokemon.core.callbacks.SetHeightCallback;
import edu.bu.pas.pokemon.core.callbacks.SetStatMultiplierCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticCallback;
import edu.bu.pas.pokemon.core.callbacks.StochasticIfMoveHitsCallback;
import edu.bu.pas.pokemon.core.callbacks.TrapCallback;
import edu.bu.pas.pokemon.core.callbacks.TwoTurnCallback;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.enums.Type;
import edu.bu.pas.pokemon.core.lookups.FixedValueLookup;
import edu.bu.pas.pokemon.core.lookups.IfPokemonHasHeightLookup;
import edu.bu.pas.pokemon.core.lookups.InitialStatLookup;
import edu.bu.pas.pokemon.core.lookups.LastDamageDealtLookup;
import edu.bu.pas.pokemon.core.lookups.LevelLookup;
import edu.bu.pas.pokemon.core.lookups.ScaleValueLookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the species table (read from the class path) and every move, and spawns pokemon from them.
 */
public class CoreRegistry
{
    /**
     * One species a line after a header: dexIdx,name,type1,type2,hp,atk,def,spd,special, with an
     * empty type2 for a single type.
     */
    public static final String  pokemonDataPath             = "edu/bu/pas/pokemon/data/pokemon.csv";

    private List<String[]>      species; // row i holds the species with dex number i+1
    /**
     * Keyed by Move.getName(). The stored moves are templates that getMove copies, so their PP and
     * callback state are never handed out directly.
     */
    private Map<String, Move>   moves;
    /**
     * Replaced only by a strictly longer name, so among names of equal length the first row in the
     * file wins. It stays empty when the file has no species rows.
     */
    private String              longestPokemonName;

    /**
     * Fills the species table before building the moves. It throws IOException when the CSV is
     * missing from the class path or cannot be read.
     */
    public CoreRegistry() throws IOException
    {
        this.species = new ArrayList<String[]>();
        this.longestPokemonName = "";

        // Loaded through the class loader, so the path has no leading slash and is resolved
        // against the class path roots rather than this package.
        InputStream stream = CoreRegistry.class.getClassLoader().getResourceAsStream(pokemonDataPath);
        if(stream == null)
        {
            throw new IOException("CoreRegistry: [" + pokemonDataPath + "] is not on the class path");
        }
        // The try-with-resources closes the reader, and the stream with it, also when a read
        // throws part way through the file.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
        {
            // Skipping the first line keeps the header out of the species list. On an empty file
            // this read and the first loop read both return null, so no row is added and
            // getNumPokemon is 0.
            reader.readLine(); // the header
            for(String line = reader.readLine(); line != null; line = reader.readLine())
            {
                // A limit of -1 keeps empty fields, trailing ones included, so column indexes stay
                // fixed and a single-type row still yields an empty string at index 3. A line with
                // no comma, such as a blank one, gives a one-element array, and row[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] row = line.split(",", -1);
                this.getSpecies().add(row);
                if(row[1].length() > this.getLongestPokemonName().length())
                {
                    this.longestPokemonName = row[1];
                }
            }
        }

        // Moves are built only after the species table is complete, and only once per registry.
        this.moves = new HashMap<String, Move>();
        this.registerMoves();
    }

    private List<String[]> getSpecies()
    {
        return this.species;
    }

    private Map<String, Move> getMoves()
    {
        return this.moves;
    }

    /**
     * Equals the number of data rows, which is also the highest dexIdx that spawnPokemon accepts.
     */
    public final int getNumPokemon()
    {
        return this.getSpecies().size();
    }

    public final String getLongestPokemonName()
    {
        return this.longestPokemonName;
    }

    /**
     * A fresh copy on every call, so PP and callback state belong to whoever asked.
     */
    public Move getMove(String name)
    {
        // A name that was never registered makes get return null, so the copy call throws
        // NullPointerException rather than returning null.
        return this.getMoves().get(name).copy();
    }

    public Set<String> getAllMoveNames()
    {
        // A new set on each call, so callers may add to it or remove from it without touching the
        // registry's move table.
        return new HashSet<String>(this.getMoves().keySet());
    }

    /**
     * ivs (0 to 15) and evs (stat experience, 0 to 65535) are indexed by {@link Stat}; the ACC and
     * EVASIVE entries are not used, as those stats always start at 1.
     */
    public Pokemon spawnPokemon(int dexIdx, int level, int[] ivs, int[] evs, Move[] moves)
    {
        // Dex numbers start at 1, so dex 1 reads row 0. A dexIdx of 0, or one above getNumPokemon,
        // throws IndexOutOfBoundsException.
        String[] row = this.getSpecies().get(dexIdx - 1);
        int special = Integer.parseInt(row[8]);
        // The positions must follow Stat's ordinal order. The single special column fills two
        // slots, and the last two hold the base of 1 that ACC and EVASIVE keep.
        int[] baseStats = new int[]{Integer.parseInt(row[4]), Integer.parseInt(row[5]), Integer.parseInt(row[6]),
                                    Integer.parseInt(row[7]), special, special, 1, 1};

        // first-generation formula, in integers
        int[] initialStats = new int[Stat.values().length];
        for(Stat stat : Stat.values())
        {
            int i = stat.ordinal();
            // Integer division binds first, so the ev bonus is ceil(sqrt(ev)) / 4, added before
            // the level scaling. Example: base 45, iv 15, ev 65535 and level 50 give (60 * 2 + 256
            // / 4) * 50 / 100 = (120 + 64) * 50 / 100 = 92.
            int value = ((baseStats[i] + ivs[i]) * 2 + (int)Math.ceil(Math.sqrt(evs[i])) / 4) * level / 100;
            switch(stat)
            {
                case HP:
                    // With the numbers above, HP is 92 + 50 + 10 = 152.
                    initialStats[i] = value + level + 10;
                    break;
                case ACC:
                case EVASIVE:
                    // These two ignore the formula value and keep their base of 1, whatever the
                    // level, ivs or evs.
                    initialStats[i] = baseStats[i];
                    break;
                default:
                    // With the numbers above, any other stat is 92 + 5 = 97.
                    initialStats[i] = value + 5;
                    break;
            }
        }

        // An empty type2 column becomes a null second type. Any other text must match a Type
        // constant's name exactly, or valueOf throws IllegalArgumentException.
        return new Pokemon(dexIdx, row[1], level, Type.valueOf(row[2]), row[3].isEmpty() ? null : Type.valueOf(row[3]),
                           baseStats, initialStats, moves);
    }

    public Pokemon spawnPokemon(int dexIdx, int level, int[] ivs, int[] evs)
    {
        // An empty move array gives a pokemon with no move slots at all, rather than slots holding
        // null.
        return this.spawnPokemon(dexIdx, level, ivs, evs, new Move[0]);
    }

    private void register(Move move)
    {
        // A later move with the same name replaces the earlier one in the table.
        this.getMoves().put(move.getName(), move);
    }

    // the accuracy roll, then the callback on a hit
    private static Callback hit(Callback callback)
    {
        return new StochasticIfMoveHitsCallback(Target.OPPONENT, callback);
    }

    // damage to the opponent; last damage dealt is cleared first, so drains and recoil read this hit alone
    private static Callback damage(DoDamageCallback callback)
    {
        return new MultiCallbackCallback(new ResetLastDamageDealtCallback(), callback);
    }

    private static Callback damage()
    {
        return CoreRegistry.damage(new DoDamageCallback(Target.OPPONENT));
    }

    // the callback with probability p in [0, 1]
    private static Callback chance(double p, Callback callback)
    {
        return new StochasticCallback(callback, p);
    }

    // an effect on the opponent that its substitute blocks
    private static Callback noSubstitute(Callback callback)
    {
        return new IfNoSubstituteCallback(Target.OPPONENT, callback);
    }

    // damage, then the caster regains half of it
    private static Callback drain()
    {
        // The recovery comes after the damage in the same list, as its lookup reads the value that
        // the damage step has just stored.
        return new MultiCallbackCallback(CoreRegistry.damage(),
            new RecoverCallback(Target.CASTER, new ScaleValueLookup(new LastDamageDealtLookup(Target.CASTER), 50, 50)));
    }

    // one accuracy roll and one damage roll, then minReps to maxReps hits within one turn
    private static Callback hits(int minReps, int maxReps)
    {
        // The first hit comes from damage(), so the repeat bounds drop by one: Double Slap's 2 to
        // 5 hits become 1 to 4 repeats of hitAgain. A miss on the single accuracy roll skips every
        // hit.
        return hit(new MultiCallbackCallback(damage(), new RepeatedWithinThisTurnCallback(minReps - 1, maxReps - 1, hitAgain())));
    }

    // a further hit of a multi-hit move: the first hit's damage once more, not added to the damage dealt
    private static Callback hitAgain()
    {
        // Reads the caster's last damage dealt, which damage() has just set, so every repeat deals
        // the same amount as the first hit.
        return new DoFixedDamageCallback(Target.OPPONENT, new LastDamageDealtLookup(Target.CASTER), false, false);
    }

    // up into the air on the first turn, then down again and the callback on the second
    private static Callback fly(Callback secondTurnCallback)
    {
        // Height goes back to NONE before the second-turn callback runs, so that callback sees the
        // caster on the ground.
        return new TwoTurnCallback(new SetHeightCallback(Target.CASTER, Height.IN_AIR),
                                   new MultiCallbackCallback(new SetHeightCallback(Target.CASTER, Height.NONE), secondTurnCallback));
    }

    /**
     * Stateful callbacks (TwoTurnCallback, MultiTurnCallback, BideCallback) go straight into a
     * move's own callback list, as MultiCallbackCallback.copy() shares its children.
     */
    private void registerMoves()
    {
        // moves of the tests and the test agents; Bap can miss, as the lookahead tests of a hit
        // read its miss branch
        this.register(new Move("Bap", Type.NORMAL, Move.Category.PHYSICAL, 40, 95, 35, 1, 0)
            .addCallback(hit(damage())));
        // These test moves use no hit() wrapper, so their callbacks run on every use with no
        // accuracy roll and no substitute check.
        this.register(new Move("makeSick", Type.POISON, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.POISON)));
        this.register(new Move("makeReallySick", Type.POISON, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.TOXIC, 1)));
        this.register(new Move("freeze", Type.ICE, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.FREEZE, 7)));
        this.register(new Move("doNothingTwoToFourTimes", Type.NORMAL, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoNothingCallback())));
        this.register(new Move("doNothingTwoToFourTimesThenDamage", Type.NORMAL, Move.Category.PHYSICAL, 40, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoNothingCallback(), new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("doDamageTwoToFourTimes", Type.NORMAL, Move.Category.PHYSICAL, 40, null, 35, 1, 0)
            .addCallback(new MultiTurnCallback(2, 4, new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("flyAndDoNothing", Type.FLYING, Move.Category.STATUS, null, null, 35, 1, 0)
            .addCallback(fly(new DoNothingCallback())));
        // With no hit() wrapper, the second-turn damage has no accuracy roll, unlike Fly below.
        this.register(new Move("flyAndDoDamage", Type.FLYING, Move.Category.PHYSICAL, 70, null, 35, 1, 0)
            .addCallback(fly(new DoDamageCallback(Target.OPPONENT))));
        this.register(new Move("Metronome", Type.NORMAL, Move.Category.STATUS, null, null, 10, 1, 0)
            .addCallback(new MetronomeCallback()));
        this.register(new StruggleMove());

        // moves of the preset battles
        this.register(new Move("Agility", Type.PSYCHIC, Move.Category.STATUS, null, null, 30, 1, 0)
            .addCallback(new SetStatMultiplierCallback(Target.CASTER, Stat.SPD, 2)));
        // Barrier raises the caster's DEF stage through SetStatMultiplierCallback, while Light
        // Screen and Reflect use MakeBarrierCallback.
        this.register(new Move("Barrier", Type.PSYCHIC, Move.Category.STATUS, null, null, 30, 1, 0)
            .addCallback(new SetStatMultiplierCallback(Target.CASTER, Stat.DEF, 2)));
        this.register(new Move("Bide", Type.NORMAL, Move.Category.PHYSICAL, null, null, 10, 1, 0)
            .addCallback(new BideCallback()));
        // The trap is set only when the accuracy roll hits, and only after the damage has been
        // dealt.
        this.register(new Move("Bind", Type.NORMAL, Move.Category.PHYSICAL, 15, 75, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(), new TrapCallback(Target.OPPONENT, 4)))));
        // The flinch chance is rolled only after a hit. noSubstitute wraps the flinch alone, not
        // the damage step before it.
        this.register(new Move("Bite", Type.NORMAL, Move.Category.PHYSICAL, 60, 100, 25, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.FLINCHED, 1, 1)))))));
        this.register(new Move("Blizzard", Type.ICE, Move.Category.SPECIAL, 120, 90, 5, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.FREEZE, 7)))))));
        this.register(new Move("Body Slam", Type.NORMAL, Move.Category.PHYSICAL, 85, 100, 15, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.3, noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.PARALYSIS)))))));
        this.register(new Move("Bubble Beam", Type.WATER, Move.Category.SPECIAL, 65, 100, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.33, noSubstitute(new SetStatMultiplierCallback(Target.OPPONENT, Stat.SPD, -1)))))));
        // Status-only moves still go through hit() for the accuracy roll, with noSubstitute inside
        // it, so either a miss or an opponent's substitute stops the effect.
        this.register(new Move("Confuse Ray", Type.GHOST, Move.Category.STATUS, null, 100, 10, 1, 0)
            .addCallback(hit(noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.CONFUSED, 2, 5)))));
        this.register(new Move("Confusion", Type.PSYCHIC, Move.Category.SPECIAL, 50, 100, 25, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.CONFUSED, 2, 5)))))));
        this.register(new Move("Defense Curl", Type.NORMAL, Move.Category.STATUS, null, null, 40, 1, 0)
            .addCallback(new SetStatMultiplierCallback(Target.CASTER, Stat.DEF, 1)));
        this.register(new Move("Disable", Type.NORMAL, Move.Category.STATUS, null, 55, 20, 1, 0)
            .addCallback(hit(noSubstitute(new DisableCallback()))));
        this.register(new Move("Double Slap", Type.NORMAL, Move.Category.PHYSICAL, 15, 85, 10, 1, 0)
            .addCallback(hits(2, 5)));
        this.register(new Move("Double Team", Type.NORMAL, Move.Category.STATUS, null, null, 15, 1, 0)
            .addCallback(new SetStatMultiplierCallback(Target.CASTER, Stat.EVASIVE, 1)));
        // A fixed 40 damage on a hit, with no damage roll and no reset of last damage dealt, since
        // damage() is not used here.
        this.register(new Move("Dragon Rage", Type.DRAGON, Move.Category.SPECIAL, null, 100, 10, 1, 0)
            .addCallback(hit(new DoFixedDamageCallback(Target.OPPONENT, 40))));
        // The damage callback gets a lookup that chooses between the fixed values 2 and 1
        // depending on whether the opponent is UNDERGROUND.
        Move earthquake = new Move("Earthquake", Type.GROUND, Move.Category.PHYSICAL, 100, 100, 10, 1, 0)
            .addCallback(hit(damage(new DoDamageCallback(Target.OPPONENT,
                new IfPokemonHasHeightLookup(Target.OPPONENT, new FixedValueLookup(2), new FixedValueLookup(1), Height.UNDERGROUND)))));
        // Adding UNDERGROUND to the heights this move can hit lets it reach a dug-in opponent,
        // which is the case the height lookup above checks for.
        earthquake.getCanHitHeights().add(Height.UNDERGROUND);
        this.register(earthquake);
        this.register(new Move("Fire Blast", Type.FIRE, Move.Category.SPECIAL, 120, 85, 5, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.3, noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.BURN)))))));
        this.register(new Move("Flamethrower", Type.FIRE, Move.Category.SPECIAL, 95, 100, 15, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.BURN)))))));
        // The accuracy roll sits inside the second turn, so it is made only after the caster has
        // landed.
        this.register(new Move("Fly", Type.FLYING, Move.Category.PHYSICAL, 70, 95, 15, 1, 0)
            .addCallback(fly(hit(damage()))));
        this.register(new Move("Focus Energy", Type.NORMAL, Move.Category.STATUS, null, null, 30, 1, 0)
            .addCallback(new SetFlagCallback(Target.CASTER, Flag.FOCUS_ENERGY, 1, 1)));
        this.register(new Move("Growl", Type.NORMAL, Move.Category.STATUS, null, 100, 40, 1, 0)
            .addCallback(hit(noSubstitute(new SetStatMultiplierCallback(Target.OPPONENT, Stat.ATK, -1)))));
        this.register(new Move("Hydro Pump", Type.WATER, Move.Category.SPECIAL, 120, 80, 5, 1, 0)
            .addCallback(hit(damage())));
        // the second turn is the recharge
        this.register(new Move("Hyper Beam", Type.NORMAL, Move.Category.PHYSICAL, 150, 90, 5, 1, 0)
            .addCallback(new TwoTurnCallback(hit(damage()), new DoNothingCallback())));
        // Ice Beam and Blizzard share the same freeze effect, each behind its own 0.1 chance roll.
        this.register(new Move("Ice Beam", Type.ICE, Move.Category.SPECIAL, 95, 100, 10, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.FREEZE, 7)))))));
        // Leech Life and Mega Drain differ only in their move data, as both build their effect
        // from drain().
        this.register(new Move("Leech Life", Type.BUG, Move.Category.PHYSICAL, 20, 100, 15, 1, 0)
            .addCallback(hit(drain())));
        this.register(new Move("Leer", Type.NORMAL, Move.Category.STATUS, null, 100, 30, 1, 0)
            .addCallback(hit(noSubstitute(new SetStatMultiplierCallback(Target.OPPONENT, Stat.DEF, -1)))));
        this.register(new Move("Light Screen", Type.PSYCHIC, Move.Category.STATUS, null, null, 30, 1, 0)
            .addCallback(new MakeBarrierCallback(Target.CASTER, Move.Category.SPECIAL, 5)));
        this.register(new Move("Low Kick", Type.FIGHTING, Move.Category.PHYSICAL, 50, 90, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.3, noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.FLINCHED, 1, 1)))))));
        this.register(new Move("Mega Drain", Type.GRASS, Move.Category.SPECIAL, 40, 100, 10, 1, 0)
            .addCallback(hit(drain())));
        this.register(new Move("Pin Missile", Type.BUG, Move.Category.PHYSICAL, 14, 85, 20, 1, 0)
            .addCallback(hits(2, 5)));
        this.register(new Move("Poison Powder", Type.POISON, Move.Category.STATUS, null, 75, 35, 1, 0)
            .addCallback(hit(noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.POISON)))));
        this.register(new Move("Pound", Type.NORMAL, Move.Category.PHYSICAL, 40, 100, 35, 1, 0)
            .addCallback(hit(damage())));
        this.register(new Move("Psybeam", Type.PSYCHIC, Move.Category.SPECIAL, 65, 100, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.CONFUSED, 2, 5)))))));
        // A single chance roll lowers SPATK and SPDEF together, keeping the two slots that
        // spawnPokemon filled from the one special column in step.
        this.register(new Move("Psychic", Type.PSYCHIC, Move.Category.SPECIAL, 90, 100, 10, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.33, noSubstitute(new MultiCallbackCallback(new SetStatMultiplierCallback(Target.OPPONENT, Stat.SPATK, -1),
                                                                    new SetStatMultiplierCallback(Target.OPPONENT, Stat.SPDEF, -1))))))));
        // Fixed damage taken from a lookup on the caster's level, so the opponent's stats play no
        // part.
        this.register(new Move("Psywave", Type.PSYCHIC, Move.Category.SPECIAL, null, 80, 15, 1, 0)
            .addCallback(hit(new DoFixedDamageCallback(Target.OPPONENT, new ScaleValueLookup(new LevelLookup(Target.CASTER), 50, 150)))));
        this.register(new Move("Razor Leaf", Type.GRASS, Move.Category.SPECIAL, 55, 95, 25, 2, 0)
            .addCallback(hit(damage())));
        // Heals from a scaled lookup of the caster's initial HP, not its current HP, so the amount
        // is the same however hurt the caster is.
        this.register(new Move("Recover", Type.NORMAL, Move.Category.STATUS, null, null, 20, 1, 0)
            .addCallback(new RecoverCallback(Target.CASTER, new ScaleValueLookup(new InitialStatLookup(Target.CASTER, Stat.HP), 50, 50))));
        this.register(new Move("Reflect", Type.PSYCHIC, Move.Category.STATUS, null, null, 20, 1, 0)
            .addCallback(new MakeBarrierCallback(Target.CASTER, Move.Category.PHYSICAL, 5)));
        // Rest's list runs in order: the four status heals, a recovery to the full initial HP,
        // then SLEEP. FREEZE and SLEEP are not in the heal list.
        Move rest = new Move("Rest", Type.PSYCHIC, Move.Category.STATUS, null, null, 10, 1, 0);
        for(NonVolatileStatus status : new NonVolatileStatus[]{NonVolatileStatus.PARALYSIS, NonVolatileStatus.POISON,
                                                               NonVolatileStatus.TOXIC, NonVolatileStatus.BURN})
        {
            rest.addCallback(new HealNonVolatileStatusCallback(Target.CASTER, status));
        }
        this.register(rest
            .addCallback(new RecoverCallback(Target.CASTER, new InitialStatLookup(Target.CASTER, Stat.HP)))
            .addCallback(new DoTimedNonVolatileStatusCallback(Target.CASTER, NonVolatileStatus.SLEEP, 2)));
        this.register(new Move("Rock Slide", Type.ROCK, Move.Category.PHYSICAL, 75, 90, 10, 1, 0)
            .addCallback(hit(damage())));
        this.register(new Move("Scratch", Type.NORMAL, Move.Category.PHYSICAL, 40, 100, 35, 1, 0)
            .addCallback(hit(damage())));
        // Screech lowers DEF by two stages, where Leer lowers it by one.
        this.register(new Move("Screech", Type.NORMAL, Move.Category.STATUS, null, 85, 40, 1, 0)
            .addCallback(hit(noSubstitute(new SetStatMultiplierCallback(Target.OPPONENT, Stat.DEF, -2)))));
        this.register(new Move("Slam", Type.NORMAL, Move.Category.PHYSICAL, 80, 75, 20, 1, 0)
            .addCallback(hit(damage())));
        this.register(new Move("Sleep Powder", Type.GRASS, Move.Category.STATUS, null, 75, 15, 1, 0)
            .addCallback(hit(noSubstitute(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.SLEEP, 3)))));
        this.register(new Move("Stun Spore", Type.GRASS, Move.Category.STATUS, null, 75, 30, 1, 0)
            .addCallback(hit(noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.PARALYSIS)))));
        this.register(new Move("Substitute", Type.NORMAL, Move.Category.STATUS, null, null, 10, 1, 0)
            .addCallback(new MakeSubstituteCallback()));
        this.register(new Move("Supersonic", Type.NORMAL, Move.Category.STATUS, null, 55, 20, 1, 0)
            .addCallback(hit(noSubstitute(new SetFlagCallback(Target.OPPONENT, Flag.CONFUSED, 2, 5)))));
        this.register(new Move("Swords Dance", Type.NORMAL, Move.Category.STATUS, null, null, 30, 1, 0)
            .addCallback(new SetStatMultiplierCallback(Target.CASTER, Stat.ATK, 2)));
        this.register(new Move("Tackle", Type.NORMAL, Move.Category.PHYSICAL, 35, 95, 35, 1, 0)
            .addCallback(hit(damage())));
        // recoil of a quarter of the damage dealt, as Struggle's
        this.register(new Move("Take Down", Type.NORMAL, Move.Category.PHYSICAL, 90, 85, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                new DoFixedDamageCallback(Target.CASTER, new ScaleValueLookup(new LastDamageDealtLookup(Target.CASTER), 25, 25), false, true)))));
        this.register(new Move("Thunder Wave", Type.ELECTRIC, Move.Category.STATUS, null, 100, 20, 1, 0)
            .addCallback(hit(noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.PARALYSIS)))));
        this.register(new Move("Thunderbolt", Type.ELECTRIC, Move.Category.SPECIAL, 95, 100, 15, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(),
                chance(0.1, noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.PARALYSIS)))))));
        // the counter starts at 1, so the first turn drains 1/16
        this.register(new Move("Toxic", Type.POISON, Move.Category.STATUS, null, 85, 10, 1, 0)
            .addCallback(hit(noSubstitute(new DoTimedNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.TOXIC, 1)))));
        // two hits of one damage roll, each with its poison chance
        Callback twineedlePoison = chance(0.2, noSubstitute(new DoNonVolatileStatusCallback(Target.OPPONENT, NonVolatileStatus.POISON)));
        // The same twineedlePoison object sits after each hit, so the poison chance is rolled
        // twice per use. The second hit is hitAgain, which repeats the first hit's damage.
        this.register(new Move("Twineedle", Type.BUG, Move.Category.PHYSICAL, 25, 100, 20, 1, 0)
            .addCallback(hit(new MultiCallbackCallback(damage(), twineedlePoison, hitAgain(), twineedlePoison))));
        this.register(new Move("Vine Whip", Type.GRASS, Move.Category.SPECIAL, 35, 100, 10, 1, 0)
            .addCallback(hit(damage())));
    }
}
